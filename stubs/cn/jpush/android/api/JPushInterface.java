package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the JPush SDK, a push service that can't be had here. It hands on what it is given:
 * init hands out a registration id (System property "jpush.registration.id", else a fresh random
 * one) by broadcasting ACTION_REGISTRATION_ID to the app, and deliver sends any JPush broadcast
 * (such as ACTION_NOTIFICATION_OPENED with EXTRA_EXTRA) to the app's receiver. stopPush and
 * resumePush turn delivery off and on; while stopped, deliver drops notifications and messages.
 * The stopped state is kept in the app's preferences, as the push service keeps it across restarts.
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String STATE = "jpush_state";
    private static final String STOPPED = "stopped";

    private static SharedPreferences state(Context context) {
        return context.getSharedPreferences(STATE, Context.MODE_PRIVATE);
    }

    public static void stopPush(Context context) {
        state(context).edit().putBoolean(STOPPED, true).commit();
    }

    public static void resumePush(Context context) {
        state(context).edit().putBoolean(STOPPED, false).commit();
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_REGISTRATION_ID,
                System.getProperty("jpush.registration.id", UUID.randomUUID().toString().replace("-", "")));
        deliver(context, ACTION_REGISTRATION_ID, extras);
    }

    /** Sends a JPush broadcast to the app, as the push service would (category = app package). */
    public static void deliver(Context context, String action, Bundle extras) {
        if (!ACTION_REGISTRATION_ID.equals(action) && state(context).getBoolean(STOPPED, false)) {
            return;
        }
        String pkg = context.getPackageName();
        Intent intent = new Intent(action).addCategory(pkg).setPackage(pkg).putExtras(extras);
        context.sendBroadcast(intent);
    }
}
