/*
 * One row of a literature list, where flags and identifiers arrive as strings while the visit,
 * like, length and progress counts are ints that stay zero when unset.
 */
package com.mitalin.activity.net.http.response.program.journal;

import java.io.Serializable;

public class LiteratureListItem implements Serializable {

	public String hasText;
	public String hasAlbum;
	public String seq;
	public String hasAudio;
	public String name;
	public String lecture;
	public String type;
	public String region;
	public String createTime;
	public int visitCount;
	public int likeCount;
	public int length;
	public int progress;
}
