/*
 * Shows another member's profile, whose id comes from the "memberid" intent extra, together with
 * that member's posts, and lets the viewer follow or unfollow them. Each onResume requests
 * getoneuser. onSuccess fills the header views, appends each post to the list shown through
 * TopicAdapter, and updates the post count. The follow checkbox sends addattention or
 * delattention, and their successful responses only produce a toast.
 */
package com.valrevia.youyouyuer.ui.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.adapter.TopicAdapter;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.view.CircleImageView;
import com.valrevia.youyouyuer.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherDataActivity extends BaseActivity implements XCDataListener {
	@ViewInject(R.id.activity_personal_other_data_head_img)
	private CircleImageView userHeadIV;

	@ViewInject(R.id.activity_personal_other_data_user_sex_iv)
	private ImageView userSexIV;

	@ViewInject(R.id.activity_personal_other_data_user_name)
	private TextView userNameTV;

	@ViewInject(R.id.activity_personal_other_data_user_location_tv)
	private TextView userLocationTV;

	@ViewInject(R.id.activity_personal_other_data_level_tv)
	private TextView userLevelTV;

	@ViewInject(R.id.activity_personal_other_data_attention_checkbox)
	private CheckBox attentionCB;

	@ViewInject(R.id.activity_personal_other_data_card_tv)
	private TextView topicSizeTV;

	@ViewInject(R.id.activity_personal_other_data_status_brief_tv)
	private TextView statusMsgTV;

	@ViewInject(R.id.activity_personal_other_data_card_listview)
	private ListViewForScrollView listview;

	@ViewInject(R.id.activity_personal_other_data_scrollview)
	private ScrollView scrollView;

	private TopicAdapter adapter;
	private ArrayList<HashMap<String, String>> list;

	/**
	 * xUtils image loader for the avatar, created with XCFileDataManager.imgpath as its disk cache
	 * directory.
	 */
	private BitmapUtils bitmapUtils;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_personal_other_data);
		XCApplication.add(this);
		ViewUtils.inject(this);

		scrollView.smoothScrollBy(0, 0);
		bitmapUtils = new BitmapUtils(context,
				XCFileDataManager.imgpath);

		Intent intent = this.getIntent();
		// The starting intent must carry an extras bundle; if it lacks "memberid", the id is the
		// empty string.
		memberid = intent.getExtras().getString("memberid", "");
		list = new ArrayList<HashMap<String, String>>();
		adapter = new TopicAdapter(context,list);
		listview.setAdapter(adapter);
		
		// A CheckBox toggles itself before the click listener runs, so isChecked gives the new
		// state: checked sends a follow request, unchecked sends an unfollow.
		attentionCB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (attentionCB.isChecked()) {
					XCAPI.addattention(context, OtherDataActivity.this,
							memberid, "1");
				} else {
					XCAPI.delattention(context, OtherDataActivity.this,
							memberid, "1");
				}
			}
		});
	}

	/**
	 * Id of the member shown, set in onCreate before any request uses it.
	 */
	private String memberid = "";

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the old rows so the reload does not duplicate posts; the adapter is only notified
		// once the response arrives in onSuccess.
		list.clear();
		XCAPI.getoneuser(context, this, memberid);
	}

	/**
	 * Bound through ViewUtils.inject to the title's left view; closes this screen.
	 */
	@OnClick(R.id.activity_personal_other_data_title_left)
	public void goBack(View v) {
		this.finish();
	}

	@SuppressLint("NewApi")
	@Override
	public void onSuccess(String retMsg, String type) {
		JSONObject jsonRes = XCJson.getJsonObject(retMsg);
		String retcode = jsonRes.optString("retcode", "");
		String retmsg = jsonRes.optString("retmsg", "");
		// On a retcode other than "1", retmsg is shown for every request type, including follow
		// and unfollow.
		if (StringUtils.equals(retcode, "1")) {// 判断接口是否调用成功
			if (StringUtils.equals(type, "getoneuser")) {
				jsonRes.optString("userid", "");
				String name = jsonRes.optString("name", "");
				String photo = jsonRes.optString("photo", "");
				String cityname = jsonRes.optString("cityname", "");
				String statusmsg = jsonRes.optString("statusmsg", "");// 个性说明
				String vip = jsonRes.optString("vip", "");
				int sex = jsonRes.optInt("sex", 0);
				int isattention = jsonRes.optInt("isattention", 0);
				jsonRes.optInt("totalrow", 0); // 总条数
				jsonRes.optInt("nextstart", 0);// 下次开始位置

				statusMsgTV.setText(statusmsg);
				userNameTV.setText(name);
				// An empty city shows the placeholder text "暂无" instead.
				if ("".equals(cityname)) {
					userLocationTV.setText("暂无");
				} else {
					userLocationTV.setText(cityname);
				}
				userLevelTV.setText(vip);

				// With no photo URL, no load is started and the avatar keeps its current image.
				if(!"".equals(photo))
					bitmapUtils.display(userHeadIV, photo);
				// A sex of 0 picks the male icon; any other value picks the female one.
				if (sex == 0) {
					userSexIV.setBackground(getResources().getDrawable(
							R.drawable.ic_man));
				} else {
					userSexIV.setBackground(getResources().getDrawable(
							R.drawable.ic_women));
				}
				// Any nonzero isattention checks the box; setChecked does not go through the click
				// listener, so this sends no follow request.
				if (isattention == 0) {
					attentionCB.setChecked(false);
				} else {
					attentionCB.setChecked(true);
				}
				// A missing "list" array is logged while the header stays filled; the count below
				// then reflects only the rows already held.
				try {
					JSONArray jsonlist = jsonRes.getJSONArray("list");
					for (int i = 0; i < jsonlist.length(); i++) {
						JSONObject jsonObject = jsonlist.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("postid", jsonObject.optString("postid", ""));
						map.put("photo", jsonObject.optString("photo", ""));
						map.put("name", jsonObject.optString("name", ""));
						map.put("vip", jsonObject.optString("vip", ""));
						map.put("memberid",
								jsonObject.optString("memberid", ""));
						map.put("statusmsg",
								jsonObject.optString("statusmsg", ""));
						map.put("title", jsonObject.optString("title", ""));
						map.put("top", String.valueOf(jsonObject.optInt("top", 0)));
						map.put("expert", String.valueOf(jsonObject.optInt("expert", 0)));
						map.put("ifimage",
								String.valueOf(jsonObject.optInt("ifimage", 0)));
						map.put("elite", jsonObject.optString("elite", ""));
						map.put("brief", jsonObject.optString("brief", ""));
						map.put("views",
								String.valueOf(jsonObject.optInt("views", 0)));
						map.put("replycount",
								String.valueOf(jsonObject
										.optInt("replycount", 0)));
						map.put("createtime",
								jsonObject.optString("createtime", ""));
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				// The count is the number of rows held after this response, not the server's
				// totalrow; for example, 3 posts parsed gives "帖子列表（3)".
				topicSizeTV.setText("帖子列表（" + list.size() + ")");
			}else if (StringUtils.equals(type, "addattention")) {
				// Follow and unfollow only show a toast on success; the checkbox state is not
				// touched here.
				XCToast.toast(context, "添加关注成功");
			}else if (StringUtils.equals(type, "delattention")) {
				XCToast.toast(context, "取消关注成功");
			}
		} else {
			Toasts.show(context, retmsg);
		}

	}

	@Override
	public void onFail(Exception e, String msg, String type) {
		XCToast.toast(context, "服务暂时不可用，请稍后再试！");

	}

	@Override
	public void onNotConnected(String type) {
		XCToast.toast(context, "请检查网路连接!");
	}
}
