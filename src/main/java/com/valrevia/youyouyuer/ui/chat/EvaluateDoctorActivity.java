/*
 * Screen for rating a doctor after a consultation. onCreate reads consultid and doctorid from the
 * intent and asks XCAPI for the doctor's profile. The follow box and the submit button start
 * further XCAPI calls with this activity as listener. All replies reach onSuccess, which uses the
 * type string to tell profile, review and follow replies apart. It treats retcode "1" as success
 * and shows retmsg otherwise.
 */
package com.valrevia.youyouyuer.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cicue.tools.Toasts;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.manager.XCFileDataManager;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.view.CircleImageView;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 评价医生：回复速度、专业程度、服务态度、解决效果和评价内容；评价成功返回结果码40
 */
public class EvaluateDoctorActivity extends BaseActivity implements XCDataListener {

	@ViewInject(R.id.activity_doctor_evaluate_head_img)
	private CircleImageView headImg;
	@ViewInject(R.id.activity_doctor_evaluate_doctor_name)
	private TextView nameTV;
	@ViewInject(R.id.activity_doctor_evaluate_brief_tv)
	private TextView briefTV;
	@ViewInject(R.id.activity_doctor_evaluate_concern_btn)
	private CheckBox concernCB;
	@ViewInject(R.id.activity_doctor_evaluate_professional)
	private RatingBar professionalRB;
	@ViewInject(R.id.activity_doctor_evaluate_behavior)
	private RatingBar behaviorRB;
	@ViewInject(R.id.activity_doctor_evaluate_speed)
	private RatingBar speedRB;
	@ViewInject(R.id.activity_doctor_evaluate_result)
	private RatingBar resultRB;
	@ViewInject(R.id.activity_doctor_evaluate_edit)
	private EditText contentET;

	private String consultid = "";
	private String doctorid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_evaluate);
		XCApplication.add(this);
		// Injection runs after setContentView because the annotated views must already be in the
		// layout.
		ViewUtils.inject(this);
		setTitle("评价医生");
		setBackButton();
		// Missing keys fall back to "", and that value is sent as it is.
		consultid = getIntent().getExtras().getString("consultid", "");
		doctorid = getIntent().getExtras().getString("doctorid", "");
		concernCB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click fires after the box has toggled, so isChecked is the new state:
				// checked follows, unchecked unfollows. Both calls pass "0".
				if (concernCB.isChecked()) {
					XCAPI.addattention(context, EvaluateDoctorActivity.this, doctorid, "0");
				} else {
					XCAPI.delattention(context, EvaluateDoctorActivity.this, doctorid, "0");
				}
			}
		});
		// Filling the profile later uses setChecked, which does not fire this click listener, so
		// loading the profile sends no follow request.
		XCAPI.getdoctor(context, this, doctorid);
	}

	@OnClick(R.id.activity_doctor_evaluate_submit)
	public void submit(View v) {
		// Ratings go in the order speed, professional, behavior, result, each as a whole number.
		XCAPI.addconmment(context, this, consultid, doctorid, "0", stars(speedRB), stars(professionalRB),
				stars(behaviorRB), stars(resultRB), contentET.getText().toString());
	}

	private static String stars(RatingBar bar) {
		// Fractional stars are cut off, so 3.5 becomes "3".
		return String.valueOf((int) bar.getRating());
	}

	@Override
	public void onSuccess(String retMsg, String type) {
		JSONObject jsonRes = XCJson.getJsonObject(retMsg);
		String retcode = jsonRes.optString("retcode", "");
		String retmsg = jsonRes.optString("retmsg", "");
		if (StringUtils.equals(retcode, "1")) {
			if (StringUtils.equals(type, "getdoctor")) {
				nameTV.setText(jsonRes.optString("name", ""));
				briefTV.setText(jsonRes.optString("brief", ""));
				// Only isattention 1 checks the box; any other value or a missing field leaves it
				// unchecked.
				concernCB.setChecked(jsonRes.optInt("isattention", 0) == 1);
				String photo = jsonRes.optString("photo", "");
				if ("".equals(photo)) {
					headImg.setImageResource(R.drawable.ic_default);
				} else {
					new BitmapUtils(context, XCFileDataManager.imgpath).display(headImg, photo);
				}
			} else if (StringUtils.equals(type, "addconmment")) {
				XCToast.toast(context, "评价成功");
				// setResult comes before finish so the caller receives the code.
				setResult(40);
				finish();
			} else if (StringUtils.equals(type, "addattention")) {
				XCToast.toast(context, "添加关注成功");
			} else if (StringUtils.equals(type, "delattention")) {
				XCToast.toast(context, "取消关注成功");
			}
		} else {
			// Any retcode other than "1", from any request, shows the server message.
			Toasts.show(context, retmsg);
		}
	}

	@Override
	public void onFail(Exception e, String msg, String type) {
		// Every request type shows the same notice on failure.
		XCToast.toast(context, "服务暂时不可用，请稍后再试！");
	}

	@Override
	public void onNotConnected(String type) {
		// Raised before any thread starts, when the client finds no connection.
		XCToast.toast(context, "请检查网路连接!");
	}
}
