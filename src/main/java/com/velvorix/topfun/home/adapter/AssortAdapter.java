/*
 * Binds topic beans to list rows showing the author's avatar, title, view count, a relative
 * posting time, joined label names and an optional picture; tapping the avatar opens that author's
 * page. getView formats the fields through the private helpers getTimes and getLabel. The list
 * given to the constructor is kept and grown in place by add, so it and the adapter's rows are the
 * same data.
 */
package com.velvorix.topfun.home.adapter;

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
import com.velvorix.topfun.center.UserMainPageActivity;
import com.velvorix.topfun.home.model.Label;
import com.velvorix.topfun.home.model.TopicBean;
import com.velvorix.topfun.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AssortAdapter extends YLBBaseAdapter {

    private ArrayList<TopicBean> list;
    private Context mContext;

    public AssortAdapter(ArrayList<TopicBean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    /**
     * Appends a further page and redraws; the fragment uses it for pages after the first.
     */
    public void add(ArrayList<TopicBean> topics) {
        list.addAll(topics);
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

    /**
     * The id equals the row index, which the fragment uses to turn a clicked id back into an item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so everything below, including image visibility and the click
        // listener, is set on every call to overwrite what an earlier bean left.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_assert_ment, null);
        }
        CircleImageView head = get(convertView, R.id.adapter_assert_head);
        TextView title = get(convertView, R.id.adapter_assert_title);
        TextView read = get(convertView, R.id.adapter_assert_read);
        TextView time = get(convertView, R.id.adapter_assert_time);
        TextView label = get(convertView, R.id.adapter_assert_label);
        ImageView img = get(convertView, R.id.adapter_assert_img);
        TopicBean bean = list.get(position);
        if (!TextUtils.isEmpty(bean.createdBy.iconUrl)) {
            Picasso.with(mContext).load(bean.createdBy.iconUrl)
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
            // Width is 250 scaled by screen density, or 500 if that comes out zero or less; height
            // keeps a 500:292 ratio, so density 2 gives 500 by 292 and density 3 gives 750 by 438.
            int w = (int) (250 * AppProxy.getInstance().getAppConfig().getDensity());
            w = (w > 0) ? w : 500;
            int h = w * 292 / 500;
            Picasso.with(mContext).load(bean.imgUrl).resize(w, h).centerInside().into(img);
        }
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserMainPageActivity.class);
                intent.putExtra("userId", bean.createdBy.userId);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Labels a yyyy-MM-dd HH:mm:ss time by whole minutes from now: under 1 gives 刚刚, 1 to 59 gives
     * that many minutes, 60 to 1439 gives whole hours (90 shows 1), and 1440 to 2879 gives 一天前.
     * Older times, or text that fails to parse, fall through to characters 5 to 9, the MM-dd part.
     */
    private String getTimes(String createdAt) {
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sim.parse(createdAt);
            long time = date.getTime();
            long now = new Date().getTime();

            /**** 天 小时 分钟 秒 ****/
            long lTime = (now - time);
            // Math.abs makes a future time count like one equally far in the past.
            long minutes = Math.abs(lTime / (1000 * 60));
            if (minutes < 1) {
                return "刚刚";
            } else if (minutes >= 1 & minutes < 60) {
                return minutes + "分钟前";
            } else if (minutes < 60 * 24 & minutes >= 60) {
                int hours = (int) (minutes / 60);
                return hours + "小时前";
            } else if (minutes >= 60 * 24 & minutes < 60 * 24 * 2) {
                return "一天前";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return createdAt.substring(5, 10);
    }

    /**
     * Joins label names with slashes and cuts the trailing one, so labels A and B give A/B; a null
     * or empty list gives the default 杂谈.
     */
    private String getLabel(ArrayList<Label> labels) {
        String labelText;
        if (labels != null && labels.size() > 0) {
            String lab = "";
            for (Label l : labels) {
                lab += l.labelName + "/";
            }
            labelText = lab.substring(0, lab.length() - 1);
        } else {
            labelText = "杂谈";
        }
        return labelText;
    }

}
