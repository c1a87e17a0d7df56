/*
 * Serializable profile whose fields are all strings, including isExpert, isInstitutionV and isV,
 * which are held as text rather than booleans; PeercircleNotice embeds one as its initiator.
 */
package com.mitalin.activity.http.entity;

import java.io.Serializable;

public class Initiator implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String userSeq;
	public String adminTitle;
	public String adminTitleValue;
	public String dept;
	public String deptValue;
	public String name;
	public String institutionValue;
	public String isExpert;
	public String isInstitutionV;
	public String isV;
}
