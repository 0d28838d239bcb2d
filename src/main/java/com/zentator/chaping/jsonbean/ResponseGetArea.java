/*
 * Districts of one city, reusing City as the element type. Code and Msg are strings.
 */
package com.zentator.chaping.jsonbean;

import java.util.List;

/**
 * 一个城市的区县
 */
public class ResponseGetArea {
	private String Code;
	private String Msg;
	private List<City> Area;

	public String getCode() { return Code; }
	public String getMsg() { return Msg; }
	public List<City> getArea() { return Area; }
}
