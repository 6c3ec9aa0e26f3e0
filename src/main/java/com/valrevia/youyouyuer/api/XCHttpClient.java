/*
 * Runs each HTTP request on a new thread and reports the outcome to an XCDataListener on the main
 * thread. get and post both go through request, which checks connectivity and builds the URL with
 * encoded parameters. It then hands the URL to send, which adds the session headers and returns
 * the response body. Every callback is posted to the main looper, so listeners run on the UI
 * thread after request has returned.
 */
package com.valrevia.youyouyuer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.http.RequestParams;
import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.utils.XCNetwork;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * @description 网络请求－HTTP客户端：在后台线程请求，在主线程回调XCDataListener；
 * 每个请求都带上用户中心的会话参数（userid、token、sblx、协议版本、用户类型）。
 */
public class XCHttpClient {

	private static final int TIMEOUT = 15000;

	private final Context context;
	private final XCDataListener listener;
	/**
	 * Bound to the main looper so that callbacks can touch views.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public XCHttpClient(Context context, XCDataListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void get(String url, RequestParams params, String type) {
		request("GET", url, params, type);
	}

	public void post(String url, RequestParams params, String type) {
		request("POST", url, params, type);
	}

	private void request(final String method, String url, RequestParams params, final String type) {
		if (!XCNetwork.isNetworkConnected(context)) {
			// Posted rather than called directly, so this path also reports after request returns.
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onNotConnected(type);
				}
			});
			return;
		}
		// Parameters always go in the query string, for POST too; an empty query leaves a trailing
		// "?".
		final String fullUrl = url + "?" + query(params);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = send(method, fullUrl);
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onSuccess(body, type);
						}
					});
				} catch (final IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFail(e, e.toString(), type);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Joins name=value pairs with &, URL-encoding both in UTF-8, where a space becomes +. For
	 * example, a = "x y" and b = null give "a=x+y&b=".
	 */
	private static String query(RequestParams params) {
		StringBuilder query = new StringBuilder();
		try {
			for (String[] param : params.getQueryStringParams()) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// The Java platform must support UTF-8, so this line is not expected to run.
			throw new IllegalStateException(e);
		}
		return query.toString();
	}

	private static String send(String method, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(method);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestProperty("userid", XCUserCenter.getUserId());
			conn.setRequestProperty("token", XCUserCenter.getToken());
			conn.setRequestProperty("sblx", XCUserCenter.getSblx());
			conn.setRequestProperty("apiversion", XCUserCenter.getAPIVersion());
			conn.setRequestProperty("usertype", XCUserCenter.getUserType());
			if ("POST".equals(method)) {
				conn.setDoOutput(true);
				// POST sends an empty body; opening and closing the output stream sets that up.
				conn.getOutputStream().close();
			}
			int code = conn.getResponseCode();
			// Any status other than 200, such as 201 or 304, becomes an IOException and so reaches
			// onFail.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// disconnect runs whether reading succeeds or throws.
			conn.disconnect();
		}
	}
}
