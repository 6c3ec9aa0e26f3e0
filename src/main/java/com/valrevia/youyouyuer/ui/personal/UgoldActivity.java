/*
 * Shows the U币 rules page in a WebView under the shared header with a back button. A loading
 * dialog appears when a page starts and is dismissed when it finishes or fails. Links are followed
 * inside the same WebView instead of opening another app.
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

public class UgoldActivity extends BaseActivity {

    @ViewInject(R.id.activity_personal_declaration_webView)
    WebView webview;

    XCLoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_declaration);
        XCApplication.add(this);
        ViewUtils.inject(this);

        setTitle("U币获取规则");
        setBackButton();

        // Made before any page loads, because the client callbacks show and dismiss it.
        dialog = new XCLoadingDialog(context);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webview.setHorizontalScrollBarEnabled(false);//水平不显示滑动
        webview.setVerticalScrollBarEnabled(false);//垂直不显示滑动
        webview.loadUrl("http://api.app.example:80/app-api/U-rule.jsp");
        webview.setWebViewClient(new MyWebViewClient());

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loading every clicked URL here and returning true keeps navigation inside this
            // WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            dialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            dialog.dismiss();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Dismissing on error as well keeps the dialog from staying up when a page never
            // finishes.
            dialog.dismiss();
        }
    }


}
