/*
 * Lets the user pick a share tag, either by tapping one from the full tag list loaded through
 * MediaItemModel or by typing one. The tag goes back to the caller under "tag" with result code 2.
 * A "tagName" extra pre-fills the text field. Whichever path finishes the activity rebuilds
 * intent, bundle and tag, so these fields carry nothing between clicks.
 */
package com.velvorix.topfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.adapter.SubsrcibeListAdapter;
import com.velvorix.topfun.bean.Tag;
import com.velvorix.topfun.model.DataCallback;
import com.velvorix.topfun.model.MediaItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享页面中，编辑或选择标签的Activity
 */
public class EditTagActivity extends BaseActivity implements View.OnClickListener {
	public static final int ACTION_TAG = 2000;
	private MediaItemModel mediaItemModel;
	private ListView lvTag;
	private EditText editText;
	SubsrcibeListAdapter adapter;
	ArrayList<Tag> listTag;
	Intent intent;
	String tag;
	Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_tag);
		mediaItemModel = new MediaItemModel(this);
		listTag = new ArrayList<Tag>();
		initView();
		loadTagData();
	}

	private void initView() {
		findViewById(R.id.ic_share_tag_back).setOnClickListener(this);
		findViewById(R.id.ic_share_tag_finish).setOnClickListener(this);
		lvTag = (ListView) findViewById(R.id.lv_share_link_tag);
		editText = (EditText) findViewById(R.id.et_share_link_tag);
		//将从分享活动中传来的标签名显示
		if (getIntent().getStringExtra("tagName") != null) {
			editText.setText(getIntent().getStringExtra("tagName"));
			// The cursor goes to the trimmed length of the untrimmed text. For " abc " (length 5)
			// it lands at 3, and it can never pass the end because trimming cannot make the text
			// longer.
			editText.setSelection(getIntent().getStringExtra("tagName").trim().length());
			editText.setFocusable(true);
		}

		adapter = new SubsrcibeListAdapter(listTag, EditTagActivity.this);
		lvTag.setAdapter(adapter);
		// Tapping a row returns that tag at once. position is used directly as the index into
		// listTag.
		lvTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent = new Intent(EditTagActivity.this, ShareTextActivity.class);
				bundle = new Bundle();
				tag = listTag.get(position).getTagName();
				bundle.putString("tag", tag);
				intent.putExtras(bundle);
				EditTagActivity.this.setResult(2, intent);
				finish();
			}
		});
	}

	/**
	 * 加载标签
	 */
	private void loadTagData() {
		// Asks for every tag with the argument "all". Results are appended, and a failure is only
		// logged, leaving the list empty.
		mediaItemModel.getTags("all", new DataCallback() {

			@Override
			public void onSuccess(Object object) {
				List<Tag> list = (List<Tag>) object;
				listTag.addAll(list);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String description) {
				Log.e("EditTagActivity", description);
			}
		});
	}

	/**
	 * The back and finish buttons share this handler. Either one returns whatever is typed as the
	 * tag, including an empty string.
	 */
	@Override
	public void onClick(View v) {
		intent = new Intent(EditTagActivity.this, ShareTextActivity.class);
		bundle = new Bundle();
		tag = editText.getText().toString();
		bundle.putString("tag", tag);
		intent.putExtras(bundle);
		EditTagActivity.this.setResult(2, intent);
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		finish();
	}
}
