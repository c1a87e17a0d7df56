/*
 * Serializable course list entry whose counts, progress and length are ints that default to 0 when
 * never assigned.
 */
package com.mitalin.activity.net.http.response.program.college;

import java.io.Serializable;

public class CourseItem implements Serializable{
	private static final long serialVersionUID = 4854784835178017945L;
	
	public String name;
	public String seq;
	public String videoId;
	public int likeCount;
	public int visitCount;
	public String hasNewAnswer;
	public int progress;
	public int length;
	
}
