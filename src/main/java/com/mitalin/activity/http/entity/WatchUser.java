/*
 * Serializable user entry in which seq and userSeq are ints, unlike the string seq of UserInfo. It
 * holds profile strings and watch state: watchMe and watchTa booleans and watchFor and
 * watchedCount ints. DefaultWatchUser adds three flags.
 */
package com.mitalin.activity.http.entity;

import java.io.Serializable;

public class WatchUser implements Serializable {

	private static final long serialVersionUID = 6363843388537249981L;

	public int seq;
	public String jobTitleA;
	public String jobTitleB;
	public String adminTitleValue;
	public String adminTitle;
	public String dept;
	public int userSeq;
	public String isExpert;
	public String jobTitleValue;
	public String institution;
	public String institutionValue;
	public boolean watchMe;
	public boolean watchTa;
	public String name;
	public String isV;
	public int watchFor;
	public int watchedCount;
}
