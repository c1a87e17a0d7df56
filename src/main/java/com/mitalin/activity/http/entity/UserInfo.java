/*
 * Serializable user summary in which defaultWatch and cancelWatch are booleans that start false,
 * while isExpert, isInstitutionV and isV are strings.
 */
package com.mitalin.activity.http.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {
	
	private static final long serialVersionUID = 4964012993172800843L;

	public String seq;
	public String username;
	public String name;
	public int watchCount;
	public boolean defaultWatch;
	public boolean cancelWatch;
	public String isExpert;
	public String isInstitutionV;
	public String isV;
}
