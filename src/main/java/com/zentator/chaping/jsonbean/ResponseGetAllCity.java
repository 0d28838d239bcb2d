/*
 * Carries every province and every city as two flat lists. Cities link to their province only
 * through City.getPID.
 */
package com.zentator.chaping.jsonbean;

import java.util.List;

/**
 * 全部省份和城市
 */
public class ResponseGetAllCity {
	/**
	 * Code is a String here, unlike the int Code in ResponseStringData.
	 */
	private String Code;
	private String Msg;
	private List<Province> Province;
	private List<City> City;

	public String getCode() { return Code; }
	public String getMsg() { return Msg; }
	public List<Province> getProvince() { return Province; }
	public List<City> getCity() { return City; }
}
