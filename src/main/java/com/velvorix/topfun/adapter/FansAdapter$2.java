package com.velvorix.topfun.adapter;

import com.velvorix.topfun.model.DataCallback;

final class FansAdapter$2 extends DataCallback {
	final FansAdapter adapter;
	final FansViewHolder holder;

	FansAdapter$2(FansAdapter adapter, FansViewHolder holder) {
		super();
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final void onSuccess(Object object) {
		// Decrementing turns 3 into 2, the only state that opens the cancel dialog here. On
		// failure nothing changes.
		holder.user.favType--;
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onFailure(String message) {
	}
}
