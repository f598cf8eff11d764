/*
 * Backs a list view with a List. The count and items come straight from the list, each row id is
 * its position, and getView hands every row to the subclass's initView. Subclasses also get an
 * inflater and a BitmapUtils loader with two display configs: one shows the head drawable and one
 * the error drawable while an image loads or after it fails.
 */
package com.velvorix.topfun.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.velvorix.topfun.R;
import com.velvorix.topfun.activity.BaseActivity;

import java.util.List;

/**
 * 列表的 Adapter 基类：数据为 list，每行由子类的 initView 生成
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> list;
	protected BaseActivity context;
	protected LayoutInflater inflater;
	protected BitmapUtils bitmapUtils;
	protected BitmapDisplayConfig headImageConifg;
	protected BitmapDisplayConfig bigImageConfig;

	public BaseListAdapter(List<T> list, BaseActivity context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		headImageConifg = displayConfig(R.drawable.ic_head);
		bigImageConfig = displayConfig(R.drawable.ic_error);
	}

	/**
	 * The same drawable serves as both the loading image and the failure image.
	 */
	private BitmapDisplayConfig displayConfig(int drawableId) {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadingDrawable(context.getResources().getDrawable(drawableId));
		config.setLoadFailedDrawable(context.getResources().getDrawable(drawableId));
		return config;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an insert or removal shifts the ids of every later item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return initView(position, convertView, parent);
	}

	protected abstract View initView(int position, View convertView, ViewGroup parent);
}
