/*
 * Serializable user entry that repeats the articleSeq, module, extra1 and extra2 strings of
 * RecommendPpt without extending it, and adds dept and title profile strings; isExpert,
 * isInstitutionV and isV are strings too.
 */
package com.mitalin.activity.http.entity;

import java.io.Serializable;

public class RecommendUser implements Serializable {

	private static final long serialVersionUID = 7997499085685589701L;

	public String name;
	public String dept;
	public String deptValue;
	public String articleSeq;
	public String module;
	public String extra1;
	public String extra2;
	public String adminTitleValue;
	public String jobTitleAValue;
	public String jobTitleBValue;
	public String jobTitleValue;
	public String jobTitleA;
	public String jobTitleB;
	public String adminTitle;
	public String institutionValue;
	public String isExpert;
	public String isInstitutionV;
	public String isV;
}
