/*
 * Peer-circle payment record. The numeric fields are ints and createTime is a long. The Strings
 * formatAmount, formatCreateTime and createTimeAgo sit beside them. questionPeercicle and
 * answerPeercicle link the related posts.
 */
package com.mitalin.activity.net.http.response.myInfo;

public class PeerCirclePay {

	/**
	 * description
	 */
	public String description;
	/**
	 * feeType
	 */
	public String feeType;
	/**
	 * transactionType
	 */
	public String transactionType;
	/**
	 * seq
	 */
	public int seq;
	/**
	 * peercicleText
	 */
	public String peercicleText;
	/**
	 * userSeq
	 */
	public int userSeq;
	/**
	 * amount
	 */
	public int amount;
	/**
	 * peercicleSeq
	 */
	public int peercicleSeq;
	/**
	 * formatAmount
	 */
	public String formatAmount;
	/**
	 * createTime
	 */
	public long createTime;
	/**
	 * createTimeAgo
	 */
	public String createTimeAgo;
	/**
	 * formatCreateTime
	 */
	public String formatCreateTime;
	public BillPeerCircle questionPeercicle;
	public BillPeerCircle answerPeercicle;
	
}
