package com.velvorix.topfun.model;

/**
 * 异步请求的回调。The models report a failure to onError, which hands it on to onFailure, so a caller
 * overrides whichever of the two it handles.
 */
public class DataCallback<T> {

	public void onSuccess(T data) {
	}

	public void onError(String errorMsg) {
		onFailure(errorMsg);
	}

	public void onFailure(String errorMsg) {
	}

	/**
	 * 渠道标识已读出
	 */
	public void onChannelLoaded(Object channel) {
	}
}
