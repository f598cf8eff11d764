/*
 * Shows the user's subscribed tags as a paged pull-to-refresh list. onCreate builds the model and
 * the views, then asks the model for the current page. The shared callback either creates the tag
 * list and its adapter on the first reply or appends to the list already held. It then toggles the
 * empty label, hides the progress bar and ends refreshing. The loadData and clearData overrides
 * connect this screen to the base list's paging.
 */
package com.velvorix.topfun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.adapter.TagAdapter;
import com.velvorix.topfun.bean.Tag;
import com.velvorix.topfun.model.DataCallback;
import com.velvorix.topfun.model.MediaItemModel;

import java.util.ArrayList;
import java.util.List;

public class SubscribedActivity extends BaseListActivity {

    TextView tvEmptyLabel;
    ProgressBar pbFrame;

    List<Tag> tagList;
    private MediaItemModel model;

    /**
     * One callback object serves every page request, so a reply is handled the same way whether it
     * came from onCreate or from a pull gesture.
     */
    private DataCallback<List<Tag>> callBack = new DataCallback() {

        @Override
        public final void onSuccess(Object result) {
            List<Tag> resultList = (List<Tag>) result;

            // While no tags are held, a fresh list and adapter are made and set. Otherwise the new
            // page is appended and the existing adapter is told to redraw.
            if (tagList == null || tagList.isEmpty()) {
                tagList = new ArrayList<Tag>();
                tagList.addAll(resultList);
                TagAdapter adapter = new TagAdapter(tagList, SubscribedActivity.this);
                setAdapter(adapter);
            } else {
                tagList.addAll(resultList);
                notifyDataSetChanged();
            }

            if (tagList == null || tagList.isEmpty()) {
                SubscribedActivity.this.tvEmptyLabel.setVisibility(View.VISIBLE);
            } else {
                SubscribedActivity.this.tvEmptyLabel.setVisibility(View.GONE);
            }

            pbFrame.setVisibility(View.INVISIBLE);
            stopRefreshing();
            // A page smaller than PAGE_SIZE is treated as the last one and turns off pull-up
            // loading. For example, with a page size of 20, a reply of 7 tags ends paging.
            if (resultList.size() < PAGE_SIZE) {
                enablePullUpToRefresh(false);
            }
        }

        @Override
        public final void onFailure(String message) {
            showToast(message);
            pbFrame.setVisibility(View.INVISIBLE);
            stopRefreshing();
        }
    };


    @Override
    protected void clearData() {
        tagList.clear();
    }

    public void initViews() {
        initListView();
        tvEmptyLabel = (TextView) findViewById(R.id.tv_empty_label);
        pbFrame = (ProgressBar) findViewById(R.id.pb_subscribe);
        pbFrame.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData(int page) {
        model.getSubscribedTags(page, PAGE_SIZE, callBack);
    }

    public void onClick_Subscribe(View v) {
        switch (v.getId()) {
            case R.id.ic_subscribe_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews because initViews looks up views, and the
        // model must exist before loadData calls it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribed_list);
        model = new MediaItemModel(SubscribedActivity.this);
        initViews();
        loadData(currPage);
    }
}
