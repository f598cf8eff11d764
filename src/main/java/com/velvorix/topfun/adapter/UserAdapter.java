/*
 * Binds each User to a row_targetuser row, loading the user's icon with the head placeholder and
 * setting the user name.
 */
package com.velvorix.topfun.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.activity.BaseActivity;
import com.velvorix.topfun.bean.User;

import java.util.List;

/**
 * 用户列表：头像和名字
 */
public class UserAdapter extends BaseListAdapter<User> {

	public UserAdapter(List<User> list, BaseActivity context) {
		super(list, context);
	}

	@Override
	protected View initView(int position, View view, ViewGroup parent) {
		// There is no holder here: a recycled row is reused as it is, and its two views are looked
		// up again on every bind.
		if (view == null) {
			view = inflater.inflate(R.layout.row_targetuser, parent, false);
		}
		User user = list.get(position);
		bitmapUtils.display((ImageView) view.findViewById(R.id.civ_head_row_fans), user.getIconUrl(), headImageConifg);
		((TextView) view.findViewById(R.id.tv_name_row_targetuser)).setText(user.getUserName());
		return view;
	}
}
