/*
 * Serializable reply read from commentReplyLiString. Each field here has a same-named, same-typed
 * field in PeerCircleDetailComment, which lets flatingCommentList convert a reply through Gson
 * without dropping data; a new field here needs a match there.
 */
package com.mitalin.activity.http.entity;

import java.io.Serializable;

public class PeerCircleDetailCommentReply implements Serializable {

	private static final long serialVersionUID = 4208328103475335503L;
	
	public String seq;
	public String content;
	public long createTime;

	public String authorSeq;
	public String author;
	public String dept;
	public String deptValue;
	public String jobTitleValue;
	public String adminTitle;
	public String jobTitleA;
	public String jobTitleAValue;
	public String jobTitleB;
	public String jobTitleBValue;
	public String adminTitleValue;
	public String institution;
	public String institutionValue;
	
	public String isExpert;
	public String isInstitutionV;
	public String isV;
}
