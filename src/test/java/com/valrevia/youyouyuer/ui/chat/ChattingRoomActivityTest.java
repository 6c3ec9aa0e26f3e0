/*
 * Walks a consultation with doctor 2 from the doctor page through the chat. It covers asking with
 * pictures; sending text, a picture and a voice clip; evaluating and giving a gift; evaluating a
 * stale consultation; complaining; and opening the chat from a tapped push. ask creates
 * consultations on the server and consult reads them back, so each test checks both the screen and
 * the server's records. Requests finish asynchronously, so each step that depends on one polls
 * with waitUntil before asserting.
 */
package com.valrevia.youyouyuer.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jialin.chat.Message;
import com.jialin.chat.MessageInputToolBox;
import com.valrevia.youyouyuer.AppTest;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.ui.doctor.DoctorDetailActivity;
import com.valrevia.youyouyuer.ui.doctor.DoctorListActivity;
import com.valrevia.youyouyuer.ui.doctor.DoctorVisitActivity;
import com.valrevia.youyouyuer.ui.find.ReportActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Consults;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChattingRoomActivityTest extends AppTest {

	/** The chat of this consultation, its messages loaded. */
	static ActivityController<ChattingRoomActivity> openChat(Intent intent) throws Exception {
		// setup runs the chat through create, start and resume, but the messages load afterwards.
		// Waiting for a non-empty adapter is what makes last safe to call on the result.
		final ActivityController<ChattingRoomActivity> chat = Robolectric.buildActivity(ChattingRoomActivity.class, intent).setup();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return messages(chat.get()).getCount() > 0;
			}
		});
		return chat;
	}

	static ActivityController<ChattingRoomActivity> openChat(String consultid) throws Exception {
		return openChat(new Intent(RuntimeEnvironment.getApplication(), ChattingRoomActivity.class).putExtra("consultid", consultid));
	}

	static android.widget.ListAdapter messages(ChattingRoomActivity chat) {
		// Reads the adapter of the ListView inside the pull-to-refresh wrapper, which is where the
		// messages live.
		return ((PullToRefreshListView) chat.findViewById(R.id.messageListview)).getRefreshableView().getAdapter();
	}

	static Message last(ChattingRoomActivity chat) {
		// Needs at least one message; on an empty list this asks for item -1.
		return (Message) messages(chat).getItem(messages(chat).getCount() - 1);
	}

	static Consults.Consult consult(String consultid) {
		// Server consultations are keyed by integer id, so the string id from an intent or API
		// answer is converted first.
		return server.consults.consults.get(Integer.valueOf(consultid));
	}

	/** A consultation of mine with doctor 2, as the ask screen makes it. */
	static String ask(JSONObject me) throws Exception {
		// Created through the API rather than the screens, so tests that start in the chat skip
		// the ask screen. This text becomes the chat's first message.
		return api("addconsult", me, "type", "0", "doctorid", "2", "text", "宝宝夜里哭闹", "image", "", "office", "1")
				.getString("consultid");
	}

	@Test
	public void askingADoctorUploadsThePicturesAndOpensTheChat() throws Exception {
		loggedIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorDetailActivity.class).putExtra("doctorid", "2");
		DoctorDetailActivity detail = Robolectric.buildActivity(DoctorDetailActivity.class, intent).setup().get();
		click(detail, R.id.item_doctor_detail_ask_question_btn);
		final ActivityController<DoctorVisitActivity> visit = nextController(detail, DoctorVisitActivity.class);
		// The visit screen loads the doctor asynchronously, so the doctor's name is waited for
		// before the empty submit.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "王医生".equals(text(visit.get(), R.id.activity_doctor_visit_doctor_name));
			}
		});
		// Submitting with no description is refused with this toast.
		clickForToast(visit.get(), R.id.public_title_right, "请先输入问题描述，再提交");
		type(visit.get(), R.id.activity_doctor_visit_edit_text, "宝宝湿疹怎么护理");
		GridView grid = (GridView) visit.get().findViewById(R.id.activity_doctor_visit_add_img);
		submitWithoutNetwork(visit.get());
		// Each grid tap, at position 0 and then 1, is followed by picking one picture, so two
		// pictures are added.
		for (int i = 0; i < 2; i++) {
			grid.performItemClick(null, i, i);
			pickPicture(visit);
		}
		submitWithoutNetwork(visit.get());
		click(visit.get(), R.id.public_title_right);
		final ChattingRoomActivity chat = waitNext(visit.get(), ChattingRoomActivity.class);
		Intent opened = chat.getIntent();
		Consults.Consult consult = consult(opened.getStringExtra("consultid"));
		assertEquals("宝宝湿疹怎么护理", consult.text);
		assertEquals("1", consult.office);
		// The -1 limit keeps trailing empty entries, so a stray trailing comma would make the
		// length 3 and fail. Each URL, with its host prefix stripped, must name a file uploaded to
		// the server.
		String[] images = consult.image.split(",", -1);
		assertEquals(2, images.length);
		for (String image : images) {
			assertNotNull(server.file(image.replace("http://oss-bucket.example", "")));
		}
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return messages(chat).getCount() > 0;
			}
		});
		assertEquals("王医生", text(chat, R.id.public_title_name));
		assertEquals("宝宝湿疹怎么护理", ((Message) messages(chat).getItem(0)).getContent());
		// After the question, the chat's last message is the automatic reply.
		assertEquals("正在接诊中，预计5分钟内为您回答...", last(chat).getContent());
	}

	@Test
	public void theChatSendsTextPicturesAndVoice() throws Exception {
		JSONObject me = loggedIn();
		final String consultid = ask(me);
		final ActivityController<ChattingRoomActivity> chat = openChat(consultid);
		MessageInputToolBox box = (MessageInputToolBox) chat.get().findViewById(R.id.messageInputToolBox);
		EditText input = findFirst(box, EditText.class);
		input.setText("还有点发烧");
		// State 1 marks a message as sent. The last message stored on the server must then be the
		// same text.
		findButton(box, "发送").performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return last(chat.get()).getState() == 1;
			}
		});
		assertEquals("还有点发烧", content(consultid, -1));

		findButton(box, "+").performClick();
		findButton(box, "图片").performClick();
		pickPicture(chat);
		input.setText("谢谢医生");
		findButton(box, "发送").performClick();
		// The picture is sent before the text, so it sits second to last once the text is added.
		final Message sent = (Message) messages(chat.get()).getItem(messages(chat.get()).getCount() - 2);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The picture's content must have become an http URL with state 1, and the text
				// sent after it must reach state 1 too.
				return sent.getState() == 1 && sent.getContent().startsWith("http") && last(chat.get()).getState() == 1;
			}
		});
		assertEquals("谢谢医生", last(chat.get()).getContent());
		assertEquals(sent.getContent(), content(consultid, -1));
		// The picture message's time must lie within a minute of now.
		assertTrue(Math.abs(sent.getTime().getTime() - System.currentTimeMillis()) < 60000);
		assertNotNull(server.file(content(consultid, -1).replace("http://chat-media.example", "")));
		ListView list = ((PullToRefreshListView) chat.get().findViewById(R.id.messageListview)).getRefreshableView();
		// Child 1 of the rendered row holds the picture. Its drawable arrives asynchronously, so
		// this wait passes only once the image has loaded.
		final View picture = ((ViewGroup) messages(chat.get()).getView(messages(chat.get()).getCount() - 2, null, list)).getChildAt(1);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return picture instanceof ImageView && ((ImageView) picture).getDrawable() != null;
			}
		});

		findButton(box, "语音").performClick();
		long t = SystemClock.uptimeMillis();
		// Both events share downTime t, and the up event is stamped 2500 ms later, so the press
		// spans 2.5 s of event time.
		box.recordButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		box.recordButton.dispatchTouchEvent(MotionEvent.obtain(t, t + 2500, MotionEvent.ACTION_UP, 1, 1, 0));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// In the chat list a voice message has type 3, while the server stores it with
				// msgtype 1.
				return last(chat.get()).getType() == 3 && last(chat.get()).getState() == 1;
			}
		});
		Map<String, Object> voice = consult(consultid).messages.get(consult(consultid).messages.size() - 1);
		assertEquals(1, voice.get("msgtype"));
		assertTrue(Math.abs(last(chat.get()).getTime().getTime() - System.currentTimeMillis()) < 60000);
		byte[] recording = server.file(((String) voice.get("content")).replace("http://chat-media.example", ""));
		assertEquals(44 + 20000, recording.length);
	}

	/**
	 * fromEnd counts back from the end: -1 is the last message, -2 the one before it.
	 */
	private static String content(String consultid, int fromEnd) {
		List<Map<String, Object>> list = consult(consultid).messages;
		return (String) list.get(list.size() + fromEnd).get("content");
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T findFirst(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return (T) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = findFirst(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View findButton(View root, String label) {
		// findViewsWithText matches any text containing the label, ignoring case, so the exact
		// comparison keeps only a view whose text is the label. Every match is cast to TextView.
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (label.contentEquals(((android.widget.TextView) view).getText())) {
				return view;
			}
		}
		// Throwing an assertion error reports a missing button as a test failure, not as a null
		// pointer later.
		throw new AssertionError("no button " + label);
	}

	private static void menu(ChattingRoomActivity chat, int item) {
		// The title's right image opens a popup. The item is clicked in the latest popup window,
		// and idling the main looper runs the work the click posted.
		click(chat, R.id.public_title_img_right);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void evaluate(ActivityController<ChattingRoomActivity> chat) throws Exception {
		// The chat must have started EvaluateDoctorActivity for a result with request code 40.
		// That screen is then built by hand from the same intent.
		ShadowActivity.IntentForResult request = shadowOf(chat.get()).getNextStartedActivityForResult();
		assertEquals(EvaluateDoctorActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(40, request.requestCode);
		final EvaluateDoctorActivity evaluation = Robolectric.buildActivity(EvaluateDoctorActivity.class, request.intent).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "王医生".equals(text(evaluation, R.id.activity_doctor_evaluate_doctor_name));
			}
		});
		type(evaluation, R.id.activity_doctor_evaluate_edit, "很耐心");
		clickForToast(evaluation, R.id.activity_doctor_evaluate_submit, "评价成功");
		// Submitting finishes the evaluation screen. Its result code is handed back to the chat
		// between pause and resume, the order in which an activity result arrives.
		assertTrue(evaluation.isFinishing());
		chat.pause();
		shadowOf(chat.get()).receiveResult(request.intent, shadowOf(evaluation).getResultCode(), null);
		chat.resume();
	}

	@Test
	public void evaluatingFromTheMenuClosesTheConsultationAndThanksEndIt() throws Exception {
		JSONObject me = loggedIn();
		final String consultid = ask(me);
		final ActivityController<ChattingRoomActivity> chat = openChat(consultid);
		menu(chat.get(), R.id.pop_right_layout_share_btn);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Confirming ending the consultation leads on to the evaluation request checked in
		// evaluate.
		confirm.findViewById(R.id.dialog_normal_layout_ok_tv).performClick();
		evaluate(chat);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "送心意".equals(text(chat.get(), R.id.pop_cunsult_end_layout_befor_btn))
						&& chat.get().findViewById(R.id.pop_cunsult_end_layout_befor).isShown();
			}
		});
		// Status is 5 after evaluating and 6 after the gift. Meanwhile the end layer switches from
		// its before part to its after part, and the input box is hidden.
		assertEquals(5, consult(consultid).status());
		assertEquals("很耐心", server.doctors.doctors.get(2).comments.get(0).get("content"));

		click(chat.get(), R.id.pop_cunsult_end_layout_befor_btn);
		Dialog gift = ShadowDialog.getLatestDialog();
		gift.findViewById(R.id.dialog_give_present_layout_gift_five).performClick();
		gift.findViewById(R.id.dialog_give_present_layout_ok).performClick();
		waitToast("送心意成功");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return chat.get().findViewById(R.id.pop_cunsult_end_layout_after).isShown();
			}
		});
		assertEquals(6, consult(consultid).status());
		assertFalse(chat.get().findViewById(R.id.messageInputToolBox).isShown());
		click(chat.get(), R.id.pop_cunsult_end_layout_after_one_btn);
		// The after buttons lead to asking the same doctor 2 again and to the doctor list.
		assertEquals("2", next(chat.get(), DoctorVisitActivity.class).getIntent().getStringExtra("doctorid"));
		click(chat.get(), R.id.pop_cunsult_end_layout_after_two_btn);
		next(chat.get(), DoctorListActivity.class);
	}

	@Test
	public void aConsultationClosedAfterADayIsEvaluatedFromItsLayer() throws Exception {
		JSONObject me = loggedIn();
		String consultid = ask(me);
		// Moving creation back two days makes the chat open as closed: the end layer offers
		// evaluation and the input box is hidden.
		consult(consultid).created -= 2 * Consults.DAY;
		final ActivityController<ChattingRoomActivity> chat = openChat(consultid);
		assertEquals("去评价", text(chat.get(), R.id.pop_cunsult_end_layout_befor_btn));
		assertFalse(chat.get().findViewById(R.id.messageInputToolBox).isShown());
		click(chat.get(), R.id.pop_cunsult_end_layout_befor_btn);
		evaluate(chat);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "送心意".equals(text(chat.get(), R.id.pop_cunsult_end_layout_befor_btn));
			}
		});
	}

	@Test
	public void complainingOpensTheReportForTheDoctor() throws Exception {
		JSONObject me = loggedIn();
		ChattingRoomActivity chat = openChat(ask(me)).get();
		menu(chat, R.id.pop_right_layout_report_btn);
		Intent report = shadowOf(chat).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		// The report targets the doctor's id 2 with type 0.
		assertEquals("2", report.getStringExtra("id"));
		assertEquals("0", report.getStringExtra("type"));
	}

	@Test
	public void aTappedPushOpensItsConsultationsChat() throws Exception {
		JSONObject me = loggedIn();
		String consultid = ask(me);
		// setPackage limits the broadcast to the app's own receivers. The JSON extra carries the
		// consultation id under "c" and the doctor's id and name under "i" and "n".
		Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage("com.valrevia.youyouyuer")
				.putExtra("cn.jpush.android.EXTRA", "{\"t\":\"1\",\"c\":\"" + consultid + "\",\"i\":\"2\",\"a\":\"\",\"n\":\"王医生\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		// Idling the main looper delivers the broadcast, after which the application has started
		// the chat for that consultation. The chat is then built from that same intent.
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChattingRoomActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(consultid, opened.getStringExtra("consultid"));
		ChattingRoomActivity chat = openChat(opened).get();
		assertEquals("王医生", text(chat, R.id.public_title_name));
		assertEquals("宝宝夜里哭闹", ((Message) messages(chat).getItem(0)).getContent());
	}
}
