/*
 * Serializable pairing of one Category with its list of Tag objects; both stay null until set.
 */
package com.mitalin.activity.http.entity;

import java.io.Serializable;
import java.util.List;

public class SubfieldItem implements Serializable {

	private static final long serialVersionUID = 8867629776009794163L;

	public Category category;

	public List<Tag> tags;
}
