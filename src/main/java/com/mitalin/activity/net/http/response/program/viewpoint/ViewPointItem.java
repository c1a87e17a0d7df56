/*
 * One row of a viewpoint list, with flags and identifiers as strings and the visit, like, length
 * and progress counts as ints.
 */
package com.mitalin.activity.net.http.response.program.viewpoint;

import java.io.Serializable;

public class ViewPointItem implements Serializable {

	private static final long serialVersionUID = -2095690312249347580L;
	
	public String hasAnswer;
	public String seq;
	public String videoId;
	public String topic;	
	public String beenLike;
	
	public int visitCount;
	public int likeCount;
	public int length;
	public int progress;
	
}
