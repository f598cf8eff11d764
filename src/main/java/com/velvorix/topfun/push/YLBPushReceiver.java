/*
 * Handles JPush broadcasts. A new registration ID is saved through PushCache, and a tapped
 * notification opens NoteDetailActivity for the topic named in the notification's extra JSON.
 * Received messages and received notifications fall into branches that take no action. onReceive
 * picks the branch by comparing the intent action with the JPush constants, and openNotification
 * does the parsing and the activity launch.
 */
package com.velvorix.topfun.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonSyntaxException;

import com.velvorix.topfun.home.activity.NoteDetailActivity;
import com.velvorix.topfun.push.model.PushTopicBean;
import com.velvorix.topfun.utils.AppLogUtil;
import com.velvorix.topfun.utils.JSONUtil;

public class YLBPushReceiver extends BroadcastReceiver    {
	// 自定义通知栏
	private NotificationManager nm;
	@Override
	public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				// 获取NotificationManager实例
				if (nm == null) {
					nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
				}
				// The actions are mutually exclusive, so at most one branch runs, and an action
				// that matches none of them is ignored.
				if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent
					.getAction())) {
				//缓存注册ID
				String regId=bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
				// Saved so that PushCache.loadReId can return it later.
				PushCache.cacheRegisterId(regId);
			}else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
					.getAction())) {
				//接受到消息
			} else if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
					.getAction())) {
				//接受通知
			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
					.getAction())) {
				//打开通知
				openNotification(context,bundle);
			}
	}

	/**
	 * 接受通知
	 * @param context
	 * @param bundle
	 */
	private void receivingNotification(Context context, Bundle bundle) {
		String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		String text = bundle.getString(JPushInterface.EXTRA_ALERT);
		String topic=bundle.getString(JPushInterface.EXTRA_EXTRA);
	}

	/**
	 * 打开通知的通知
	 */
	private void openNotification(Context context, Bundle bundle) {
		//打开通知跳转到帖子详情页
		String topic=bundle.getString(JPushInterface.EXTRA_EXTRA);
		AppLogUtil.e(topic);
		// The payload in EXTRA_EXTRA is JSON, and Gson maps its keys onto PushTopicBean by field
		// name. An absent payload or one that is no JSON opens nothing.
		PushTopicBean pushTopicBean;
		try {
			pushTopicBean= JSONUtil.gson.fromJson(topic,PushTopicBean.class);
		} catch (JsonSyntaxException e) {
			return;
		}
		if (pushTopicBean == null) return;
		AppLogUtil.e(pushTopicBean.topicId);
		AppLogUtil.e(pushTopicBean.topicName);
		Intent intent = new Intent(context, NoteDetailActivity.class);
		// A BroadcastReceiver's context is not an Activity, and Android requires this flag to
		// start an activity from such a context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The whole bean is passed as a Serializable extra under the key push_note.
		intent.putExtra("push_note",pushTopicBean);
		context.startActivity(intent);
	}
	
}
