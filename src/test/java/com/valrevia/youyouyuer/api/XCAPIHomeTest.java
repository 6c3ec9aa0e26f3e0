/*
 * Calls five XCAPI home-screen requests straight against the application context and checks the
 * JSON each one answers. Each call gets its own Recorder from XCHttpClientTest. answer waits until
 * that recorder holds a result, checks that it was a success for the expected request type, and
 * parses what follows the prefix.
 */
package com.valrevia.youyouyuer.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.valrevia.youyouyuer.AppTest;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The home-screen calls that no screen makes, as the app would make them. */
public class XCAPIHomeTest extends AppTest {

	/**
	 * Only onSuccess writes the "success <type> " prefix, so the prefix check fails when the
	 * callback was onFail or onNotConnected. The rest of the string must parse as one JSON object.
	 */
	private static JSONObject answer(final XCHttpClientTest.Recorder recorder, String type) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return recorder.result != null;
			}
		});
		String prefix = "success " + type + " ";
		assertEquals(prefix, recorder.result.substring(0, prefix.length()));
		return new JSONObject(recorder.result.substring(prefix.length()));
	}

	@Test
	public void eachHomeCallAnswersForItsInput() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		XCHttpClientTest.Recorder version = new XCHttpClientTest.Recorder();
		XCAPI.getlastversion(app, version);
		assertEquals(1, answer(version, "getlastversion").getInt("appver"));

		XCHttpClientTest.Recorder article = new XCHttpClientTest.Recorder();
		XCAPI.insexarticle(app, article, "2", "2026", "12", "17", "4", "0");
		assertEquals("孕期适当运动", answer(article, "insexarticle").getJSONArray("list").getJSONObject(0).getString("title"));

		XCHttpClientTest.Recorder prepare = new XCHttpClientTest.Recorder();
		// Period began 2026-12-01 with a 28-day cycle. Next menses is 12-01 plus 28 days, which is
		// 12-29, and ovulation falls 14 days before that, on 12-15. 12-13 lies outside the 5
		// period days.
		XCAPI.prepareindex(app, prepare, "2026-12-01", "28", "5", "2026-12-13");
		JSONObject fertile = answer(prepare, "prepareindex");
		assertEquals("2026-12-15", fertile.getString("ovulationday"));
		assertEquals(1, fertile.getInt("fertile"));
		assertEquals(0, fertile.getInt("inperiod"));
		assertEquals("2026-12-29", fertile.getString("nextmenses"));

		XCHttpClientTest.Recorder conceive = new XCHttpClientTest.Recorder();
		// Due 2027-03-01 and today 2026-12-17 give 14 + 31 + 28 + 1 = 74 days left. The expected
		// week fits 280 - 74 = 206 days, which is 29 weeks and 3 days.
		XCAPI.conceiveindex(app, conceive, "2027-03-01", "2026-12-17");
		JSONObject week = answer(conceive, "conceiveindex");
		assertEquals(29, week.getInt("week"));
		assertEquals(3, week.getInt("day"));
		assertEquals(74, week.getInt("daysleft"));

		XCHttpClientTest.Recorder baby = new XCHttpClientTest.Recorder();
		// Born 2026-06-20: five months reach 2026-11-20, then 10 days to the end of November plus
		// 17 makes 27 days.
		XCAPI.childrearingindex(app, baby, "2026-06-20", "2026-12-17");
		JSONObject age = answer(baby, "childrearingindex");
		assertEquals(5, age.getInt("months"));
		assertEquals(27, age.getInt("days"));
	}
}
