/*
 * Sets up the app process: the constructor registers share platform keys, and onCreate starts the
 * user center and the push service. Screens join a static list through add and leave it through
 * remove. exit finishes each listed activity that is not already finishing.
 */
package com.valrevia.youyouyuer;

import android.app.Activity;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.umeng.socialize.PlatformConfig;

import java.util.LinkedList;

/**
 * 类功能描述：XCApplication.java
 * 类功能描述：全局application名
 * 
 */
public class XCApplication extends Application {
	
	private static LinkedList<Activity> listActivity = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		XCUserCenter.init(this);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}
	/**
	 * 类功能描述:构造方法
	 *
	 */
	public XCApplication() {
		// 微信 AppID 和 AppSecret
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// 新浪微博
		PlatformConfig.setSinaWeibo("YOUR_SINA_WEIBO_APP_KEY", "YOUR_SINA_WEIBO_APP_SECRET");
		// QQ和Qzone appid appkey
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}

	public static void add(Activity act){
		listActivity.add(act);
	}

	public static void remove(Activity act){
		listActivity.remove(act);
	}

	/**
	 * poll removes from the head on each pass, so the list is empty when the loop ends.
	 */
	public static void exit() {
		while(listActivity.size()!=0){
			Activity act = listActivity.poll();
			if (!act.isFinishing()) {
				act.finish();
			}
		}
	}
}
