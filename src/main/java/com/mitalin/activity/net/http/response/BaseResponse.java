/*
 * Shared base for server replies; subclasses inherit code, message and extraData and usually
 * declare their own data field.
 */
package com.mitalin.activity.net.http.response;

import java.io.Serializable;
import java.util.Map;

public abstract class BaseResponse implements Serializable {

	private static final long serialVersionUID = -8937580291633461687L;

	public static final int ERROR_SUCCESS = 0;

	public String code;

	public String message;

	public Map<String, Object> extraData;

}
