/*
 * Holds login state and fixed request values as static members. init is called once from the
 * application's onCreate. It keeps the app context and creates the OssBase instance. After that,
 * the user id and token are saved, read and removed through XCSharedPreference under fixed keys.
 * Login is judged only by the stored user id.
 */
package com.valrevia.youyouyuer;

import android.content.Context;

import com.valrevia.youyouyuer.service.oss.OssBase;

import org.apache.commons.lang3.StringUtils;

/**
 * 类功能描述：XCUserCenter.java
 * 类功能描述：用户中心类（将用户token和相关常量写入SharePreference）
 * 
 */
public class XCUserCenter {

    /** 用户userId key */
	private static final String KEYS_USER_ID = "userId";
	private static final String KEYS_TOKEN = "token";

	/** 程序全局Context */
	private static Context appContext = null;
	public static OssBase ossBase = null;
	/** 当前进入的会话 */
	public static String currentConsultid = "";


	public static final String PAGE_SIZE = "20";

	private static final String VALUES_SBLX = "1";
	/* 协议版本 */
	private static final String VALUES_API_VERSION = "1.0";

	private static final String USER_TYPE = "0";

	/**  系统消息 的id，便于做特殊处理 */
	public  static final String SYSTEM_MESSAGE_ID = "123456";

	/**
	 * 初始化XCUserCenter类，系统初始化App时调用一次
	 * 
	 */
	public static void init(Context context) {
		// Every preference call below uses this context, so init must run before any of them.
		appContext = context;
		// 初始化aliyun oss
		ossBase = new OssBase(context);
	}

	/**
	 * 描述：退出.
	 * 
	 */
	public static void exit() {
		// 退出清除用户信息
		XCSharedPreference.remove(appContext, KEYS_USER_ID);
		XCSharedPreference.remove(appContext, KEYS_TOKEN);
	}

	/**
	 * 描述：设置用户userId
	 * 
	 * @param userId
	 */
	public static void setUserId(String userId) {
		XCSharedPreference.put(appContext, KEYS_USER_ID, userId);
	}

	/**
	 * 描述：获取用户userId
	 * 
	 * @return
	 */
	public static String getUserId() {
		return XCSharedPreference.get(appContext, KEYS_USER_ID, "").toString();
	}
	/**
	 * 描述：设置用户token
	 * 
	 * @param token
	 */
	public static void setToken(String token) {
		XCSharedPreference.put(appContext, KEYS_TOKEN, token);
	}

	/**
	 * 描述：获取用户token
	 * 
	 * @return
	 */
	public static String getToken() {
		return XCSharedPreference.get(appContext, KEYS_TOKEN, "").toString();
	}
	/**
	 * 描述：返回sblx
	 * 
	 * @return
	 */
	public static String getSblx() {
		return VALUES_SBLX;
	}

	/**
	 * 描述：返回APIVerson
	 * 
	 * @return
	 */
	public static String getAPIVersion() {
		return VALUES_API_VERSION;
	}

	public static String getUserType(){
		return  USER_TYPE;
	}

	/** 是否登录
	 * @return*/
	public static boolean isLogin(){
		// A blank id, such as an empty string or one of only spaces, counts as logged out; the
		// token is not checked.
		return !StringUtils.isBlank(getUserId());
	}

	/** 是否未登录
	 * @return*/
	public static boolean isNotLogin(){
		return !isLogin();
	}
	/**
	 * 描述：返回协议版本
	 */
	public static String getValuesApiVersion() {
		// Returns the same constant as getAPIVersion.
		return VALUES_API_VERSION;
	}
}
