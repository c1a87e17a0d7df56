/*
 * Serializable record of four strings: url, releaseNote, versionNo and createTime, each null until
 * set.
 */
package com.mitalin.activity.http.entity;

import java.io.Serializable;

public class AppVersion implements Serializable {

	private static final long serialVersionUID = -2210683240070774922L;
	public String url;
	public String releaseNote;
	public String versionNo;
	public String createTime;
}
