/*
 * Holds a user's certification details. Most attributes come as a pair, a plain field plus a
 * matching Value field, such as dept and deptValue or poi and poiValue. OptionsUtil converts
 * between a code and its display text for the dept, adminTitle and both job-title lists. The flags
 * are not all typed alike: isExpert and isV are Strings, while certified is a Boolean.
 */
package com.mitalin.activity.net.http.response.myInfo;

import java.io.Serializable;

public class CertInfo implements Serializable {

	private static final long serialVersionUID = 7033740037403711196L;
	/**
	 * 认证编码
	 */
	public String certNo;
	/**
	 * 学位
	 */
	public String degree;
	/**
	 * This is the degree's Value counterpart; each later Value field pairs with the field above it
	 * in the same way.
	 */
	public String degreeValue;
	/**
	 * 职务
	 */
	public String career;
	public String careerValue;
	/**
	 * 自定义职务
	 */
	public String careerCustom;
	/**
	 * 科室
	 */
	public String dept;
	public String deptValue;
	/**
	 * 所属机构
	 */
	public String institution;
	public String institutionValue;
	/**
	 * poi
	 */
	public String poi;
	public String poiValue;
	/**
	 * 自定义poi
	 */
	public String poiCustom;
	/**
	 * 行政职务
	 */
	public String adminTitle;
	public String adminTitleValue;
	/**
	 * 职称
	 */
	public String jobTitleA;
	public String jobTitleAValue;
	/**
	 * 职称
	 */
	public String jobTitleB;
	public String jobTitleBValue;
	/**
	 * 是否专家
	 */
	public String isExpert;
	/**
	 * 是否V认证
	 */
	public String isV;
	/**
	 * 职称
	 */
	public String jobTitleValue;
	
	/**
	 * 是否已认证
	 */
	public Boolean certified;
	

}
