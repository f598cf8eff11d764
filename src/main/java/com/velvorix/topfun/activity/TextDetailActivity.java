/*
 * Shows the full text of one media item in a WebView. onCreate reads the item from the "item"
 * intent extra. initViews then sets up the WebView, titles the screen with the item's tag name and
 * asks the model for the item's HTML. The HTML is loaded into the WebView when it arrives, and the
 * progress bar is hidden on success or failure.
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
import com.velvorix.topfun.bean.MediaItem;
import com.velvorix.topfun.model.DataCallback;
import com.velvorix.topfun.model.MediaItemModel;

public class TextDetailActivity extends BaseActivity {
	WebView contentWebView;
	ProgressBar progressBar;

	private MediaItem mediaItem;
	private TextView tvTitle;
	private MediaItemModel model;

	private void initViews() {
		contentWebView = (WebView) findViewById(R.id.wv_text_detail);

		WebSettings webSettings = contentWebView.getSettings();
		// JavaScript is switched on so that scripts inside the fetched HTML can run.
		webSettings.setJavaScriptEnabled(true);
		contentWebView.setWebViewClient(new DetailWebViewClient());

		progressBar = (ProgressBar) findViewById(R.id.pb_text_detail);
		tvTitle = (TextView) findViewById(R.id.tv_title_text_detail);
		tvTitle.setText(mediaItem.getTag().getTagName());

		model = new MediaItemModel(this);
		model.getTextDetail(mediaItem.getId(), new DataCallback() {
			@Override
			public void onSuccess(Object result) {
				String html = (String) result;
				// The HTML is loaded from a string, together with a base URL and UTF-8 encoding,
				// rather than fetched from a page address.
				contentWebView.loadDataWithBaseURL("blarg://ignored", html, "text/html", "UTF-8", null);
				progressBar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onFailure(String message) {
				progressBar.setVisibility(View.INVISIBLE);
			}
		});
	}

	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_detail);
		// mediaItem has to be set before initViews, which reads its tag and id.
		mediaItem = (MediaItem) getIntent().getSerializableExtra("item");
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// After the activity's own teardown, the WebView's child views are removed and the WebView
		// is destroyed.
		contentWebView.removeAllViews();
		contentWebView.destroy();
	}

	private class DetailWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
