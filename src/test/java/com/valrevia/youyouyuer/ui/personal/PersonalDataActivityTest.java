/*
 * Edits the member's profile and babies through their screens, then checks the test server,
 * preferences and screens built afterwards. pickAndCrop is a shared step: it clicks a head image,
 * picks a picture, builds CutPicActivity from the intent that was started for a result, and hands
 * the crop's result back to the screen while it is paused. enterName is the other: it fills the
 * name dialog, confirms it and idles the main looper so the change applies. The class runs under
 * Robolectric's native graphics mode, so bitmap drawing is real rather than shadowed.
 */
package com.valrevia.youyouyuer.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.valrevia.youyouyuer.AppTest;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.view.cutcircleimg.CutPicActivity;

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

import stubserver.Member;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalDataActivityTest extends AppTest {

	/** Picks a picture in the gallery, crops it on the crop screen and hands the result back. */
	static void pickAndCrop(ActivityController<? extends Activity> screen, int headId) throws Exception {
		click(screen.get(), headId);
		pickPicture(screen);
		// The gallery pick starts the crop screen for a result; CutPicActivity is built from that
		// intent so that it gets the picked image.
		ShadowActivity.IntentForResult crop = shadowOf(screen.get()).getNextStartedActivityForResult();
		CutPicActivity cut = Robolectric.buildActivity(CutPicActivity.class, crop.intent).setup().get();
		click(cut, R.id.btn_done);
		assertTrue(cut.isFinishing());
		// The screen is paused before the result arrives and resumed afterwards, as it would be
		// while the crop screen sat on top of it.
		screen.pause();
		shadowOf(screen.get()).receiveResult(crop.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
		screen.resume();
	}

	/** Types a name into the edit dialog the screen shows and confirms it. */
	static void enterName(Activity screen, int rowId, String name) {
		click(screen, rowId);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_sex_edit_message_tv)).setText(name);
		dialog.findViewById(R.id.dialog_sex_edit_ok_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theProfileIsEditedSavedAndShownAgain() throws Exception {
		JSONObject me = loggedIn();
		api("changestatus", me, "status", "1", "mensescycle", "28", "mensesday", "5", "lastmenses", "2026-12-01");
		com.valrevia.youyouyuer.XCSharedPreference.put(RuntimeEnvironment.getApplication(), "status", "1");
		final ActivityController<PersonalDataActivity> data = Robolectric.buildActivity(PersonalDataActivity.class).setup();
		pickAndCrop(data, R.id.activity_personal_data_edit_user_head_img_layout);
		// An empty name is sent first to check the 昵称不能为空 toast; the valid name follows in a
		// second dialog.
		enterName(data.get(), R.id.activity_personal_data_edit_name_layout, "");
		assertEquals("昵称不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		enterName(data.get(), R.id.activity_personal_data_edit_name_layout, "小鱼妈妈");
		click(data.get(), R.id.activity_personal_data_edit_sex_layout);
		// Sex is chosen in a popup window, not a dialog, so it is reached through the application
		// shadow's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dialog_sex_edit_woman_tv).performClick();
		click(data.get(), R.id.activity_personal_data_edit_position_layout);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing();
			}
		});
		// Two picks in the popup list, positions 2 and then 1, end on 深圳市, which the server stores
		// as city id 440300.
		pickInList(2);
		pickInList(1);
		assertEquals("深圳市", text(data.get(), R.id.activity_personal_data_edit_position_tv));
		clickForToast(data.get(), R.id.public_title_right, "修改个人资料成功");
		assertTrue(data.get().isFinishing());

		Member member = server.accounts.member(me.getString("userid"));
		assertEquals("小鱼妈妈", member.name);
		// The woman option is saved as sex 1 and shown as 女 when the screen is built again.
		assertEquals("1", member.sex);
		assertEquals("440300", member.cityid);
		// member.photo is a full URL on the files host; removing the host leaves the path under
		// which the uploaded head image must exist on the test server.
		assertNotNull(server.file(member.photo.replace("http://files.app.example", "")));
		final Activity main = PersonalCenterFragmentTest.personalTab().get();
		assertEquals("小鱼妈妈", text(main, R.id.fragment_personal_center_user_name));
		assertEquals("深圳市", text(main, R.id.fragment_personal_center_user_location_tv));
		PersonalDataActivity again = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		assertEquals("女", text(again, R.id.activity_personal_data_edit_sex_tv));
	}

	private static void pickInList(int position) {
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_list_layout_listview);
		// The item click gets a null view and the position as its id too, so the list's listener
		// receives no row view here.
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void babiesAreAddedEditedAndBound() throws Exception {
		JSONObject me = loggedIn();
		api("changestatus", me, "status", "2", "expectedday", "2027-03-01");
		// Status 2 is written to preferences as well as the server, because the binding dialog
		// below is worded for the pregnant state.
		com.valrevia.youyouyuer.XCSharedPreference.put(RuntimeEnvironment.getApplication(), "status", "2");
		final MyBabyActivity babies = Robolectric.buildActivity(MyBabyActivity.class).setup().get();
		click(babies, R.id.public_title_img_right);
		ActivityController<BabyEditActivity> add = nextController(babies, BabyEditActivity.class);
		enterName(add.get(), R.id.activity_baby_edit_baby_nickname_ll, "小鱼");
		click(add.get(), R.id.activity_baby_edit_baby_sex_ll);
		pickOption(0);
		click(add.get(), R.id.activity_baby_edit_baby_birthday_ll);
		pickDate(2031, 5, 5);
		// A 2031 birthday gets the not-yet-born toast; the 2026-10-01 date then saves.
		clickForToast(add.get(), R.id.public_title_right, "您的宝宝尚未出生，请出生以后再来编辑");
		click(add.get(), R.id.activity_baby_edit_baby_birthday_ll);
		pickDate(2026, 10, 1);
		clickForToast(add.get(), R.id.public_title_right, "修改宝宝信息成功");
		final Map<String, String> baby = server.accounts.member(me.getString("userid")).babies.get(0);
		assertEquals("小鱼", baby.get("babyname"));
		assertEquals("0", baby.get("babysex"));

		final MyBabyActivity listed = next(add.get(), MyBabyActivity.class);
		final ListView list = (ListView) listed.findViewById(R.id.activity_my_baby_list_view);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter counts two rows besides the one baby, and the baby's row sits at
				// position 1.
				return list.getAdapter().getCount() == 1 + 2;
			}
		});
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("宝宝生日：2026-10-01", ((android.widget.TextView) row.findViewById(R.id.item_my_baby_baby_birthday_tv)).getText().toString());
		row.performClick();
		ActivityController<BabyEditActivity> edit = Robolectric.buildActivity(BabyEditActivity.class,
				shadowOf(listed).getNextStartedActivityForResult().intent).setup();
		assertEquals("小鱼", text(edit.get(), R.id.activity_baby_edit_baby_nickname_tv));
		click(edit.get(), R.id.activity_baby_edit_baby_head_img_iv);
		pickPicture(edit);
		// The first pick is cancelled by handing back RESULT_CANCELED with no data, and the screen
		// then goes on to a full pick and crop.
		shadowOf(edit.get()).receiveResult(shadowOf(edit.get()).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		pickAndCrop(edit, R.id.activity_baby_edit_baby_head_img_iv);
		waitToast("上传成功");
		clickForToast(edit.get(), R.id.public_title_right, "修改宝宝信息成功");
		// The baby photo lives on a different host from the member photo, and the uploaded file is
		// looked up by its path alone.
		assertNotNull(server.file(baby.get("babyphoto").replace("http://files.service.example", "")));

		// row comes from the first list screen; clicking its checkbox asks to bind the baby, and
		// the confirmation warns that the pregnant status will end.
		row.findViewById(R.id.item_my_baby_checkbox).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您当前处于怀孕状态，选择宝宝后将回到已出生状态，是否确定？",
				((android.widget.TextView) confirm.findViewById(R.id.dialog_normal_layout_message_tv)).getText().toString());
		confirm.findViewById(R.id.dialog_normal_layout_ok_tv).performClick();
		waitToast("绑定宝宝成功");
		Member member = server.accounts.member(me.getString("userid"));
		// Binding moves the member from status 2 to 3 and records this baby's id as the bound one.
		assertEquals("3", member.status);
		assertEquals(baby.get("babyid"), member.babyid);

		final MyBabyActivity bound = Robolectric.buildActivity(MyBabyActivity.class).setup().get();
		final ListView boundList = (ListView) bound.findViewById(R.id.activity_my_baby_list_view);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return boundList.getAdapter().getCount() == 1 + 2;
			}
		});
		// A fresh screen is built so that its rows reflect the binding before the bound baby is
		// renamed.
		boundList.getAdapter().getView(1, null, boundList).performClick();
		ActivityController<BabyEditActivity> rename = Robolectric.buildActivity(BabyEditActivity.class,
				shadowOf(bound).getNextStartedActivityForResult().intent).setup();
		enterName(rename.get(), R.id.activity_baby_edit_baby_nickname_ll, "小小鱼");
		clickForToast(rename.get(), R.id.public_title_right, "修改宝宝信息成功");
		// After the rename, babyphoto in preferences still equals the uploaded photo's URL.
		assertEquals(baby.get("babyphoto"), com.valrevia.youyouyuer.XCSharedPreference.get(rename.get(), "babyphoto", ""));
	}
}
