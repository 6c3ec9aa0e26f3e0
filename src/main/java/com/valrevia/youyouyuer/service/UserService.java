/*
 * Copies user fields from server JSON into XCSharedPreference. Every value is written as a String,
 * so later reads need String defaults.
 */
package com.valrevia.youyouyuer.service;

import android.content.Context;

import com.valrevia.youyouyuer.XCSharedPreference;
import com.valrevia.youyouyuer.XCUserCenter;

import org.json.JSONObject;

/**
 * 类功能描述：UserService.java
 * 类功能描述：保存登录（注册）和用户信息接口返回的用户数据
 *
 */
public class UserService {

	/** 登录返回中保存到SharedPreference的字段 */
	private static final String[] LOGIN_KEYS = { "status", "mensescycle", "mensesday", "lastmenses",
			"userid", "imtoken", "photo", "name" };
	/** 用户信息返回中保存的文字字段 */
	private static final String[] INFO_KEYS = { "password", "phone", "city", "vip", "expectedday",
			"photo", "statusmsg" };
	/** 用户信息返回中保存的数字字段 */
	private static final String[] INFO_INT_KEYS = { "sex", "fans", "integral", "attentioncount", "gold" };

	private final Context context;

	public UserService(Context context) {
		this.context = context;
	}

	/**
	 * 保存登录或注册返回的用户数据
	 */
	public void saveUserInfo(JSONObject jsonRes) {
		// The session values go to XCUserCenter first; absent keys give "".
		XCUserCenter.setToken(jsonRes.optString("token", ""));
		XCUserCenter.setUserId(jsonRes.optString("userid", ""));
		for (String key : LOGIN_KEYS) {
			XCSharedPreference.put(context, key, jsonRes.optString(key, ""));
		}
	}

	/**
	 * 保存用户信息接口返回的数据
	 */
	public void getUserInfo(JSONObject jsonRes) {
		// Numeric fields are read as ints and saved as text, so sex 2 becomes "2" and a missing
		// field becomes "0".
		for (String key : INFO_INT_KEYS) {
			XCSharedPreference.put(context, key, String.valueOf(jsonRes.optInt(key, 0)));
		}
		// photo is also in LOGIN_KEYS, so whichever save runs later decides the stored value.
		for (String key : INFO_KEYS) {
			XCSharedPreference.put(context, key, jsonRes.optString(key, ""));
		}
	}
}
