package com.velvorix.topfun.adapter;

import com.velvorix.topfun.bean.TargetUser;
import com.velvorix.topfun.model.DataCallback;

final class FollowedAdapter$1 extends DataCallback {
	final FollowedAdapter adapter;
	final TargetUser user;

	FollowedAdapter$1(FollowedAdapter adapter, TargetUser user) {
		super();
		this.adapter = adapter;
		this.user = user;
	}

	@Override
	public final void onSuccess(Object object) {
		// A successful cancel maps 1 to 0 and 3 to 2. Other values stay unchanged, and failures
		// change nothing.
		switch (user.favType) {
		case 1:
			user.favType = 0;
			break;
		case 3:
			user.favType = 2;
			break;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onFailure(String message) {
	}
}
