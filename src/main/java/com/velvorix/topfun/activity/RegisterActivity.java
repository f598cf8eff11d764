/*
 * Registers a new user from a name, a password typed twice and a cropped avatar image. Submitting,
 * by the button or the keyboard's done action, runs validate() and then register(), which hands
 * the name, password and croppedFile to UserModel and shows a loading window. The outcome returns
 * as a UserEvent on the EventBus; onEventMainThread reports it and closes the screen on success.
 * The avatar is chosen through TakePhotoDialog, whose buttons are routed back into onClick.
 */
package com.velvorix.topfun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.bean.UserEvent;
import com.velvorix.topfun.model.UserModel;
import com.velvorix.topfun.view.CircleImageView;
import com.velvorix.topfun.view.LoadingDialog;
import com.velvorix.topfun.view.TakePhotoDialog;

import de.greenrobot.event.EventBus;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		TextView.OnEditorActionListener {

	private EditText edUname, edPwd, edPwdCopy;
	private TextView tvRegister;
	private UserModel model;
	private CircleImageView ivHeadIcon;
	private TakePhotoDialog takePhotoDialog;

	private void hideInputMethod() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(tvRegister.getWindowToken(), 0);
	}

	private void initViews() {
		edUname = (EditText) findViewById(R.id.et_register_uname);
		edPwd = (EditText) findViewById(R.id.et_register_pwd);
		edPwdCopy = (EditText) findViewById(R.id.et_register_pwdcopy);
		tvRegister = (TextView) findViewById(R.id.tv_register_btn);
		tvRegister.setOnClickListener(this);
		ivHeadIcon = (CircleImageView) findViewById(R.id.ic_ad_register_userImage);

		edUname.setSelection(0);
		edPwd.setOnEditorActionListener(this);
		edPwdCopy.setOnEditorActionListener(this);
		edUname.setOnEditorActionListener(this);

		loadingDialog = new LoadingDialog(this);
	}

	private void register() {
		hideInputMethod();
		String uname = edUname.getText().toString();
		String pwd = edPwd.getText().toString();
		// croppedFile is inherited and set by the photo or gallery flow; validate has already
		// checked that it exists.
		model.register(uname, pwd, croppedFile);
		showLoadingWindow(edPwd);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		model = new UserModel(this);
		EventBus.getDefault().register(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:
			if (validate()) {
				register();
			}
			handled = true;
			break;
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every click before dispatch.
		hideInputMethod();
		switch (v.getId()) {
		case R.id.fl_register_head:
		case R.id.ic_ad_register_userImage:
			// A new dialog per tap; the photo, gallery and cancel cases below use whichever
			// instance was shown last.
			takePhotoDialog = new TakePhotoDialog(this);
			takePhotoDialog.show(v);
			break;
		case R.id.tv_photo_dialog_take_photo:
			takePhoto();
			break;
		case R.id.tv_gallery_dialog_take_photo:
			chooseFromGallery();
			break;
		case R.id.tv_cancel_dialog_take_photo:
			takePhotoDialog.dismiss();
			break;
		case R.id.tv_register_btn:
			if (validate()) {
				register();
			}
			break;
		case R.id.ic_register_close:
			finish();
			break;
		}
	}

	@Override
	protected void afterCropped(int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			// Only a successful crop shows the image; the dialog is dismissed on any result.
			bitmapUtils.display(ivHeadIcon, croppedFile.getAbsolutePath());
		}
		takePhotoDialog.dismiss();
	}

	/**
	 * Checks in order and stops at the first failure: an empty field, then a password mismatch
	 * (both password fields are cleared), then a missing avatar (the photo dialog opens). Only
	 * when all pass does it return true. For example, pwd "abc" and copy "abd" returns false and
	 * empties both fields.
	 */
	private boolean validate() {
		boolean flag = false;
		String uname = edUname.getText().toString();
		String pwd = edPwd.getText().toString();
		String copy = edPwdCopy.getText().toString();
		if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(pwd)
				|| TextUtils.isEmpty(copy)) {
			showToast("用户名密码不能为空");
		} else if (!pwd.equals(copy)) {
			showToast("两次输入的密码不一致，请重新输入");
			edPwd.setText(null);
			edPwdCopy.setText(null);
		} else if (croppedFile == null || !croppedFile.exists()) {
			showToast("请设置头像");
			takePhotoDialog = new TakePhotoDialog(this);
			takePhotoDialog.show(tvRegister);
			hideInputMethod();
		} else {
			flag = true;
		}
		return flag;
	}

	public void onEventMainThread(UserEvent message) {
		Log.e("RegisterActivity", message.toString());
		dismissLoadingWindow();
		// Only the three register states act; any other state just closes the loading window. The
		// name shown is the field's trimmed text at the time the event arrives.
		switch (message.currState) {
			case registerDuplicateName:
				this.showToast("当前用户"+this.edUname.getText().toString().trim()+"已经注册");
				break;
			case registerFailedAtServer:
				this.showToast("注册失败");
				break;
			case registerSuccess:
				this.showToast("当前用户"+this.edUname.getText().toString().trim()+"注册成功");
				finish();
				break;
		}
	}

	private long mExitTime;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
