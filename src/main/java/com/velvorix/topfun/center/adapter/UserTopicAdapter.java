/*
 * Shows a user's topics as list rows in the adapter_user_topic layout. The constructor keeps the
 * caller's list by reference, so add and any outside change to that list alter what getCount and
 * getView return. getView fills each row with the avatar, title, read count, a relative time from
 * getTimes, a label line from getLabel and an optional picture. Tapping a row opens
 * NoteDetailActivity for that topic.
 */
package com.velvorix.topfun.center.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.base.YLBBaseAdapter;
import com.velvorix.topfun.home.activity.NoteDetailActivity;
import com.velvorix.topfun.home.model.Label;
import com.velvorix.topfun.home.model.TopicBean;
import com.velvorix.topfun.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UserTopicAdapter extends YLBBaseAdapter {
    private ArrayList<TopicBean> topicBeans;
    private Context mContext;

    public UserTopicAdapter(Context context, ArrayList<TopicBean> topicBeans) {
        this.mContext = context;
        this.topicBeans = topicBeans;
    }

    public void add(ArrayList<TopicBean> tmps) {
        topicBeans.addAll(tmps);
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return topicBeans.size();
    }

    @Override public Object getItem(int position) {
        return topicBeans.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in. Every field below is set on
        // each call, so a reused row keeps nothing from its previous item.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_user_topic, null);
        }

        CircleImageView head = get(convertView, R.id.adapter_assert_head);
        TextView title = get(convertView, R.id.adapter_assert_title);
        TextView read = get(convertView, R.id.adapter_assert_read);
        TextView time = get(convertView, R.id.adapter_assert_time);
        TextView label = get(convertView, R.id.adapter_assert_label);
        ImageView img = get(convertView, R.id.adapter_assert_img);

        final TopicBean bean = topicBeans.get(position);

        // With no avatar url, the default icon is loaded explicitly rather than left unset, so a
        // recycled row cannot keep another user's picture. A url is resized to 120 by 120 and
        // centre-cropped, with the same icon shown while it loads.
        if (!TextUtils.isEmpty(bean.createdBy.iconUrl)) {
            Picasso.with(mContext)
                    .load(bean.createdBy.iconUrl)
                    .resize(120, 120)
                    .placeholder(R.drawable.default_photo_icon)
                    .centerCrop()
                    .into(head);
        } else {
            Picasso.with(mContext).load(R.drawable.default_photo_icon).into(head);
        }

        title.setText(bean.topicName);

        read.setText(bean.viewNum + "人已阅");

        time.setText(getTimes(bean.createdAt));

        label.setText(getLabel(bean.labels));

        if (TextUtils.isEmpty(bean.imgUrl)) {
            img.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.VISIBLE);
            // Width is 250 scaled by screen density, or 500 px if that gives zero or less. Height
            // keeps a 500:292 ratio, so density 2 gives 500 by 292 and density 3 gives 750 by 438.
            int width = (int) (250 * AppProxy.getInstance().getAppConfig().getDensity());
            if (width <= 0) {
                width = 500;
            }
            int height = width * 292 / 500;
            Picasso.with(mContext).load(bean.imgUrl).resize(width, height).centerInside().into(img);
        }

        // A new listener replaces the previous item's listener on every bind. Because bean is
        // final, the click opens the topic of this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(mContext, NoteDetailActivity.class);
                intent.putExtra("note", bean);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Turns a yyyy-MM-dd HH:mm:ss timestamp into a short relative label. Under one minute gives
     * the just-now text, then whole minutes, then whole hours (90 minutes gives 1), then the
     * one-day text until 48 hours. Math.abs counts future times the same way. At two days or more,
     * or when parsing fails, it returns characters 5 to 9, which is the MM-dd part of the pattern.
     */
    private String getTimes(String createdAt) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(createdAt);
            long dt = date.getTime();
            Date nowDate = new Date();
            long now = nowDate.getTime();
            // ms to min
            long minutes = Math.abs((now - dt) / (1000 * 60));
            if (minutes < 1) {
                return "刚刚";
            } else if (minutes >= 1 && minutes < 60) {
                return minutes + "分钟前";
            } else if (minutes >= 60 & minutes < 60 * 24) {
                long hours = minutes / 60;
                return hours + "小时前";
            } else if (minutes >= 60 * 24 && minutes < 60 * 24 * 2) {
                return "一天前";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return createdAt.substring(5, 10);
    }

    /**
     * Adds a slash after each label name and then drops the last one, so labels A and B give A/B.
     * A null or empty list gives the default category text.
     */
    private String getLabel(ArrayList<Label> labels) {
        String s;
        if (labels != null && labels.size() > 0) {
            String lab = "";
            for (Label l : labels) {
                lab += l.labelName + "/";
            }
            s = lab.substring(0, lab.length() - 1);
        } else {
            s = "杂谈";
        }
        return s;
    }
}
