/*
 * Reads one top-level field, Code, Msg or Data, from a JSON response string, parsing the whole
 * string again on every call. Each getter swallows JSON errors and returns a default, so callers
 * cannot tell a failed parse from an empty value.
 */
package com.zentator.chaping.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	
	public static String getStringCode(String result){
		String	code = "";
		try {
			JSONObject jsonObject=new JSONObject(result);
			code=jsonObject.getString("Code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return code;
	}
	
	public static Integer getIntCode(String result){
		// Defaults to 0 when parsing fails or Code is absent; getInt also accepts a numeric string
		// such as "1".
		Integer	code = 0;
		try {
			JSONObject jsonObject=new JSONObject(result);
			code=jsonObject.getInt("Code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}
	
	
	/**
	 * 返回提示信息如：注册失败/成功
	 * **/
	public static String getMsg(String result){
		String	msg = "";
		try {
			JSONObject jsonObject=new JSONObject(result);
			msg=jsonObject.getString("Msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return msg;
	}
	
	
	/*
	 * 返回的主要数据
	 * **/
	public static String getData(String result){
		String	data = "";
		try {
			JSONObject jsonObject=new JSONObject(result);
			// If Data holds an object or array, getString returns its JSON text, which can be
			// parsed again.
			data=jsonObject.getString("Data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return data;
	}

}
