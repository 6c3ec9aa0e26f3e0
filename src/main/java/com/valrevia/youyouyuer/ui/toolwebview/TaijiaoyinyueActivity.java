/*
 * Shows a fixed remote HTML page in a WebView with a fixed title and back button. onCreate injects
 * the field, looks up the same id again, enables JavaScript, installs a default WebViewClient and
 * loads the page. No key listener is attached, so the back key goes to the activity even when the
 * page has history to go back to.
 */
package com.valrevia.youyouyuer.ui.toolwebview;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;

public class TaijiaoyinyueActivity extends BaseActivity {

	@ViewInject(R.id.activity_fragment_pregnant_tool_taijiaoyinyue_uu_webView)
	WebView webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_pregnant_tool_taijiaoyinyue);
		XCApplication application = (XCApplication) getApplication();
		application.add(this);
		ViewUtils.inject(this);
		this.setTitle("胎教音乐");
		this.setBackButton();
		webview = (WebView) findViewById(R.id.activity_fragment_pregnant_tool_taijiaoyinyue_uu_webView);
		webview.getSettings().setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(new Object(), "local_obj");
		}
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl("http://api.babycare.example/Tool/music.html");
	}
}
