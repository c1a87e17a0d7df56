/*
 * Profile-completion data returned in FinishUserInfoResponse. dept, adminTitle, jobTitleA and
 * jobTitleB match the lists in Options, and institutionValue accompanies institution.
 */
package com.mitalin.activity.net.http.response.myInfo;

import java.io.Serializable;

public class FinishUserInfo implements Serializable {

	private static final long serialVersionUID = 4262620971925503829L;
	/**
	 * 科室
	 */
	public String dept;
	/**
	 * 行政职务
	 */
	public String adminTitle;
	/**
	 * 职称
	 */
	public String jobTitleA;
	/**
	 * 职称
	 */
	public String jobTitleB;
	/**
	 * 所属机构
	 */
	public String institution;
	/**
	 * 用户名
	 */
	public String username;
	/**
	 * 所属机构值
	 */
	public String institutionValue;

}
