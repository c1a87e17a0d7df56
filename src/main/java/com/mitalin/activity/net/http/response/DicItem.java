/*
 * One dictionary entry with id, parentId, tag, code and display value.
 */
package com.mitalin.activity.net.http.response;

import java.io.Serializable;

public class DicItem implements Serializable {
	
	private static final long serialVersionUID = 1650670344865770081L;

	public String id;
	
	public String parentId;
	
	public String tag;
	
	public String code;
	
	public String value;

	/**
	 * Returns value, so any widget that renders items through toString shows the display text.
	 */
	@Override
	public String toString() {
		return this.value;
	}
	
}
