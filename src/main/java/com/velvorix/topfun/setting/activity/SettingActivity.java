/*
 * Settings screen that opens user info and web pages, logs out, toggles push delivery and runs a
 * cache-clearing animation. onCreate inflates the layout, looks up the views and attaches this
 * activity as the click handler. It then fills the version text, the push switch image and the
 * logout button from app state, an order that keeps every field set before it is used. Clicks are
 * routed by view id in onClick. Resume and pause are reported to the analytics agent.
 */
package com.velvorix.topfun.setting.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.setting.cache.SwitchCache;
import com.umeng.analytics.MobclickAgent;

import cn.jpush.android.api.JPushInterface;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout personLayout, clearLayout, versionLayout, pushLayout, authorLayout, aboutLayout;
    private ImageView cacheIcon;
    private TextView versionTv;
    private ImageView mSwitch;
    private TextView btnLogout;
    private RelativeLayout logoutLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        buildTitle(R.id.setting_include, "设置", 0);
        initViews();
        setClickListener();
        initData();
    }

    /**
     * Reads state only from onCreate, so a login or switch change made elsewhere shows only when
     * the screen is recreated.
     */
    private void initData() {
        versionTv.setText(AppProxy.getInstance().getAppConfig().getAppVersion());
        // Status 1 shows the on image; any other stored value shows off, matching toggleSwitch.
        mSwitch.setImageResource(SwitchCache.loadStatus() == 1 ? R.drawable.on : R.drawable.off);
        // When logged out, the button is both hidden and disabled, and the row behind it takes the
        // plain white color.
        if (AppProxy.getInstance().getAccountManager().isAccountLogin()) {
            btnLogout.setEnabled(true);
            btnLogout.setVisibility(View.VISIBLE);
            logoutLayout.setBackgroundColor(getResources().getColor(R.color.setting_white));
        } else {
            btnLogout.setEnabled(false);
            btnLogout.setVisibility(View.GONE);
            logoutLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }

    }

    private void setClickListener() {
        personLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        pushLayout.setOnClickListener(this);
        authorLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        mSwitch.setOnClickListener(this);
    }

    private void initViews() {
        personLayout = get(this, R.id.setting_layout_person);
        clearLayout = get(this, R.id.setting_layout_cache);
        versionLayout = get(this, R.id.setting_layout_version);
        pushLayout = get(this, R.id.setting_layout_push);
        authorLayout = get(this, R.id.setting_layout_author);
        aboutLayout = get(this, R.id.setting_layout_about);
        cacheIcon = get(this, R.id.setting_icon_cache);
        versionTv = get(this, R.id.setting_version_tv);
        mSwitch = get(this, R.id.setting_icon_switch);
        btnLogout = get(this, R.id.setting_logout);
        logoutLayout = get(this, R.id.setting_real);
    }

    /**
     * The user-info page needs a logged-in account; without one, only a hint toast appears.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_layout_person:
                if (AppProxy.getInstance().getAccountManager().isAccountLogin()) {
                    Intent intent = new Intent(this, SettingUserinfoActivity.class);
                    startActivity(intent);
                } else {
                    showToast(getString(R.string.need_login_hint));
                }
                break;
            case R.id.setting_layout_cache:
                clearAppCache();
                break;
            case R.id.setting_icon_switch:
                toggleSwitch();
                break;
            case R.id.setting_layout_author:
                jumpWeb("author");
                break;
            case R.id.setting_layout_about:
                jumpWeb("about");
                break;
            case R.id.setting_logout:
                logout();
                break;
        }
    }

    private void toggleSwitch() {
        // Toggles between 1 and 0. Any stored value other than 1 counts as off and becomes 1.
        // The push service is stopped or resumed with it.
        if (SwitchCache.loadStatus() == 1) {
            SwitchCache.cache(0);
            mSwitch.setImageResource(R.drawable.off);
            JPushInterface.stopPush(this);
        } else {
            SwitchCache.cache(1);
            mSwitch.setImageResource(R.drawable.on);
            JPushInterface.resumePush(this);
        }
    }

    /**
     * Logs out through the account manager and closes the screen, so nothing here needs refreshing
     * afterwards.
     */
    private void logout() {
        AppProxy.getInstance().getAccountManager().logout();
        finish();
    }

    /**
     * key goes into the intent's come_from extra, either author or about as passed from onClick.
     */
    private void jumpWeb(String key) {
        Intent intent = new Intent(this, WebAboutActivity.class);
        intent.putExtra("come_from", key);
        startActivity(intent);
    }

    // Plays a spin animation and shows a toast when the timer ends; no files are deleted here.
    private void clearAppCache() {
        try {
            // Disabling the row blocks repeated taps until onFinish enables it again.
            clearLayout.setEnabled(false);
            final Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate360);
            rotateAnim.setInterpolator(new LinearInterpolator());
            // Each spin lasts 500 ms; the timer below stops the animation after about 1500 ms,
            // three spin lengths.
            rotateAnim.setDuration(500);
            cacheIcon.startAnimation(rotateAnim);
            // Ticks every 500 ms with nothing to do; only onFinish acts.
            new CountDownTimer(1500, 500) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    showToast("已清除缓存");
                    // Cancelling and clearing the animation resets the icon before the row is
                    // usable again.
                    rotateAnim.cancel();
                    cacheIcon.clearAnimation();
                    clearLayout.setEnabled(true);
                }
            }.start();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * onPause and onResume forward to the analytics agent so it can pair each resume with a pause
     * for this activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
