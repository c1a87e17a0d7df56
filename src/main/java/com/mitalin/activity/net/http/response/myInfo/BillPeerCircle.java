/*
 * Peer-circle post summary that PeerCirclePay uses for its question and answer posts.
 */
package com.mitalin.activity.net.http.response.myInfo;

public class BillPeerCircle {

	/**
	 * 同行圈流水号
	 */
	public String seq;
	/**
	 * 同行圈标题
	 */
	public String title;
	/**
	 * 同行圈内容
	 */
	public String text;
	/**
	 * 创建时间
	 */
	public long createTime;
	/**
	 * 用户流水号
	 */
	public String userSeq;
	/**
	 * 用户名
	 */
	public String userName;

	
}
