/*
 * Loads the province and city data from an assets JSON file and keeps it in two static lists.
 * getJson reads the file as text. setListData parses that text into provenceList and cityLists.
 * cityLists holds one city list per province, at the same index as that province in provenceList.
 * Each entry is a map with "name" and "code" strings.
 */
package com.valrevia.youyouyuer.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能描述：读取assets中的省市数据（CityList.json）
 */
public class XCJsonFileReader {

	private static ArrayList<HashMap<String, Object>> provenceList = new ArrayList<HashMap<String, Object>>();
	/**
	 * cityLists.get(i) holds the cities of provenceList.get(i).
	 */
	private static ArrayList<ArrayList<HashMap<String, Object>>> cityLists = new ArrayList<ArrayList<HashMap<String, Object>>>();

	/** 读取assets中的文件内容 */
	public static String getJson(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads in 4096-byte blocks until read returns -1 at the end of the file.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The bytes are collected first and decoded as UTF-8 only once, so a multi-byte
			// character split across two blocks is kept whole.
			return out.toString("UTF-8");
		} catch (IOException e) {
			// A read failure gives an empty JSON array, which setListData turns into two empty
			// lists.
			return "[]";
		}
	}

	/** 解析省份和各省的城市 */
	public static synchronized void setListData(String json) {
		// New lists are filled first and swapped in at the end, inside this synchronized method,
		// so the synchronized getters never return a list that is only partly filled.
		ArrayList<HashMap<String, Object>> provences = new ArrayList<HashMap<String, Object>>();
		ArrayList<ArrayList<HashMap<String, Object>>> cities = new ArrayList<ArrayList<HashMap<String, Object>>>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject provence = array.getJSONObject(i);
				provences.add(item(provence));
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				JSONArray cityArray = provence.getJSONArray("cities");
				for (int j = 0; j < cityArray.length(); j++) {
					list.add(item(cityArray.getJSONObject(j)));
				}
				cities.add(list);
			}
		} catch (JSONException e) {
			// After a parse error the lists hold whatever was parsed before it.
			e.printStackTrace();
		}
		provenceList = provences;
		cityLists = cities;
	}

	/**
	 * A missing "name" or "code" becomes "".
	 */
	private static HashMap<String, Object> item(JSONObject object) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("name", object.optString("name", ""));
		map.put("code", object.optString("code", ""));
		return map;
	}

	public static synchronized ArrayList<HashMap<String, Object>> getProvenceList() {
		// This returns the shared list itself, so the caller sees the list as it stood when this
		// was called. A later setListData replaces the field and does not change the list already
		// returned.
		return provenceList;
	}

	public static synchronized ArrayList<ArrayList<HashMap<String, Object>>> getCityLists() {
		return cityLists;
	}
}
