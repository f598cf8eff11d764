/*
 * An upload event for one media item: its state, completion percentage, upload key, resulting
 * address, file name, and an error text when the state is error.
 */
package com.velvorix.topfun.bean;

/**
 * 内容的事件
 */
public class MediaItemEvent {

	public enum State {
		/**
		 * 上传中
		 */
		uploading,
		/**
		 * 上传完成
		 */
		complete,
		/**
		 * 上传出错。此时error有提示的文字
		 */
		error,

		networkException;
	}

	/**
	 * 当前的状态
	 */
	public State currState;

	/**
	 * 关联的mediaItem
	 */
	public MediaItem mediaItem;

	/**
	 * 完成的百分比
	 */
	public double percent;

	/**
	 * 该media对应上传文件的key
	 */
	public String key;

	public String url;

	public String error;

	public String fileName;
}
