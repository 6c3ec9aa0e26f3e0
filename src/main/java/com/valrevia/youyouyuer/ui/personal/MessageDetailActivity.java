/*
 * Shows one system message, passed in the launching intent's extras under "message", in a single
 * text view. The intent must carry extras; a missing "message" key leaves the view with no text.
 */
package com.valrevia.youyouyuer.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity {

	@ViewInject(R.id.activity_message_detail_content_tv)
	TextView contentTV;

	private String message = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		XCApplication application = (XCApplication) getApplication();
		application.add(this);
		ViewUtils.inject(this);
		setTitle("系统消息");
		setBackButton();
		Intent intent = getIntent();
		message = intent.getExtras().getString("message");
		contentTV.setText(message);

	}
}
