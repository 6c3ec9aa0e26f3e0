/*
 * Base screen for the app: on creation it stores itself as the context and locks the screen to
 * portrait. Its helpers look up title-bar views in the current window on every call and skip the
 * change when the lookup gives null. Clicks on the right text or image go to submitClick, which
 * subclasses override. The helpers search the window, so they only find views once the content
 * view has been set.
 */
package com.valrevia.youyouyuer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrevia.youyouyuer.utils.XCFindView;

/**
 * 类功能描述：基类Activity，所有Activity都继承这个类。
 * 
 */
public class BaseActivity extends  FragmentActivity {
	/** retcode字段常量 */
	protected static final String KEYS_RETCODE = "retcode";

	/** retcode字段返回成功常量 1 */
	protected static final String VALUES_SUCCESS = "1";

	/**
	 * Set to this activity in onCreate and cast back to Activity by the back button to finish the
	 * screen, so it is null until onCreate has run.
	 */
	protected Context context = null;

	/** retmsg字段常量 */
	protected static final String KEYS_RETMSG = "retmsg";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		//设置屏幕为竖屏,禁止横屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 描述：设置标题名字.
	 * 
	 * @param name
	 *            the new title
	 */
	protected void setTitle(final String name) {
		// If the layout has no public_title_name view the lookup can give null, and the null check
		// turns the call into a no-op.
		TextView nameTv = (TextView) XCFindView.byId(this.getWindow(),
						R.id.public_title_name);
		if (nameTv != null) {
			nameTv.setText(name);
		}
	}

	/**
	 *  描述：设置返回Button.
	 */
	protected void setBackButton() {
		ImageView leftIv = (ImageView) XCFindView.byId(this.getWindow(),
				R.id.public_title_left);
		if (leftIv != null) {
			leftIv.setVisibility(View.VISIBLE);
			// The back icon finishes this activity through the stored context, which is this same
			// instance.
			leftIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) BaseActivity.this.context).finish();
				}
			});
		}
	}

	/**
	 *  设置左按钮不显示
	 */
	protected void setLeftHeadimgHide() {
		ImageView leftIv = (ImageView) XCFindView.byId(this.getWindow(),
				R.id.public_title_left);
		if (leftIv != null) {
			leftIv.setVisibility(View.GONE);
		}
	}

	/**
	 *  设置右按钮不显示
	 */
	protected void setRightHeadimgHide() {
		ImageView rightIv = (ImageView) XCFindView.byId(this.getWindow(),
				R.id.public_title_img_right);
		if (rightIv != null) {
			rightIv.setVisibility(View.GONE);
		}
	}

	/**
	 *  描述：设置右边文字.
	 * 
	 * @param name
	 *            the new right text
	 */
	protected void setRightText(final String name) {
		TextView nameTv = (TextView) XCFindView.byId(this.getWindow(),
				R.id.public_title_right);
		if (nameTv != null) {
			// Each call makes the text visible and sets a new listener, which replaces any earlier
			// one and passes clicks to submitClick.
			nameTv.setVisibility(View.VISIBLE);
			nameTv.setText(name);
			//设置右边文字默认事件
			nameTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					submitClick(v);
				}
			});
		}
	}

	/**
	 *  描述：设置右边图片.
	 * 
	 * @param id
	 *            the new right image resource
	 */
	@SuppressLint("NewApi")
	protected void setRightImg(final int id) {
		ImageView rightImg = (ImageView) XCFindView.byId(this.getWindow(),
				R.id.public_title_img_right);
		if (rightImg != null) {
			rightImg.setVisibility(View.VISIBLE);
			// The id is applied as the background resource, not the image source, so it must be a
			// drawable resource id.
			rightImg.setBackgroundResource(id);
			rightImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					submitClick(v);
				}

			});
		}
	}

	/**
	 * 描述：返回标题右边TextView样式.
	 *
	 * @return the right text
	 */
	public TextView getRightTextview() {
		// Returns the right-hand text view so callers can restyle it; callers should check for
		// null, as the setters do.
		return (TextView) XCFindView.byId(this.getWindow(),
				R.id.public_title_right);
	}

    /**
     * 描述：子类重载实现点击事件．
     * @param v
     */
	public void submitClick(View v) {
		
	}
}
