package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng share's PlatformConfig: keeps each platform's app keys.
 */
public class PlatformConfig {

	/**
	 * Nothing here reads these keys back, while Umeng looks them up per platform.
	 */
	private static final Map<String, String[]> configs = new HashMap<String, String[]>();

	public static void setWeixin(String appId, String appSecret) {
		configs.put("WEIXIN", new String[] { appId, appSecret });
	}

	public static void setSinaWeibo(String appKey, String appSecret) {
		configs.put("SINA", new String[] { appKey, appSecret });
	}

	public static void setQQZone(String appId, String appKey) {
		configs.put("QZONE", new String[] { appId, appKey });
	}
}
