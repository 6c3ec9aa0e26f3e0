/*
 * Opens the "about UU" page as a web page loaded from the address in XCAPI.about, under a title
 * bar with a back button.
 */
package com.valrevia.youyouyuer.ui.personal;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.api.XCAPI;

/**
 * 关于UU
 */
public class AboutUUActivity extends BaseActivity {

	@ViewInject(R.id.activity_personal_about_uu_webView)
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_about_uu);
		XCApplication.add(this);
		ViewUtils.inject(this);
		setTitle("关于UU");
		setBackButton();
		// With a WebViewClient set, links inside the page open in this WebView and are not handed
		// to a browser app.
		webview.setWebViewClient(new WebViewClient());
		// The page loads only after the WebView has been injected on the lines above.
		webview.loadUrl(XCAPI.about);
	}
}
