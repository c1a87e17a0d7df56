/*
 * Serializable favorite entry with string ids and labels, numeric length, attachCount and
 * progress, and nested ArticleShare and PeerCircleItem objects. The numbers start at 0 and the
 * nested objects stay null unless set.
 */
package com.mitalin.activity.http.entity;

import java.io.Serializable;

public class FavoriteItem implements Serializable {

	private static final long serialVersionUID = 5030175215357380256L;
	
	public String seq;

	public String module;
	public String moduleName;
	public String author;
	public String authorSeq;
	public String articleSeq;
	public String articleTitle;
	public String videoId;
	public String attachType;
	public String createTime;
	public long length;
	public ArticleShare share;
	public PeerCircleItem peercicle;
	public int attachCount;
	public long progress;
}
