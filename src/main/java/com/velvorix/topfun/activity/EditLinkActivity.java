/*
 * Lets the user edit either a link or free text for a share, then returns it to the caller with
 * result code 3 under the keys "link" and "type". The "type" extra picks the mode and defaults to
 * TYPE_TEXT. Only in URL mode is the incoming "link" extra shown and the entry checked with
 * UrlValidator before returning.
 */
package com.velvorix.topfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorix.topfun.R;
import com.velvorix.topfun.bean.MediaItem;

import org.apache.commons.validator.routines.UrlValidator;

public class EditLinkActivity extends BaseActivity implements View.OnClickListener {

	private EditText editText;
	private String link;
	private int type;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_link);
		type = getIntent().getIntExtra("type", MediaItem.TYPE_TEXT);
		if (type == MediaItem.TYPE_URL) {
			link = getIntent().getStringExtra("link");
		}
		initView();
	}

	private void initView() {
		editText = (EditText) findViewById(R.id.et_edit_link);
		tvTitle = (TextView) findViewById(R.id.tv_head_link_tag);
		if (type == MediaItem.TYPE_URL) {
			tvTitle.setText("链接");
			editText.setText(link);
		} else if (type == MediaItem.TYPE_TEXT) {
			tvTitle.setText("内容");
			editText.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.ic_share_link_back).setOnClickListener(this);
		findViewById(R.id.ic_share_link_finish).setOnClickListener(this);
	}

	/**
	 * Both the back and finish buttons land here, and nothing checks which view was clicked.
	 * Either button therefore validates and returns a result.
	 */
	@Override
	public void onClick(View v) {
		String urlStr = editText.getText().toString();
		if (MediaItem.TYPE_URL == type) {
			String[] schemes = { "http", "https", "ftp" };
			// Empty input skips validation and is returned as an empty link.
			if (!TextUtils.isEmpty(urlStr)) {
				if (!urlStr.startsWith("http://")&&!urlStr.startsWith("https://")&&!urlStr.startsWith("ftp://")) {
					urlStr = "http://" + urlStr;
				}

				UrlValidator urlValidator = new UrlValidator(schemes);
				if (!urlValidator.isValid(urlStr)) {
					Toast.makeText(this, "您还没有输入正确链接，请重新填写后提交", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
		Bundle bundle = new Bundle();
		// The text is returned as typed, not the scheme-prefixed urlStr.
		bundle.putString("link", editText.getText().toString());
		bundle.putInt("type", type);
		Intent mIntent = new Intent(EditLinkActivity.this, ShareTextActivity.class);
		mIntent.putExtras(bundle);
		this.setResult(3, mIntent);
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		finish();
	}
}
