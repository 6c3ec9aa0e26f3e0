package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils' RequestParams: keeps the query-string parameters of a request in order.
 */
public class RequestParams {

	private final List<String[]> queryStringParams = new ArrayList<String[]>();

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new String[] { name, value });
	}

	public List<String[]> getQueryStringParams() {
		return queryStringParams;
	}
}
