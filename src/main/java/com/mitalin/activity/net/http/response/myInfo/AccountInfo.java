/*
 * Account details nested in Profile. The three flags are Boolean objects rather than primitives,
 * so a flag the reply leaves unset stays null and must be checked before unboxing.
 */
package com.mitalin.activity.net.http.response.myInfo;

import java.io.Serializable;

public class AccountInfo implements Serializable {

	private static final long serialVersionUID = 2307966543873628121L;
	/**
	 * 是否存在头像
	 */
	public Boolean existsPhoto;
	/**
	 * 账号流水号
	 */
	public String seq;
	/**
	 * 用户名
	 */
	public String username;
	/**
	 * 用户昵称
	 */
	public String name;
	/**
	 * 手机号
	 */
	public String phone;
	/**
	 * 是否已被关注
	 */
	public Boolean beenWatch;
	/**
	 * 是否已认证
	 */
	public Boolean existsCert;

}
