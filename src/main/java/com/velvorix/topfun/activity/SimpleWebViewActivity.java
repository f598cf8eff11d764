/*
 * Shows the page from the "link" extra in a WebView with JavaScript on, under a fixed title, and
 * any click handled by onClick closes the screen. Links followed inside the page load in the same
 * WebView through LinkWebViewClient. onDestroy removes the WebView's child views and destroys it.
 */
package com.velvorix.topfun.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvorix.topfun.R;

public class SimpleWebViewActivity extends BaseActivity {
	private String link;
	private WebView contentWebView;
	private ProgressBar progressBar;
	private TextView tvTitle;
	
	private void initViews(){
		contentWebView = (WebView) findViewById(R.id.wv_text_detail);
		progressBar = (ProgressBar)findViewById(R.id.pb_text_detail);
		tvTitle = (TextView) findViewById(R.id.tv_title_text_detail);
		tvTitle.setText("链接详情");
		// The progress bar is hidden from the start and is not shown again in this class.
		progressBar.setVisibility(View.INVISIBLE);
		WebSettings settings =contentWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		contentWebView.loadUrl(link);
		contentWebView.setWebViewClient(new LinkWebViewClient());
		
	}
	public void onClick(View v){
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_detail);
		link = getIntent().getStringExtra("link");
		initViews();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		contentWebView.removeAllViews();
		contentWebView.destroy();
	}
	

	/**
	 * Keeps followed links inside this WebView.
	 */
	private class LinkWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Loading the URL here and returning true keeps navigation inside this view instead of
			// handing it to another app.
			return true;
		}
	}
}
