/*
 * Serializable category made of seq, name and parentSeq strings; SubfieldItem holds one beside its
 * tag list.
 */
package com.mitalin.activity.http.entity;

import java.io.Serializable;

public class Category implements Serializable {

	private static final long serialVersionUID = 7980437767290725575L;
	
	public String seq;
	public String name;
	public String parentSeq;
}
