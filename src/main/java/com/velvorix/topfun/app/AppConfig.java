package com.velvorix.topfun.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.velvorix.topfun.BuildConfig;

import java.util.UUID;

/**
 * Device, screen and server settings of the app.
 */
public class AppConfig {

    /** The setting that names the API host; without it the app talks to its own server. */
    public static final String API_HOST_SETTING = "topfun.api.host";
    private static final String DEFAULT_API_HOST = "http://backend.example";

    private final Context context;

    AppConfig(Context context) {
        this.context = context;
    }

    /**
     * ANDROID_ID when the device has one, else an id made once and kept in the preferences.
     */
    public String getDeviceID() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sp = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
            id = sp.getString("device_id", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("device_id", id).apply();
            }
        }
        return id;
    }

    /** The base URL, without a trailing slash: the service paths start with "/". */
    public String getApiHostUrl() {
        return System.getProperty(API_HOST_SETTING, DEFAULT_API_HOST);
    }

    public int getWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public float getDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    public String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }
}
