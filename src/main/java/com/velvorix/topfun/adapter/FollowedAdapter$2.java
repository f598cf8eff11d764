package com.velvorix.topfun.adapter;

import com.velvorix.topfun.bean.TargetUser;
import com.velvorix.topfun.model.DataCallback;

final class FollowedAdapter$2 extends DataCallback {
	final FollowedAdapter adapter;
	final TargetUser user;

	FollowedAdapter$2(FollowedAdapter adapter, TargetUser user) {
		super();
		this.adapter = adapter;
		this.user = user;
	}

	@Override
	public final void onSuccess(Object object) {
		// A successful follow maps 0 to 1 and 2 to 3. Other values stay unchanged, and failures
		// change nothing.
		switch (user.favType) {
		case 0:
			user.favType = 1;
			break;
		case 2:
			user.favType = 3;
			break;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onFailure(String message) {
	}
}
