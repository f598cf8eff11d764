/*
 * Shows the fans of the user whose id arrives as "targetUserId", loading them page by page from
 * UserModel into a list managed by BaseListActivity. Each successful page is appended to list, the
 * same list given to FansAdapter. The progress bar shows until the first response, and the empty
 * label reflects the whole combined list. A page shorter than PAGE_SIZE switches off further
 * pull-up loading.
 */
package com.velvorix.topfun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.adapter.FansAdapter;
import com.velvorix.topfun.bean.TargetUser;
import com.velvorix.topfun.model.DataCallback;
import com.velvorix.topfun.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 与用户的我的关注页面相似, 显示用户的粉丝列表
 *
 */
public class FansActivity extends BaseListActivity{
	
	private ImageView icBack;
	private UserModel userModel;
	private String targetUserId;
	List<TargetUser> list;
	ProgressBar pB;
	TextView tvEmptyLabel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans);
		userModel = new UserModel(this);
		list = new ArrayList<TargetUser>();
		targetUserId = getIntent().getStringExtra("targetUserId");
		initView();
	}
	
	private void initView() {
		icBack = (ImageView)findViewById(R.id.ic_fans_back);
		this.initListView();
		this.setAdapter(new FansAdapter(list, FansActivity.this));
		icBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pB = (ProgressBar)findViewById(R.id.pb_fans);
		tvEmptyLabel = (TextView)findViewById(R.id.tv_empty_label);
		// Shown before the first request and hidden by either callback.
		pB.setVisibility(View.VISIBLE);
		/*
		 * 初始化数据
		 */
		this.loadData(currPage);
	}

	@Override
	protected void clearData() {
		list.clear();
	}

	@Override
	protected void loadData(int page) {
		userModel.getFans(targetUserId, page, PAGE_SIZE, new DataCallback() {
			@Override
			public void onSuccess(Object object) {
				List<TargetUser> fans = (List<TargetUser>)object;
				list.addAll(fans);
				FansActivity.this.notifyDataSetChanged();
				FansActivity.this.stopRefreshing();
				pB.setVisibility(View.INVISIBLE);
				if(list == null || list.isEmpty()) {
					tvEmptyLabel.setVisibility(View.VISIBLE);
				} else {
					tvEmptyLabel.setVisibility(View.GONE);
				}
				// A short or empty page means there are no more fans. A full page of PAGE_SIZE
				// items keeps pull-up on; anything fewer turns it off.
				if(fans == null || fans.size() < PAGE_SIZE) {
					FansActivity.this.enablePullUpToRefresh(false);
				}
			}
			
			@Override
			public void onFailure(String description) {
				// On failure, the list and the empty label are left as they were.
				FansActivity.this.stopRefreshing();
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
