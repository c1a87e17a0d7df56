/*
 * Serializable tag of seq and name strings; PeerCircleDetailItem keeps a list of them.
 */
package com.mitalin.activity.http.entity;

import java.io.Serializable;

public class PeerCircleDetailTag implements Serializable {

	private static final long serialVersionUID = 7747020167766180868L;

	public String seq;
	public String name;
}
