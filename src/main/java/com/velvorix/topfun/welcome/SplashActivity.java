/*
 * Shows a splash image with a fade-in scale animation and checks the stored account. It then
 * starts background loading on its own thread and, after a three-second countdown, opens either
 * the welcome screen for a first-time user or the home screen, finishing itself either way. The
 * loading thread and the countdown run independently, so the screen switch does not wait for
 * loading to complete.
 */
package com.velvorix.topfun.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.config.ConfigManager;
import com.velvorix.topfun.home.HomeDataManager;
import com.velvorix.topfun.home.activity.HomeActivity;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseActivity {


	private ImageView runImage;
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		runImage = get(this, R.id.splash_img);

		AppProxy.getInstance().getAccountManager().checkAccount();
		runAnimation();

		// Network work runs off the main thread; any exception inside it is printed and swallowed,
		// so the countdown still moves the user on.
		new Thread(this::location).start();
		jumpTimer();
	}

	private void jumpTimer() {
		// Ticks every 1000 ms are ignored; only onFinish, after 3000 ms, acts.
		timer = new CountDownTimer(3000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				if (AppProxy.getInstance().getAccountManager().isFirstTimeUseYLB()) {
					Intent intent = new Intent(SplashActivity.this, WelcomeActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.welcome_fade_in, R.anim.welcome_fade_out);
					finish();
				}


			}

		}.start();
	}

	private void location() {
		try {
			// First-time users only trigger the location lookup; returning users get a connection
			// check and a network preload for the home screen.
			if (AppProxy.getInstance().getAccountManager().isFirstTimeUseYLB())
				ConfigManager.getInstance().loaction();
			else {
				ConfigManager.getInstance().checkConnect();
				HomeDataManager.getInstance().loadAssortFromNet();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void runAnimation() {
		Animation mFadeInScale = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_in_scale);
		// At 4000 ms the animation outlasts the 3000 ms countdown, so the next screen opens before
		// it ends.
		mFadeInScale.setDuration(4000);
		runImage.startAnimation(mFadeInScale);
	}


	@Override
	protected void onDestroy() {
		// A splash left before the timer fires opens no next screen.
		timer.cancel();
		super.onDestroy();
	}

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
