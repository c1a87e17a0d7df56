package com.mitalin.activity.http.entity;

/**
 * Nested inside PeercircleNotice; its verification flags are strings, not booleans.
 */
public class Initiator {
	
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
