/*
 * Checks the screen that shows another member's profile, opened with that member's id in the
 * intent extra memberid. The other member is registered and posts two topics through the API
 * before the screen is built, and the test waits for the topic list to fill. It then checks the
 * name, location and topic count, follows and unfollows through the checkbox while reading the
 * server's isattention back each time, and opens the newest topic from its row.
 */
package com.valrevia.youyouyuer.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.valrevia.youyouyuer.AppTest;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.ui.find.TopicDetailActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class OtherDataActivityTest extends AppTest {

	@Test
	public void aProfileShowsTheMemberAndTheirTopicsAndCanBeFollowed() throws Exception {
		// me is the viewer; getoneuser is called with me so that isattention below is the follow
		// state seen from the viewer's side.
		JSONObject me = loggedIn();
		JSONObject other = registerMember(newPhone(), "secret1");
		api("addcolumn", other, "id", "2");
		api("addpost", other, "columnid", "2", "title", "孕吐怎么缓解", "content", "求经验", "images", "");
		// Only the second post's id is kept, because row 0 of the list is expected to be this
		// newer post, as the postid check after the row click shows.
		String newest = api("addpost", other, "columnid", "2", "title", "胎动什么感觉", "content", "第一次胎动", "images", "")
				.getString("postid");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherDataActivity.class)
				.putExtra("memberid", other.getString("userid"));
		final OtherDataActivity profile = Robolectric.buildActivity(OtherDataActivity.class, intent).setup().get();
		final ListView topics = (ListView) profile.findViewById(R.id.activity_personal_other_data_card_listview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The list fills after setup, so the checks below wait for both posts instead of
				// reading the adapter at once.
				return topics.getAdapter().getCount() == 2;
			}
		});
		assertEquals(other.getString("name"), text(profile, R.id.activity_personal_other_data_user_name));
		// The other member was registered with no location, so the placeholder 暂无 is expected.
		assertEquals("暂无", text(profile, R.id.activity_personal_other_data_user_location_tv));
		assertEquals("帖子列表（2)", text(profile, R.id.activity_personal_other_data_card_tv));
		// The same checkbox is clicked twice: the first click follows and sets isattention to 1,
		// the second unfollows and sets it back to 0.
		clickForToast(profile, R.id.activity_personal_other_data_attention_checkbox, "添加关注成功");
		assertEquals(1, api("getoneuser", me, "userid", other.getString("userid")).getInt("isattention"));
		clickForToast(profile, R.id.activity_personal_other_data_attention_checkbox, "取消关注成功");
		assertEquals(0, api("getoneuser", me, "userid", other.getString("userid")).getInt("isattention"));

		// getView builds row 0 outside the list, and clicking it starts TopicDetailActivity;
		// getNextStartedActivity takes that intent from the shadow.
		topics.getAdapter().getView(0, null, topics).performClick();
		Intent opened = org.robolectric.Shadows.shadowOf(profile).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(newest, opened.getStringExtra("postid"));
		assertTrue(profile.findViewById(R.id.activity_personal_other_data_attention_checkbox).isShown());
	}
}
