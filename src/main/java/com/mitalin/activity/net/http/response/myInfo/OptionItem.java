/*
 * One selectable option. OptionsUtil matches either its code or its value without regard to case
 * and returns the other field.
 */
package com.mitalin.activity.net.http.response.myInfo;

import java.io.Serializable;

public class OptionItem implements Serializable{

	private static final long serialVersionUID = -8968256523206971823L;

	/**
	 * id
	 */
	public String id;
	/**
	 * parentId
	 */
	public String parentId;
	
	public String tag;
	
	public String code;
	
	public String value;
	
}
