/*
 * Keeps login and city state for the whole process in static fields that activities and fragments
 * read and write directly. instance is assigned in onCreate, so getInstance returns null until the
 * application object has been created.
 */
package com.zentator.chaping.application;

import android.app.Application;

import com.zentator.chaping.jsonbean.UserInfo;

/**
 * 应用程序：保存登录用户、Token和当前城市
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	public static String Token;				// 登录后获得的Token
	public static UserInfo UserInfo;		// 登录用户信息，未登录时为null
	public static String Phone;				// 登录用户的手机号
	/**
	 * Holds empty strings rather than null until a city is chosen.
	 */
	public static String CityID = "";		// 当前城市ID
	public static String CityName = "";		// 当前城市名称

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}
}
