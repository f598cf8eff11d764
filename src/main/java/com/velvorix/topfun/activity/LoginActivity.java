/*
 * Signs a user in either with a typed name and password or through a ShareSDK third-party account
 * (QZone, Sina Weibo or Renren). Both paths end in login(), which hides the keyboard, shows a
 * loading window and asks UserModel to log in. The outcome comes back as a UserEvent on the
 * EventBus and is handled in onEventMainThread. Third-party callbacks are packed into a Message
 * and handed to handleMessage, which calls login() on success. The caller gets RESULT_OK after a
 * successful local login and RESULT_CANCELED when the screen is closed or backed out of.
 */
package com.velvorix.topfun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.velvorix.topfun.R;
import com.velvorix.topfun.bean.UserEvent;
import com.velvorix.topfun.bean.UserEvent.State;
import com.velvorix.topfun.model.UserModel;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener, TextView.OnEditorActionListener, PlatformActionListener {

	/**
	 * The what value that tags ShareSDK callback messages; arg1 then gives the outcome: 1
	 * complete, 2 error, 3 cancel.
	 */
	private static final int MSG_ACTION_SSO_CALLBACK = 1000;
	private EditText edUname, edPwd;
	private TextView tvLogin;
	private UserModel model;

	private void hideInputMethod() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(edPwd.getWindowToken(), 0);
		}
	}

	private void initViews() {
		edUname = (EditText) findViewById(R.id.et_login_uname);
		edPwd = (EditText) findViewById(R.id.et_login_pwd);
		tvLogin = (TextView) findViewById(R.id.tv_login_btn);
		tvLogin.setOnClickListener(this);
		edUname.setSelection(0);
		edPwd.setOnEditorActionListener(this);
		edUname.setOnEditorActionListener(this);

	}

	/**
	 * sns and iconUrl are null on the name and password path; for third-party login sns carries
	 * the platform's user id.
	 */
	private void login(String userName, String password, String platformName,
			String sns, String iconUrl) {
		hideInputMethod();
		showLoadingWindow(tvLogin);
		model.login(true, userName, password, platformName, sns, iconUrl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_fun);

		View dashLine = findViewById(R.id.v_login_dash_line);
		dashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		model = new UserModel(this);
		// Registered here and unregistered in onDestroy, so login results reach onEventMainThread
		// only while this screen exists.
		EventBus.getDefault().register(this);
		initViews();
		ShareSDK.initSDK(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
		EventBus.getDefault().unregister(this);

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String uname, pwd;
		boolean handled = false;
		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:
			uname = edUname.getText().toString();
			pwd = edPwd.getText().toString();
			// Empty fields are skipped without any message, but the done action is still reported
			// as handled.
			if (!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(pwd)) {
				login(uname, pwd, "local", null, null);
			}
			handled = true;
			break;
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		String uname, pwd;
		Intent intent;
		switch (v.getId()) {
		// With no break, this case falls into the close case, so the login screen finishes with
		// RESULT_CANCELED right after starting registration.
		case R.id.tv_register_btn:
			intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			startActivityWithAnimation(intent);
		case R.id.ic_login_close:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;

		case R.id.tv_login_btn:
			uname = edUname.getText().toString();
			pwd = edPwd.getText().toString();
			if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(pwd)) {
				Toast.makeText(LoginActivity.this, "用户名密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				login(uname, pwd, "local", null, null);
			}
			break;
		case R.id.iv_sns_qq:
			ssoLogin(QZone.NAME);
			break;
		case R.id.iv_sns_weibo:
			ssoLogin(SinaWeibo.NAME);
			break;
		case R.id.iv_sns_renren:
			ssoLogin(Renren.NAME);
			break;
		}
	}

	private void ssoLogin(String platformName) {
		Platform pl = ShareSDK.getPlatform(this, platformName);
		pl.setPlatformActionListener(this);
		// Asks the platform for the signed-in user's info; the result arrives in onComplete,
		// onError or onCancel on this listener.
		pl.showUser(null);
	}

	private long mExitTime;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always sets RESULT_CANCELED and finishes, then still passes the key on to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The loading window is dismissed for every event; only the three login states below act, and
	 * any other state is ignored.
	 */
	public void onEventMainThread(UserEvent message) {
		Log.e("LoginActivity", message.toString());
		dismissLoadingWindow();
		if (message.currState == State.loginFailedAtPWD) {
			Toast.makeText(LoginActivity.this, "用户名密码输入错误，请重新输入",
					Toast.LENGTH_SHORT).show();
		} else if (message.currState == State.loginLocalSuccess) {
			setResult(Activity.RESULT_OK);
			finish();
		} else if (message.currState == State.loginFailedAtServer) {
			showToast("登陆失败");
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_SSO_CALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		// Handed to UIHandler with this activity as the callback, so the outcome is handled in
		// handleMessage rather than inside the SDK callback.
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_SSO_CALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);

	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		throwable.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_SSO_CALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (MSG_ACTION_SSO_CALLBACK == msg.what) {
			switch (msg.arg1) {
			case 1: {
				Platform plat = (Platform) msg.obj;
				// Name, user id and icon come from the platform's stored user data; the password
				// is null on this path.
				login(plat.getDb().getUserName(), null, plat.getName(), plat.getDb().getUserId(), plat.getDb().getUserIcon());
			}
				break;
			case 2:
			case 3: {
				showToast("第三方登陆失败");
			}
				break;
			}
		}
		return false;
	}
}
