/*
 * Opens the chat screen for the consultation named in a tapped push notification. It passes on the
 * raw extras, the consultation id from key "c" and whether that chat is open at the moment.
 */
package com.valrevia.youyouyuer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrevia.youyouyuer.XCUserCenter;
import com.valrevia.youyouyuer.ui.chat.ChattingRoomActivity;
import com.valrevia.youyouyuer.utils.XCJson;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送：点击通知后打开该咨询的会话（会话已打开时交给它显示新消息）
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			return;
		}
		String extras = intent.getExtras().getString(JPushInterface.EXTRA_EXTRA);
		String consultid = XCJson.getJsonObject(extras).optString("c", "");
		Bundle bundle = new Bundle();
		bundle.putString(JPushInterface.EXTRA_EXTRA, extras);
		bundle.putString("consultid", consultid);
		// "true" when the id matches XCUserCenter.currentConsultid, otherwise "false"; a missing
		// "c" gives an empty id.
		bundle.putString("isactivity", String.valueOf(consultid.equals(XCUserCenter.currentConsultid)));
		Intent chat = new Intent(context, ChattingRoomActivity.class);
		chat.putExtras(bundle);
		// NEW_TASK is required to start an activity from a receiver context; SINGLE_TOP reuses the
		// chat screen when it is already on top.
		chat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(chat);
	}
}
