/*
 * Adds three boolean flags to the inherited WatchUser fields; each starts false until set.
 */
package com.mitalin.activity.http.entity;

public class DefaultWatchUser extends WatchUser {

	private static final long serialVersionUID = -4296100313211227303L;

	public boolean defaultWatch;
	public boolean cancelWatch;
	public boolean publicNo;
}
