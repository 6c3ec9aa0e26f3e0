/*
 * Loads one fixed remote HTML page into a WebView under a fixed title with a back button. onCreate
 * sets the layout and injects the field first, because the key listener is attached to the
 * injected view at once. The listener turns back presses into page-history steps, and the page is
 * loaded after JavaScript and a default client are set.
 */
package com.valrevia.youyouyuer.ui.toolwebview;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;

public class YimiaoshijianbiaoActivity extends BaseActivity {

	@ViewInject(R.id.activity_fragment_pregnant_tool_yimiaoshijianbiao_uu_webView)
	WebView webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_pregnant_tool_yimiaoshjianbiao);
		XCApplication application = (XCApplication) getApplication();
		application.add(this);
		ViewUtils.inject(this);
		this.setTitle("疫苗时间表");
		this.setBackButton();
		// This relies on the injected field being non-null. A back key-down with history goes back
		// one page and returns true. Anything else returns false, so at the first page back closes
		// the screen through the activity.
		webview.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
						webview.goBack();
						return true;
					}
				}
				return false;
			}
		});
		webview = (WebView) findViewById(R.id.activity_fragment_pregnant_tool_yimiaoshijianbiao_uu_webView);
		webview.getSettings().setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(new Object(), "local_obj");
		}
		// A default client keeps followed links inside this WebView.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl("http://api.babycare.example/Tool/yimiao.html");
	}
}
