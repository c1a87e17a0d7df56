/*
 * Serializable detail record for one literature entry, with every one of its five fields kept as a
 * string.
 */
package com.mitalin.activity.net.http.response.program.journal;

import java.io.Serializable;

public class LiteratureDetail implements Serializable {


	public String introduce;
	public String beenLike;	
	public String lecture;
	public String favoriteSeq;
	public String region;
}
