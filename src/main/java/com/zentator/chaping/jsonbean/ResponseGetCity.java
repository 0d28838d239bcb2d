/*
 * City list response with a string Code and no message field.
 */
package com.zentator.chaping.jsonbean;

import java.util.List;

/**
 * 城市列表
 */
public class ResponseGetCity {
	private String Code;
	private List<City> City;

	public String getCode() { return Code; }
	public List<City> getCity() { return City; }
}
