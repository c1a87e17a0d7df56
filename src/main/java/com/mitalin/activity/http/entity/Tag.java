/*
 * Serializable seq and name strings, shaped like PeerCircleDetailTag but a separate type.
 */
package com.mitalin.activity.http.entity;

import java.io.Serializable;

public class Tag implements Serializable {

	private static final long serialVersionUID = 6221234061643091779L;
	
	public String seq;
	public String name;
}
