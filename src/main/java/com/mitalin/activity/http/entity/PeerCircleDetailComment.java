/*
 * Serializable comment with author profile strings, like state and a nested list of replies;
 * flatingCommentList also builds instances from replies by matching field names.
 */
package com.mitalin.activity.http.entity;

import java.io.Serializable;
import java.util.List;

public class PeerCircleDetailComment implements Serializable {
	
	private static final long serialVersionUID = 4306615046459949843L;

	public String seq;
	public String content;
	public long createTime;
	/**
	 * For comments built from replies, flatingCommentList sets this to the seq of the comment the
	 * reply sat under.
	 */
	public String parentSeq;
	
	public String jobTitleA;
	public String jobTitleAValue;
	public String jobTitleB;
	public String jobTitleBValue;
	public String adminTitleValue;
	public String jobTitleValue;
	public String adminTitle;
	public String authorSeq;
	public String author;
	public String dept;
	public String deptValue;
	public String institution;
	public String institutionValue;
	public int likeCount;
	public List<PeerCircleDetailCommentReply> commentReplyLiString;
	public boolean esComment;
	/**
	 * Starts as "N", and reply JSON has no beenLike key, so converted replies keep "N".
	 */
	public String beenLike = "N";
	public boolean bestAnswer;
	/**
	 * False for top-level comments; flatingCommentList sets it true on entries made from replies.
	 */
	public boolean isCommentReply;
	public String isExpert;
	public String isInstitutionV;
	public String isV;
	public int imageCount;
}
