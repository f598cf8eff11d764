package com.velvorix.topfun.adapter;

import com.velvorix.topfun.model.DataCallback;

final class FansAdapter$1 extends DataCallback {
	final FansAdapter adapter;
	final FansViewHolder holder;

	FansAdapter$1(FansAdapter adapter, FansViewHolder holder) {
		super();
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final void onSuccess(Object object) {
		// Incrementing turns 0 into 1 and 2 into 3. On failure favType stays as it was.
		holder.user.favType++;
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onFailure(String message) {
	}
}
