/*
 * Minimal response with an int Code and a message.
 */
package com.zentator.chaping.jsonbean;

/**
 * 只带一个字符串数据的应答
 */
public class ResponseStringData {
	private int Code;
	private String Msg;

	public int getCode() { return Code; }
	public String getMsg() { return Msg; }
}
