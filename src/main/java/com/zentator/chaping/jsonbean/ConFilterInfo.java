/*
 * Read-only holder for one area name and its selected flag. Nothing here changes either value
 * after construction.
 */
package com.zentator.chaping.jsonbean;

/**
 * 筛选列表中的一个区域
 */
public class ConFilterInfo {
	private String Area;
	private boolean filterSelected;

	public String getArea() { return Area; }
	public boolean isFilterSelected() { return filterSelected; }
}
