/*
 * Edits the user's signature, which is passed in as the "sign" extra, within a 15-character budget
 * shown as a remaining count. The save label takes the yellow selector colour once the text
 * differs from the original, and turns gray when it matches again. Saving returns the trimmed text
 * to the caller as RESULT_OK and sends it through UserModel. Backing out with an unsaved non-empty
 * change asks for confirmation first.
 */
package com.velvorix.topfun.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.model.DataCallback;
import com.velvorix.topfun.model.UserModel;

public class SignActivity extends BaseActivity {

	TextView tvSave;
	TextView tvTextNum;
	EditText edSign;
	ColorStateList csl;
	private UserModel model;
	/**
	 * Signature at launch, which may be null. Edits are compared with it to decide the save
	 * styling and whether the back prompt appears.
	 */
	String originalSign;
	
	private void initViews() {
		tvSave = (TextView)findViewById(R.id.tv_sign_save);
		tvTextNum = (TextView)findViewById(R.id.tv_sign_char_num);
		edSign = (EditText)findViewById(R.id.et_sign);
		if(!TextUtils.isEmpty(originalSign)){
			edSign.setText(originalSign);
			// The remaining count is 15 minus the length, so "hello" shows 10.
			tvTextNum.setText(""+(15-originalSign.length()));
			tvSave.setTextColor(csl);
		}
		edSign.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Both branches show 15 minus the current length; only the save colour differs.
				if (!s.toString().equals(originalSign)) {
					int len = 15 - edSign.getText().toString().length();
					tvTextNum.setText("" + len);
					tvSave.setTextColor(csl);
				} else {
					tvTextNum.setText("" + (15 - s.length()));
					tvSave.setTextColor(getResources().getColor(R.color.gray));
				}
			}
		});
	}

	final void saveSign(){
		Intent data = new Intent();
		// The result is set before the update request, so it is already in place when finish()
		// runs.
		data.putExtra("sign", edSign.getText().toString().trim());
		this.setResult(RESULT_OK, data);
		this.model.updateUserSetting("sign", edSign.getText().toString().trim(), new DataCallback() {
			@Override
			public void onSuccess(Object responseObject) {
				showToast("成功更新签名");
			}
			@Override
			public void onFailure(String error) {
				showToast("网络不给力，签名更新失败");
				finish();
			}
		});
		finish();
	}
	
	private AlertDialog showConfirmDialog(){
		return new AlertDialog.Builder(this).setTitle("更新签名").setMessage("是否要修改签名")
			.setPositiveButton("修改", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Confirming saves, which also closes the screen.
					saveSign();
				}
			})
			.setNegativeButton("不修改", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
					// Declining closes without setting a result.
					SignActivity.this.finish();
				}
			})
			.create();
	}
	
	@Override
	public void onBackPressed() {
		// Clearing the field, or leaving it unchanged, exits without a prompt; only a non-empty
		// edit asks first.
		if (!TextUtils.isEmpty(edSign.getText()) && !edSign.getText().toString().equals(originalSign)) {
			showConfirmDialog().show();
		}else{
			super.onBackPressed();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		originalSign = getIntent().getStringExtra("sign");
		csl = getResources().getColorStateList(R.color.yellow_text_selector);
		model =new UserModel(this);
		initViews();
	}

	public void onclick_Sign(View v) {
		switch (v.getId()) {
		case R.id.ic_back:
			// The back icon goes through the same prompt as the system back key.
			onBackPressed();
			break;
		case R.id.tv_sign_save:
			saveSign();
			break;
		}
	}
}
