/*
 * Serializable holder of a name and a seq string; Expert extends it without adding fields.
 */
package com.mitalin.activity.http.entity;

import java.io.Serializable;

public class Agent implements Serializable {

	private static final long serialVersionUID = 4921318075304658957L;
	
	public String name;
	public String seq;
}
