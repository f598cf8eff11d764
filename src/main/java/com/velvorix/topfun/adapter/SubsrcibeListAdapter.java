/*
 * Shows a list of tags, each row with an icon, a name cut to 15 characters and a button that
 * toggles the tag's subscription. initView keeps the row's current Tag in its SubscribeViewHolder,
 * which is also the button's view tag. onClick flips that Tag's subscribed flag, calls
 * MediaItemModel.subscribe or unsubscribe, and swaps the button image without rebinding the list.
 */
package com.velvorix.topfun.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.activity.BaseActivity;
import com.velvorix.topfun.bean.Tag;
import com.velvorix.topfun.model.MediaItemModel;
import com.velvorix.topfun.view.CircleImageView;

import java.util.List;

public class SubsrcibeListAdapter extends BaseListAdapter<Tag> implements View.OnClickListener {

    /**
     * Result of the most recent toggle: true when it subscribed.
     */
    private boolean hasAdd;
    private MediaItemModel mediaItemModel;

    public SubsrcibeListAdapter(List<Tag> list, BaseActivity context) {
        super(list, context);
        this.mediaItemModel = new MediaItemModel(context);
    }

    @Override
    protected View initView(int position, View convertView, ViewGroup parent) {
        SubscribeViewHolder holder = new SubscribeViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_subscribe_tag, parent, false);
            holder.iconView = (CircleImageView) convertView.findViewById(R.id.ic_row_sub_tag);
            holder.tagNameView = (TextView) convertView.findViewById(R.id.tv_row_sub_tagname);
            holder.addView = (ImageView) convertView.findViewById(R.id.ic_row_sub_tag_add);
            holder.addView.setOnClickListener(this);
            holder.addView.setTag(holder);
            convertView.setTag(holder);
        } else {
            holder = (SubscribeViewHolder) convertView.getTag();
        }
        // The button image follows the tag's state on every bind, since recycled rows carry images
        // from earlier tags.
        if (list.get(position).isSubscribed()) {
            holder.addView.setImageResource(R.drawable.ic_row_subscribe_true);
        } else {
            holder.addView.setImageResource(R.drawable.ic_row_subscribe_false);
        }
        if (list.get(position).getIconUrl() != null) {
            bitmapUtils.display(holder.iconView, list.get(position).getIconUrl());
        }
        // Repointed on each bind so that a click on a recycled row acts on the tag it now shows.
        holder.tag = list.get(position);
        // The name is trimmed and cut to its first 15 characters, so a 20-character name shows
        // characters 0 to 14.
        holder.tagNameView.setText(list.get(position).getTagName().trim().length() > 15 ? list.get(position).getTagName().trim().substring(0, 15) : list.get(position).getTagName().trim());
        holder.addView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        SubscribeViewHolder holder = (SubscribeViewHolder) v.getTag();
        switch (v.getId()) {
            case R.id.ic_row_sub_tag_add: {
                // toggle the clicked row's own tag state
                hasAdd = !holder.tag.isSubscribed();
                holder.tag.setSubscribed(hasAdd);
                // Example: a subscribed tag gives hasAdd false, so the tag is unsubscribed and the
                // button shows the not-subscribed image.
                if (hasAdd) {
                    mediaItemModel.subscribe(holder.tag);
                    holder.addView.setImageResource(R.drawable.ic_row_subscribe_true);
                } else {
                    mediaItemModel.unsubscribe(holder.tag);
                    holder.addView.setImageResource(R.drawable.ic_row_subscribe_false);
                }
            }
            break;
        }
    }
}
