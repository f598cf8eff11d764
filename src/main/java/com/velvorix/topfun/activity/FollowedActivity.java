/*
 * Lists the users that the logged-in user follows, loaded page by page from UserModel into a
 * BaseListActivity list and shown through FollowedAdapter. It reuses the back button, progress bar
 * and empty-label ids of the fans layout. Each successful page is appended and updates the
 * last-updated label. A page shorter than PAGE_SIZE stops further pull-up loading.
 */
package com.velvorix.topfun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.adapter.FollowedAdapter;
import com.velvorix.topfun.bean.TargetUser;
import com.velvorix.topfun.model.DataCallback;
import com.velvorix.topfun.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 本页面显示用户的关注列表
 *
 */
public class FollowedActivity extends BaseListActivity{
	
	private ImageView icBack;
	private UserModel userModel;
	List<TargetUser> list;
	ProgressBar pB;
	TextView tvEmptyLabel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followed);
		userModel = new UserModel(this);
		list = new ArrayList<TargetUser>();
		initView();
	}
	
	private void initView() {
		icBack = (ImageView)findViewById(R.id.ic_fans_back);
		this.initListView();
		icBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		pB = (ProgressBar)findViewById(R.id.pb_fans);
		tvEmptyLabel = (TextView)findViewById(R.id.tv_empty_label);
		this.setAdapter(new FollowedAdapter(list, FollowedActivity.this));
		pB.setVisibility(View.VISIBLE);
		// The first request asks for page 1 explicitly rather than using currPage.
		this.loadData(1);
	}

	@Override
	protected void clearData() {
		list.clear();
	}

	@Override
	protected void loadData(int page) {
		// Requires a logged-in user. The id is read from UserModel.getLoginedUser() on every call,
		// so with no user this line throws NullPointerException.
		userModel.getFollowedUserList(UserModel.getLoginedUser().getId(), page, PAGE_SIZE, new DataCallback() {
			@Override
			public void onSuccess(Object object) {
				List<TargetUser> followings = (List<TargetUser>)object;
				list.addAll(followings);
				FollowedActivity.this.notifyDataSetChanged();
				FollowedActivity.this.stopRefreshing();
				// Unlike FansActivity, a successful load here also refreshes the last-updated
				// label.
				FollowedActivity.this.refreshLastUpdatedLabel();
				pB.setVisibility(View.INVISIBLE);
				// Judged on the whole list, so an empty later page leaves the label hidden once
				// earlier rows exist.
				if(list == null || list.isEmpty()) {
					tvEmptyLabel.setVisibility(View.VISIBLE);
				}else {
					tvEmptyLabel.setVisibility(View.GONE);
				}
				if(followings == null || followings.size() < PAGE_SIZE) {
					FollowedActivity.this.enablePullUpToRefresh(false);
				}
			}
			
			@Override
			public void onFailure(String description) {
				// A failed page leaves the list and the empty label untouched; only the refresh
				// indicator and progress bar are reset.
				FollowedActivity.this.stopRefreshing();
				pB.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * 页面关闭
	 * @param view
	 */
	public void onClick(View view) {
		this.onBackPressed();
	}

}
