/*
 * Full-screen viewer for one image: it reads the "imgurl" extra, loads it into the ImageView with
 * xUtils BitmapUtils, caching under XCFileDataManager.imgpath, and closes on any touch that
 * reaches the activity.
 */
package com.valrevia.youyouyuer.ui.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.manager.XCFileDataManager;

/**
 * 查看一张图片
 * 
 */
public class ImageShowerActivity extends Activity {

	@ViewInject(R.id.activity_image_shower_img)
	private ImageView showImg;
	private BitmapUtils bitmapUtils;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_shower);
		XCApplication app = (XCApplication) getApplication();
		// Registers this activity in XCApplication's activity list.
		XCApplication.add(this);
		
		ViewUtils.inject(this);
		
		bitmapUtils = new BitmapUtils(this, XCFileDataManager.imgpath);
		Intent intent = getIntent();
		// The caller must supply extras; only the missing "imgurl" key falls back to "".
		String imgUrl = intent.getExtras().getString("imgurl", "");
		bitmapUtils.display(showImg, imgUrl);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The first touch event, the ACTION_DOWN, already finishes the activity; returning true
		// consumes it.
		finish();
		return true;
	}
}
