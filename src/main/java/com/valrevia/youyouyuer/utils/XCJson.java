/*
 * Parses text as a JSON object. Bad or null text gives an empty object instead of null.
 */
package com.valrevia.youyouyuer.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能描述：JSON解析；解析不了时返回空对象，不返回null
 */
public class XCJson {

	public static JSONObject getJsonObject(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			// An empty object lets callers use optString defaults without checking for null.
			return new JSONObject();
		} catch (NullPointerException e) {
			return new JSONObject();
		}
	}
}
