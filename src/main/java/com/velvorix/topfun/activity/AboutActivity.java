/*
 * Shows the activity_about layout; onClick finishes the screen whichever view calls it, so it
 * serves as a close action.
 */
package com.velvorix.topfun.activity;

import android.os.Bundle;
import android.view.View;

import com.velvorix.topfun.R;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

	public void onClick(View v) {
		finish();
	}
}
