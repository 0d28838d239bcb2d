/*
 * One page of evaluations. Total is a separate count and need not equal the size of List.
 */
package com.zentator.chaping.jsonbean;

import java.util.List;

/**
 * 分页的评价列表
 */
public class ResponseEvaluations {
	private int Total;
	private List<Evaluations> List;

	public int getTotal() { return Total; }
	public List<Evaluations> getList() { return List; }
}
