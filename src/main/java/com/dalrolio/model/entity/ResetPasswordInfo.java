package com.dalrolio.model.entity;

/**
 * Values sent by SoapNetworkManager.resetUserPassword (the password is hashed there).
 */
public class ResetPasswordInfo {

	public String mobile;
	public String password;
	public String code;

	public ResetPasswordInfo(String mobile, String password, String code) {
		this.mobile = mobile;
		this.password = password;
		this.code = code;
	}
}
