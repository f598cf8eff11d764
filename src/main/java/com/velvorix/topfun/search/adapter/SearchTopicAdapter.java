/*
 * Lists topic search hits as rows that show a highlighted name and content, parsed as HTML, over a
 * list it shares with the activity that created it. add appends later pages to that same list and
 * refreshes the view. A tap on a row reports a topic click with the search flag and the row
 * position, then opens the topic in WebAboutActivity.
 */
package com.velvorix.topfun.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.base.YLBBaseAdapter;
import com.velvorix.topfun.event.builder.search.SearchTopicEventBuilder;
import com.velvorix.topfun.search.model.SearchTopicBean;
import com.velvorix.topfun.setting.activity.WebAboutActivity;
import com.velvorix.topfun.utils.EmptyUtil;

import java.util.ArrayList;

public class SearchTopicAdapter extends YLBBaseAdapter {

    /**
     * Held by reference, not copied. It must not be null, since getCount reads its size.
     */
    private ArrayList<SearchTopicBean> topicBeans;
    private Context mContext;
    /**
     * The search flag from the query result, sent with each topic click report.
     */
    private String flag;

    public SearchTopicAdapter(Context mContext, ArrayList<SearchTopicBean> beans ,String flag) {
        this.mContext = mContext;
        this.topicBeans = beans;
        this.flag = flag;
    }

    public void add(ArrayList<SearchTopicBean> tmps) {
        // Pages that EmptyUtil counts as empty are skipped, so no refresh happens for them.
        if(!EmptyUtil.isEmpty(tmps)) {
            topicBeans.addAll(tmps);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return topicBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return topicBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        // A recycled row is reused; a new row is inflated only when none is given.
        if(view == null) {
            view = View.inflate(mContext, R.layout.adapter_search_topic,null);
        }
        TextView name = get(view,R.id.search_topic_name);
        TextView content = get(view,R.id.search_topic_content);
        final SearchTopicBean bean = topicBeans.get(pos);
        // A recycled row keeps the texts of its earlier topic unless they are cleared.
        name.setText("");
        content.setText("");
        if(bean != null)  {
            if(!TextUtils.isEmpty(bean.topicName)) {
                // These fields come from the *_highlight JSON keys, so they are parsed as HTML to
                // render their markup.
                name.setText(Html.fromHtml(bean.topicName));
            }
            if(!TextUtils.isEmpty(bean.content)) {
                content.setText(Html.fromHtml(bean.content));
            }
        }
        // A new listener is set on each bind, so a recycled row opens the topic it shows now and
        // not an earlier one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               jumpToNext(bean,pos);
            }
        });
        return view;
    }

    /**
     * The click is reported before the detail page is launched. rank is the row's zero-based
     * position among topics; the list header is not counted.
     */
    private void jumpToNext(SearchTopicBean bean, int rank) {
        SearchTopicEventBuilder builder = new SearchTopicEventBuilder(mContext,bean,flag,rank);
        builder.report();

        Intent intent = new Intent(mContext, WebAboutActivity.class);
        intent.putExtra("come_from", "search_topic");
        // The whole topic bean is passed, whereas product and investor clicks pass only a url.
        intent.putExtra("bean", bean);
        mContext.startActivity(intent);
    }
}
