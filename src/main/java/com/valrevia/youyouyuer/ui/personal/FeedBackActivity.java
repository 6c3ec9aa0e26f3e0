/*
 * Collects a feedback text and sends it with XCAPI.addzixun when the title bar's right-side "发送"
 * button is pressed. submitClick blocks an empty entry with a toast. onSuccess handles only the
 * "addzixun" response: a retcode of "1" thanks the user and closes the screen, and any other code
 * shows the server's retmsg. Network failures and a missing connection each show a fixed toast.
 */
package com.valrevia.youyouyuer.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.api.XCAPI;
import com.valrevia.youyouyuer.api.XCDataListener;
import com.valrevia.youyouyuer.utils.XCJson;
import com.valrevia.youyouyuer.utils.XCToast;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 反馈
 */
public class FeedBackActivity extends BaseActivity implements XCDataListener {

	@ViewInject(R.id.activity_feed_back_edit)
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		XCApplication application = (XCApplication) getApplication();
		application.add(this);
		ViewUtils.inject(this);
		setTitle("建议反馈");
		setBackButton();
		setRightText("发送");
	}

	@Override
	public void submitClick(View v) {
		super.submitClick(v);

		// Only an exactly empty string is rejected; text of only spaces is sent.
		if (editText.getText().toString().equals("")) {
			XCToast.toast(context, "请输入您要反馈的内容");
		} else {
			XCAPI.addzixun(context, this, editText.getText().toString());
		}
	}

	@Override
	public void onSuccess(String retMsg, String type) {
		// Missing retcode or retmsg fields read as empty strings, so they fall to the retmsg
		// toast.
		JSONObject jsonRes = XCJson.getJsonObject(retMsg);
		String retcode = jsonRes.optString("retcode", "");
		String retmsg = jsonRes.optString("retmsg", "");

		if (StringUtils.equals(type, "addzixun")) {// 提交反馈
			if (StringUtils.equals(retcode, "1")) {
				XCToast.toast(context, "您的反馈已提交，非常感谢您的宝贵意见！");
				this.finish();
			} else {
				XCToast.toast(context, retmsg);

			}
		}
	}

	@Override
	public void onFail(Exception e, String msg, String type) {
		// The same toast is shown for every failure, whatever the request type.
		XCToast.toast(context, "服务暂时不可用，请稍后再试！");

	}

	@Override
	public void onNotConnected(String type) {
		XCToast.toast(context, "请检查网路连接!");

	}

}
