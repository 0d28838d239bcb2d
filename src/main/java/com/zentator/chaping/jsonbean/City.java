/*
 * Data holder for one city or district row from the response lists. Only filterSelected has a
 * setter; it marks the row chosen in a filter list and does not come from the server fields.
 */
package com.zentator.chaping.jsonbean;

/**
 * 城市（也用于区县）
 */
public class City {
	private String ID;
	private String Name;
	private String Phoneticize;	// 拼音
	/**
	 * Links a district to its city, or a city to its province. ResponseGetAllCity relies on this,
	 * since its two lists are flat.
	 */
	private String PID;			// 上级ID
	private int Sort;
	private boolean filterSelected;

	public String getID() { return ID; }
	public String getName() { return Name; }
	public String getPhoneticize() { return Phoneticize; }
	public String getPID() { return PID; }
	public int getSort() { return Sort; }
	public boolean isFilterSelected() { return filterSelected; }
	public void setFilterSelected(boolean filterSelected) { this.filterSelected = filterSelected; }
}
