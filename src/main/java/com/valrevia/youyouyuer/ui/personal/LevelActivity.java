/*
 * Shows the level description page in a WebView, reusing the declaration layout. onCreate sets up
 * the WebView with JavaScript and zoom on and scrollbars hidden, then loads a fixed page.
 * MyWebViewClient keeps followed links in the same view and shows XCLoadingDialog from page start
 * until the page finishes or reports an error.
 */
package com.valrevia.youyouyuer.ui.personal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.dialog.XCLoadingDialog;

/**
 * 等级说明
 */
public class LevelActivity extends BaseActivity  {

	/**
	 * The view id comes from activity_personal_declaration, the layout this screen shares with
	 * DeclarationActivity.
	 */
	@ViewInject(R.id.activity_personal_declaration_webView)
	WebView webview;

	XCLoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_declaration);
		XCApplication application = (XCApplication) getApplication();
		application.add(this);
		ViewUtils.inject(this);
		setTitle("等级说明");
		setBackButton();
		
		// Created before loading starts, since the client's page callbacks use it.
		dialog = new XCLoadingDialog(context);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		
		webview.loadUrl("http://api.service.example:80/app-api/U-level.jsp");
		webview.setWebViewClient(new MyWebViewClient());

	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the link here keeps navigation inside this WebView.
			view.loadUrl(url);
			return true;
	    }
	 
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    super.onPageStarted(view, url, favicon);
		    dialog.show();
		}
		@Override
		public void onPageFinished(WebView view, String url) {
		    super.onPageFinished(view, url);
		    dialog.dismiss();
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Closing on error keeps a failed load from leaving the dialog up.
			dialog.dismiss();
		}
	}
}
