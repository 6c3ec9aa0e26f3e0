/*
 * Drives XCHttpClient, through XCAPI and directly, and checks which XCDataListener callback each
 * request ends in. A member is registered and its user id and token are put in XCUserCenter so the
 * requests carry the session. A bad path and a dropped network then cover the two error callbacks.
 * Each Recorder keeps only its latest callback as one string, and await polls until it is set.
 */
package com.valrevia.youyouyuer.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lidroid.xutils.http.RequestParams;
import com.valrevia.youyouyuer.AppTest;
import com.valrevia.youyouyuer.XCUserCenter;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class XCHttpClientTest extends AppTest {

	/** Records the one callback a request gets. */
	static class Recorder implements XCDataListener {
		/**
		 * Null until a callback fires; await and answer in XCAPIHomeTest poll on it.
		 */
		String result;

		public void onSuccess(String retMsg, String type) {
			result = "success " + type + " " + retMsg;
		}

		public void onFail(Exception e, String msg, String type) {
			result = "fail " + type;
		}

		public void onNotConnected(String type) {
			result = "not connected " + type;
		}
	}

	private static String await(final Recorder recorder) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return recorder.result != null;
			}
		});
		return recorder.result;
	}

	@Test
	public void theSessionGoesWithEveryRequestAndErrorsReachTheListener() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		JSONObject session = registerMember(newPhone(), "secret1");
		XCUserCenter.setUserId(session.getString("userid"));
		XCUserCenter.setToken(session.getString("token"));
		Recorder logout = new Recorder();
		// The first logout succeeds with retcode 1. The second is answered with retcode 0, so
		// after one logout the session no longer counts.
		XCAPI.userlogout(app, logout);
		assertEquals("success userlogout {\"retcode\":\"1\",\"retmsg\":\"成功\"}", await(logout));
		Recorder again = new Recorder();
		XCAPI.userlogout(app, again);
		assertEquals("success userlogout {\"retcode\":\"0\",\"retmsg\":\"请先登录\"}", await(again));

		Recorder missing = new Recorder();
		// A path the server does not know ends in onFail, with the type given here.
		new XCHttpClient(app, missing).get(XCAPI.SERVER + "nosuchcall.do", new RequestParams(), "nosuchcall");
		assertEquals("fail nosuchcall", await(missing));

		// With no active network the request ends in onNotConnected for its type. This step comes
		// last because it leaves the network down for the rest of the test.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Recorder offline = new Recorder();
		XCAPI.userlogout(app, offline);
		assertEquals("not connected userlogout", await(offline));
	}
}
