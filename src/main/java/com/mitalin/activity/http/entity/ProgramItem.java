/*
 * Serializable seq, name and newCount strings; with no declared serialVersionUID, Java derives one
 * from the class.
 */
package com.mitalin.activity.http.entity;

import java.io.Serializable;

public class ProgramItem implements Serializable {
	
	public String seq;
	public String name;
	public String newCount;
}
