/*
 * Serializable balance holder: an int balance, a formatBalance string and a list of PeerCirclePay
 * bills that is null until set.
 */
package com.mitalin.activity.http.entity;

import com.mitalin.activity.net.http.response.myInfo.PeerCirclePay;

import java.io.Serializable;
import java.util.List;

public class UserBill implements Serializable {

	private static final long serialVersionUID = -3189753064091156505L;
	public int balance;
	public String formatBalance;
	public List<PeerCirclePay> bills;

}
