/*
 * Login payload. LoginActivity copies both values into MyApplication and into SpUtils.
 */
package com.zentator.chaping.jsonbean;

/**
 * 登录应答
 */
public class ResponseLogin {
	private String Token;
	private UserInfo UserInfo;

	public String getToken() { return Token; }
	public UserInfo getUserInfo() { return UserInfo; }
}
