/*
 * Composes a text or link post, chosen by the integer "type" extra: TYPE_URL shows the link row
 * and TYPE_TEXT hides it. Content, tag and link are each edited in a separate activity started for
 * result, and each value is stored in a field and shown through setTextViews. On commit, the tag
 * and content are checked first. Text posts go straight to MediaItemModel, while link posts have
 * the link checked by a UrlValidator in an AsyncTask and are posted only if it is valid. The
 * screen stays open when a check fails, so the user can correct the input.
 */
package com.velvorix.topfun.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorix.topfun.R;
import com.velvorix.topfun.bean.MediaItem;
import com.velvorix.topfun.bean.Tag;
import com.velvorix.topfun.model.MediaItemModel;

import org.apache.commons.validator.routines.UrlValidator;


public class ShareTextActivity extends BaseActivity{
	private Intent intent;
	private int type;
	/**
	 * Request codes for the content, tag and link editors.
	 */
	private final int REQUESTCODE_TITLE=1;
	private final int REQUESTCODE_TAG=2;
	private final int REQUESTCODE_LINK=3;
	private RelativeLayout rlLink;
	private TextView titleTV;
	private String title;
	private String tagName;
	String link;
	private TextView WriteTitle;
	private TextView WriteTag;
	private TextView WriteLink;
	/**
	 * Tag passed in by the launcher; initView prefills tagName and the tag row from it.
	 */
	private Tag currTag;
	private TextView tvTitle;
	private TextView tvTag;
	private TextView tvLink;
	MediaItemModel  mediaItemModel;
	

	private void initView() {
		rlLink = ((RelativeLayout) findViewById(R.id.rl_share_link));
		this.titleTV = ((TextView) findViewById(R.id.tv_head_share_title));
		tvTitle = ((TextView) findViewById(R.id.tv_share_link_content));
		tvTag = ((TextView) findViewById(R.id.tv_share_link_tag));
		tvLink = ((TextView) findViewById(R.id.tv_share_link_link));
		// Any other type leaves the layout's own heading and keeps the link row visible.
		if(type==MediaItem.TYPE_URL){
			this.titleTV.setText("分享链接");
		}
		else if(type==MediaItem.TYPE_TEXT){
			this.titleTV.setText("发表文字");
			rlLink.setVisibility(View.GONE);
		}
		this.WriteTitle = ((TextView) findViewById(R.id.tv_writeASubject));
		this.WriteTag = ((TextView) findViewById(R.id.tv_writeATag));
		this.WriteLink = ((TextView) findViewById(R.id.tv_writeALink));
		if(currTag!=null){
			tagName = currTag.getTagName();
			setTextViews(tagName, tvTag, WriteTag);
		}
	
	}

	/**
	 * valueView shows the value and labelView is its label. A non-empty value is emphasised (title
	 * colour, 20sp) and the label muted (info colour, 17sp). An empty value swaps the two styles.
	 */
	private void setTextViews(String text, TextView labelView, TextView valueView) {
		valueView.setText(text);
		if (!TextUtils.isEmpty(text)) {
			valueView.setTextColor(getResources().getColor(R.color.textview_share_title));
			valueView.setTextSize(20);
			labelView.setTextColor(getResources().getColor(R.color.textview_share_info));
			labelView.setTextSize(17);
		} else {
			valueView.setTextColor(getResources().getColor(R.color.textview_share_info));
			valueView.setTextSize(17);
			labelView.setTextColor(getResources().getColor(R.color.textview_share_title));
			labelView.setTextSize(20);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case REQUESTCODE_TITLE:
			title = data.getExtras().getString("title");
			setTextViews(title, tvTitle, WriteTitle);
			break;
		case REQUESTCODE_TAG:
			tagName = data.getExtras().getString("tag");
			setTextViews(tagName, tvTag, WriteTag);
			break;
		case REQUESTCODE_LINK:
			link = data.getExtras().getString("link");
			if(!TextUtils.isEmpty(link)&&!link.startsWith("http://")&&!link.startsWith("https://")&&!link.startsWith("ftp://"))link="http://"+link;
			setTextViews(link, tvLink, WriteLink);
			break;
		}
	}

	public void onClick_Share(View view) {
		// A new Intent is built on each click, so extras from an earlier editor never carry over.
		this.intent = new Intent();
		switch (view.getId()) {
		case R.id.rl_share_tag:
			this.intent.setClass(this, EditTagActivity.class);
			if (!TextUtils.isEmpty(tagName))
				this.intent.putExtra("tagName", tagName);
			this.startActivityForResultWithAnimation(this.intent, REQUESTCODE_TAG);
			break;
		case R.id.rl_share_title:
			this.intent.setClass(this, EditTitleActivity.class);
			// The title is passed only when set, so the editor opens prefilled on a later edit.
			if (title != null)
				this.intent.putExtra("title", title);
			this.startActivityForResultWithAnimation(this.intent, REQUESTCODE_TITLE);
			break;
		case R.id.rl_share_link:
			this.intent.setClass(this, EditLinkActivity.class);
			// The post type is passed to the link editor along with the current link, if there is
			// one.
			this.intent.putExtra("type", type);
			if (link != null)
				this.intent.putExtra("link", link);
			this.startActivityForResultWithAnimation(this.intent, REQUESTCODE_LINK);
			break;
		case R.id.ic_share_link_back:
			finish();
			break;
		case R.id.tv_share_commit:// 撰写
			// Commit is blocked by an empty tag or by the literal tag name "没有话题".
			if("没有话题".equals(tagName)||TextUtils.isEmpty(tagName)){
				Toast.makeText(this, "您还没有选择话题，请选择后提交", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only a null title blocks the commit; otherwise the content is whatever
			// EditTitleActivity returned.
			if(null==title){
				Toast.makeText(this, "您还没有输入内容，请填写后提交", Toast.LENGTH_SHORT).show();
				return;
			}
			final MediaItem mi = new MediaItem();
			Tag tag = new Tag();
			tag.setTagName(tagName);
			mi.setContent(title);
			mi.setTag(tag);
			// Text posts are sent and the screen closes at once.
			if(type==MediaItem.TYPE_TEXT){
				mi.setType(MediaItem.TYPE_TEXT);
				mediaItemModel.postMediaItem(mi);
				finish();
			}
			if(type==MediaItem.TYPE_URL){
				mi.setType(MediaItem.TYPE_URL);
				// Validation runs on a background thread and reads the link field directly, so the
				// "" argument passed to execute is not used.
				new AsyncTask<String, Void, String>() {
					protected final String doInBackground(String[] params) {
						UrlValidator validator = new UrlValidator(new String[]{
								"http",
								"https",
								"ftp",
								"www"
						});
						if(validator.isValid(link)){
							return link;
						}
						return null;
					}

					@Override
					protected final void onPostExecute(String httpLink) {
						// Null means the link is invalid: a toast is shown and the screen stays
						// open. Otherwise the validated link is attached and the post is sent.
						if (TextUtils.isEmpty(httpLink)){
							Toast.makeText(ShareTextActivity.this, "您还没有输入正确链接，请重新填写后提交", Toast.LENGTH_SHORT).show();
						}else{
							mi.setLinkUrl(httpLink);
							mediaItemModel.postMediaItem(mi);
							finish();
						}
						
					}
				}.execute("");
				
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_text);
		// The launching intent must carry extras; a missing "type" reads as 0.
		this.type = getIntent().getExtras().getInt("type");
		currTag=(Tag) getIntent().getSerializableExtra("tag");
		mediaItemModel = new MediaItemModel(this);
		initView();

	}
}
