/*
 * Serializes a string as a JSON string literal with Gson, so quotes come back escaped; a null
 * argument throws.
 */
package com.dorvania.z13.sns.bean;

import com.google.gson.Gson;

public class GsonUtil {
	
	private static String data;
	/**
	 * 封装成json
	 * @param str 需要封装成json的参数值
	 */
	public static String gsonPaseJson(String str){
		Gson gson = new Gson();
		data = gson.toJson(str.toString());
		return data;
	}
}
