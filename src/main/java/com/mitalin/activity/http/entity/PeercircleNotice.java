/*
 * Serializable notice record with string ids and times and an embedded Initiator profile.
 * initiatorSeq and initiator are separate fields, so either one can be set without the other.
 */
package com.mitalin.activity.http.entity;

import java.io.Serializable;

public class PeercircleNotice implements Serializable {

	private static final long serialVersionUID = -7273627656204535061L;
	
	public String seq;
	public String noticeType;
	public String sendTime;
	public String createTime;
	public String content;
	public String initiatorSeq;
	public String module;
	public String itemSeq;
	public String articleSeq;
	public Initiator initiator;
	public String userSeq;
	
	public String originalTime;
	public String originalTimeAgo;
	public String readTime;
}
