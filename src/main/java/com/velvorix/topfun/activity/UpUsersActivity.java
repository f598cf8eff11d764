/*
 * Lists the users returned for one item id in a pull-to-refresh list with a back button. onCreate
 * reads the "itemId" extra and attaches an empty list and its adapter before loading. Because of
 * that order, the callback only has to append the users and notify the adapter.
 */
package com.velvorix.topfun.activity;

import android.os.Bundle;
import android.view.View;

import com.velvorix.topfun.R;
import com.velvorix.topfun.adapter.UserAdapter;
import com.velvorix.topfun.bean.User;
import com.velvorix.topfun.model.DataCallback;
import com.velvorix.topfun.model.MediaItemModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class UpUsersActivity extends BaseActivity {
	private PullToRefreshListView lvUpUsers;
	UserAdapter adapter;
	List<User> listUser;

	private MediaItemModel mediaItemModel;
	private String itemId;
	/**
	 * Page number sent with the request. It starts at 1, and nothing in this class changes it.
	 */
	private int page = 1;

	private void initView() {
		lvUpUsers = (PullToRefreshListView) findViewById(R.id.lv_uplikes);
		findViewById(R.id.ic_upusers_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void loadData() {
		// Each call builds a new model before sending the request.
		mediaItemModel = new MediaItemModel(this);
		mediaItemModel.getUpUsers(itemId, page, new DataCallback() {
			@Override
			public void onSuccess(Object result) {
				List<User> users = (List<User>) result;
				listUser.addAll(users);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String message) {
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upusers);
		initView();

		itemId = getIntent().getStringExtra("itemId");
		listUser = new ArrayList<User>();
		// The adapter wraps listUser itself, so adding to that list and calling
		// notifyDataSetChanged is enough to show new rows.
		adapter = new UserAdapter(listUser, this);
		lvUpUsers.setAdapter(adapter);

		loadData();
	}
}
