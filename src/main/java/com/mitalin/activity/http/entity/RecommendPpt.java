/*
 * Serializable pointer made of articleSeq and module strings, plus extra1 and extra2, which are
 * also strings.
 */
package com.mitalin.activity.http.entity;

import java.io.Serializable;

public class RecommendPpt implements Serializable {

	private static final long serialVersionUID = 7499777453797623327L;
	
	public String articleSeq;
	public String module;
	public String extra1;
	public String extra2;

}
