package com.valrevia.youyouyuer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.valrevia.youyouyuer.service.UserService;
import com.valrevia.youyouyuer.utils.XCMd5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Base of the app's tests: the server stand-in runs in this JVM, and helpers drive the screens the
 * way the app joins them.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

	private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000) * 10000);
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.startOnce();
	}

	/** Runs the main looper until the condition holds, for five seconds at most. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("condition not met in time; last toast: " + ShadowToast.getTextOfLatestToast(),
					System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private static NetworkInfo network;

	/** Takes the phone's network away, or gives it back. */
	protected static void offline(boolean off) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (off) {
			network = manager.getActiveNetworkInfo();
		}
		shadowOf(manager).setActiveNetworkInfo(off ? null : network);
	}

	/** Waits for this toast. */
	protected static void waitToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Clicks the view, then waits for this toast. */
	protected static void clickForToast(Activity activity, int id, String text) throws Exception {
		ShadowToast.reset();
		click(activity, id);
		waitToast(text);
	}

	/** Taps the title bar's submit with no network, and waits for the screen to say so. */
	protected static void submitWithoutNetwork(Activity activity) throws Exception {
		offline(true);
		clickForToast(activity, R.id.public_title_right, "请检查网路连接!");
		offline(false);
	}

	/** Picks an option of the options popup the screen shows. */
	protected static void pickOption(int position) {
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		list.performItemClick(list.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a day on the date popup the screen shows. */
	protected static void pickDate(int year, int month, int day) {
		ViewGroup content = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((DatePicker) content.getChildAt(0)).updateDate(year, month - 1, day);
		content.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next screen the activity started, which must be of this class, created and shown. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		return nextController(from, expected).get();
	}

	/** The next screen of this app the activity started; other apps' intents (the gallery's) are passed over. */
	protected static Intent nextScreen(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		while (intent != null && intent.getComponent() == null) {
			intent = shadowOf(from).getNextStartedActivity();
		}
		return intent;
	}

	/** Waits until the activity starts a screen, then shows it. */
	protected static <T extends Activity> T waitNext(final Activity from, Class<T> expected) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent intent = shadowOf(from).peekNextStartedActivity();
				if (intent != null && intent.getComponent() == null) {
					shadowOf(from).getNextStartedActivity();
				}
				return intent != null && intent.getComponent() != null;
			}
		});
		return next(from, expected);
	}

	/** Measures and lays out a view at this width, as its list or screen would; returns it. */
	protected static View laidOut(View view, int width) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		return view;
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A phone number no member has yet. */
	protected static String newPhone() {
		return String.format("138%08d", phones.incrementAndGet());
	}

	/** Registers a member on the server, as the register screen does; returns the reply. */
	protected static JSONObject registerMember(String phone, String password) throws Exception {
		api("getverificationcode", null, "phone", phone, "type", "1");
		return api("userregister", null, "phone", phone, "verificationcode",
				server.accounts.sentCode(phone, "1"), "password", XCMd5.Md5(password));
	}

	/** A new member, logged in as the login screen leaves one (UserService keeps the reply); returns the reply. */
	protected static JSONObject loggedIn() throws Exception {
		JSONObject session = registerMember(newPhone(), "secret1");
		new UserService(RuntimeEnvironment.getApplication()).saveUserInfo(session);
		return session;
	}

	/** Drags a finger over the view: from its lower part up (pull up) or from its upper part down. */
	protected static void drag(View view, boolean up) {
		float from = up ? 700 : 100;
		float to = up ? 100 : 700;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, (from + to) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, to, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the gallery the screen opened with a picture, as the gallery app would, and resumes the screen. */
	protected static void pickPicture(ActivityController<? extends Activity> screen) throws Exception {
		Activity activity = screen.get();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File file = File.createTempFile("picked", ".png");
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Uri uri = Uri.parse("content://gallery.test/picture/" + file.getName().hashCode());
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(java.util.Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { file.getPath() } });
		shadowOf(activity.getContentResolver()).setCursor(uri, cursor);
		screen.pause();
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		screen.resume();
	}

	/** The next screen the activity started, which must be of this class, created and shown; its controller. */
	protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> expected) {
		Intent intent = nextScreen(from);
		assertNotNull("no screen started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** Calls the server directly; session is the register or login reply whose userid and token go along. */
	protected static JSONObject api(String name, JSONObject session, String... params) throws Exception {
		StringBuilder url = new StringBuilder("http://127.0.0.1/youyou-api/" + name + ".do?");
		for (int i = 0; i < params.length; i += 2) {
			url.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
		if (session != null) {
			conn.setRequestProperty("userid", session.getString("userid"));
			conn.setRequestProperty("token", session.getString("token"));
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return new JSONObject(out.toString("UTF-8"));
	}
}
