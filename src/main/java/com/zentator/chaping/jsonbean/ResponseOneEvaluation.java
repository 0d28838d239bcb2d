/*
 * Detail response for one evaluation. The nested Data holds the stored form fields in the shape
 * EditFragment posts them. TypeName and the collect and report flags sit beside Data at the top
 * level.
 */
package com.zentator.chaping.jsonbean;

/**
 * 评价详情
 */
public class ResponseOneEvaluation {
	private Data Data;
	private String TypeName;
	/**
	 * An int flag, unlike IsReport, which is a boolean. Check it against 1, not true.
	 */
	private int IsCollect;		// 1已收藏，0未收藏
	private boolean IsReport;	// 是否已申诉

	public Data getData() { return Data; }
	public String getTypeName() { return TypeName; }
	public int getIsCollect() { return IsCollect; }
	public boolean getIsReport() { return IsReport; }

	/**
	 * A static nested class, so an instance can be built without an outer ResponseOneEvaluation.
	 */
	public static class Data {
		private String ID;
		private String UsersID;
		private String Title;
		private String Telephone;
		private int Credentials;	// 0无，1身份证，2工作证，3其他证
		private String CredentialsNumber;
		private String Website;
		private String Remark;
		/**
		 * Uses the same codes as Evaluations: 1 差评, 2 一般, 3 好评.
		 */
		private int EvaluationType;
		/**
		 * Signed the way EditFragment posts it: negative for type 1, 0 for type 2.
		 */
		private int Score;
		private String City;
		private String Content;
		private String Photo;

		public String getID() { return ID; }
		public String getUsersID() { return UsersID; }
		public String getTitle() { return Title; }
		public String getTelephone() { return Telephone; }
		public int getCredentials() { return Credentials; }
		public String getCredentialsNumber() { return CredentialsNumber; }
		public String getWebsite() { return Website; }
		public String getRemark() { return Remark; }
		public int getEvaluationType() { return EvaluationType; }
		public int getScore() { return Score; }
		public String getCity() { return City; }
		public String getContent() { return Content; }
		public String getPhoto() { return Photo; }
	}
}
