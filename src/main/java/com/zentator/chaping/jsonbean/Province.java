/*
 * Province row with a display order and a filterSelected flag that filter lists toggle. It mirrors
 * City but has no parent ID or pinyin.
 */
package com.zentator.chaping.jsonbean;

/**
 * 省份
 */
public class Province {
	private String ID;
	private String Name;
	private int Sort;
	private boolean filterSelected;

	public String getID() { return ID; }
	public String getName() { return Name; }
	public int getSort() { return Sort; }
	public boolean isFilterSelected() { return filterSelected; }
	public void setFilterSelected(boolean filterSelected) { this.filterSelected = filterSelected; }
}
