/*
 * Shows EnshrineBean rows from a list held by reference, not copied; add appends to it and
 * refreshes. Each bind sets the topic title and resets the head to the default icon. When the bean
 * has a creator, it also sets the creator's name and, for a non-empty icon URL, starts a Picasso
 * load. New click and long-click listeners are set on every bind, so they always refer to the bean
 * and position the row shows now.
 */
package com.velvorix.topfun.enshrine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.base.YLBBaseAdapter;
import com.velvorix.topfun.enshrine.model.EnshrineBean;
import com.velvorix.topfun.home.activity.NoteDetailActivity;
import com.velvorix.topfun.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The saved topics: a tap opens the note, a long press goes to the list's long-press listener.
 */
public class EnshrineAdapter extends YLBBaseAdapter {

    private final Context context;
    private final ArrayList<EnshrineBean> list;

    public EnshrineAdapter(Context context, ArrayList<EnshrineBean> list) {
        this.context = context;
        this.list = list;
    }

    public void add(ArrayList<EnshrineBean> beans) {
        list.addAll(beans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // EnshrineActivity takes the id as the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so layout params on the XML root are not applied.
            convertView = View.inflate(context, R.layout.adapter_enshrine, null);
        }
        CircleImageView head = get(convertView, R.id.enshrine_head);
        TextView name = get(convertView, R.id.enshrine_name);
        TextView title = get(convertView, R.id.enshrine_title);
        EnshrineBean bean = list.get(position);
        title.setText(bean.topicName);
        // Reset first because the row may be recycled; without it, a bean with no creator or no
        // icon would show the previous bean's picture.
        head.setImageResource(R.drawable.default_photo_icon);
        if (bean.createdBy != null) {
            name.setText(bean.createdBy.userName);
            if (bean.createdBy.iconUrl != null && !bean.createdBy.iconUrl.isEmpty()) {
                Picasso.with(context).load(bean.createdBy.iconUrl).placeholder(R.drawable.default_photo_icon).into(head);
            }
        }
        convertView.setOnClickListener(v -> {
            Intent intent = new Intent(context, NoteDetailActivity.class);
            intent.putExtra("enshrine", bean);
            context.startActivity(intent);
        });
        // The row takes the touches, so the list's long-press listener is called from here.
        convertView.setOnLongClickListener(v -> {
            // Takes the parent to be a ListView. The position is shifted by the header count, so
            // with one header row 0 reports position 1 and id 0.
            ListView listView = (ListView) parent;
            AdapterView.OnItemLongClickListener listener = listView.getOnItemLongClickListener();
            return listener != null && listener.onItemLongClick(listView, v, position + listView.getHeaderViewsCount(), position);
        });
        return convertView;
    }
}
