/*
 * Aggregate returned in MyProfileResponse, bundling AccountInfo, CertInfo and StatsInfo with lists
 * of Tag and Agent. Because Profile is Serializable, Java serialization requires every nested
 * object it holds to be serializable as well.
 */
package com.mitalin.activity.net.http.response.myInfo;

import com.mitalin.activity.http.entity.Agent;
import com.mitalin.activity.http.entity.Expert;
import com.mitalin.activity.http.entity.Tag;

import java.io.Serializable;
import java.util.List;

public class Profile implements Serializable{

	private static final long serialVersionUID = -662082587913923116L;
	
	/**
	 * 账号信息
	 */
	public AccountInfo accountInfo;  
	/**
	 * 用户标签
	 */
	public List<Tag> tags;
	
	public Expert es;
	/**
	 * 认证信息
	 */
	public CertInfo certInfo;
	/**
	 * 用户统计
	 */
	public StatsInfo statsInfo;
	
	public List<Agent> agents;
	
}
