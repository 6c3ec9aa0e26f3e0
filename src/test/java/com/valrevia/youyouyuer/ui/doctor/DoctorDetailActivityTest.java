/*
 * Opens doctor 1's profile after two consultations with that doctor. It checks the header figures,
 * comment paging, follow and unfollow, and that asking opens the visit screen for the same doctor.
 * Each figure loads asynchronously, so every assertion that follows an action waits first.
 */
package com.valrevia.youyouyuer.ui.doctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valrevia.youyouyuer.AppTest;
import com.valrevia.youyouyuer.R;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DoctorDetailActivityTest extends AppTest {

	@Test
	public void theProfileCommentsFollowAndAsk() throws Exception {
		JSONObject me = loggedIn();
		// Two consultations with doctor 1 make the service count read 2.
		for (int i = 0; i < 2; i++) {
			api("addconsult", me, "type", "0", "doctorid", "1", "text", "宝宝咳嗽", "image", "", "office", "1");
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorDetailActivity.class).putExtra("doctorid", "1");
		final DoctorDetailActivity detail = Robolectric.buildActivity(DoctorDetailActivity.class, intent).setup().get();
		final ListView comments = (ListView) detail.findViewById(R.id.activity_doctor_list_doctor_detail_listview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The first page holds 20 comments. The fans text is waited on too, since it may
				// fill in after the comments.
				return comments.getAdapter().getCount() == 20 && text(detail, R.id.item_doctor_detail_fans_size).length() > 0;
			}
		});
		assertEquals("张医生\n全科 护士", text(detail, R.id.item_doctor_detail_doctor_name));
		assertEquals("好评率\n80.0%", text(detail, R.id.item_doctor_detail_score));
		assertEquals("粉丝数\n0人", text(detail, R.id.item_doctor_detail_fans_size));
		assertEquals("服务人次\n2人", text(detail, R.id.item_doctor_detail_service_size));
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) detail.findViewById(R.id.activity_doctor_detail_scrollview);
		// Scrolling to the bottom and letting the looper settle leaves the scroll view at its end.
		// The pull in drag then loads the next page, bringing the list to 25 comments.
		scroll.getRefreshableView().fullScroll(View.FOCUS_DOWN);
		shadowOf(Looper.getMainLooper()).idle();
		drag(scroll, true);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return comments.getAdapter().getCount() == 25;
			}
		});

		// Following toggles: the first click adds one fan and the second removes it. Each click is
		// confirmed by its toast and by the fan count.
		clickForToast(detail, R.id.item_doctor_detail_concern_btn, "添加关注成功");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "粉丝数\n1人".equals(text(detail, R.id.item_doctor_detail_fans_size));
			}
		});
		clickForToast(detail, R.id.item_doctor_detail_concern_btn, "取消关注成功");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "粉丝数\n0人".equals(text(detail, R.id.item_doctor_detail_fans_size));
			}
		});

		click(detail, R.id.item_doctor_detail_ask_question_btn);
		// The ask button starts DoctorVisitActivity, carrying this doctor's id 1.
		Intent ask = shadowOf(detail).getNextStartedActivity();
		assertEquals(DoctorVisitActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals("1", ask.getStringExtra("doctorid"));
	}
}
