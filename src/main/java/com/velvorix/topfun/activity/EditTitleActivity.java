/*
 * Edits the title of a share. A "title" extra, trimmed, pre-fills the field with the cursor at its
 * end. Pressing either the back icon or the finish text returns the current text under "title"
 * with result code 1 to the caller.
 */
package com.velvorix.topfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.topfun.R;

/**
 * 分享页面，编辑标题的Activity
 */
public class EditTitleActivity extends BaseActivity implements View.OnClickListener {
	private Bundle bundle;
	private EditText editText;
	private ImageView icBack;
	private TextView icFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_title);
		initView();
	}

	private void initView() {
		editText = (EditText) findViewById(R.id.et_share_link_title);
		/*
		 * 如果从分享页面捕获到title，显示之
		 */
		if (getIntent().getStringExtra("title") != null) {
			editText.setText(getIntent().getStringExtra("title").trim());
			editText.setSelection(getIntent().getStringExtra("title").trim().length());
		}
		icBack = (ImageView) findViewById(R.id.ic_share_title_back);
		icBack.setOnClickListener(this);
		icFinish = (TextView) findViewById(R.id.ic_share_title_finish);
		icFinish.setOnClickListener(this);
	}

	/**
	 * Nothing checks which view was clicked or what the text holds. Back therefore also saves, and
	 * an empty title comes back as an empty string.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		bundle = new Bundle();
		bundle.putString("title", editText.getText().toString());
		intent = new Intent(EditTitleActivity.this, ShareTextActivity.class);
		intent.putExtras(bundle);
		EditTitleActivity.this.setResult(1, intent);
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		finish();
	}
}
