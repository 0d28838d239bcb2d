/*
 * Holds one evaluation row. It is Serializable so it can travel as an intent extra, as
 * DraftDetailActivity reads it. Only checked is mutable; it records whether the row is selected on
 * a delete page and is not part of the server data.
 */
package com.zentator.chaping.jsonbean;

import java.io.Serializable;

/**
 * 评价列表中的一条评价
 */
public class Evaluations implements Serializable {
	private String ID;
	private String UserName;
	private int EvaluationType;	// 1差评，2一般，3好评
	/**
	 * Carries the signed value that EditFragment posts: negative for type 1, 0 for type 2.
	 */
	private int Score;
	private String Title;
	private String Content;
	private String Photo;		// 多张图片以“|”分隔
	private String City;
	private String CreateTime;
	private boolean checked;	// 删除页面中是否选中

	public String getID() { return ID; }
	public String getUserName() { return UserName; }
	public int getEvaluationType() { return EvaluationType; }
	public int getScore() { return Score; }
	public String getTitle() { return Title; }
	public String getContent() { return Content; }
	public String getPhoto() { return Photo; }
	public String getCity() { return City; }
	public String getCreateTime() { return CreateTime; }
	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
}
