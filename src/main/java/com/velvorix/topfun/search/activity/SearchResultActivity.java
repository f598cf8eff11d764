/*
 * Shows the results of one search handed over in the launching intent: products and investors fill
 * a header view, and topics fill a list that grows page by page on load-more. onCreate must build
 * the views, list settings and service before processIntent, because processIntent fills the
 * header and sets the adapter. The result and request fields are shared state. result supplies the
 * searchFlag sent with each click report, and request supplies the query for every later page. A
 * tap on a product or investor reports an event when a result is held, then opens the item's
 * detailUrl in WebAboutActivity.
 */
package com.velvorix.topfun.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvorix.topfun.R;
import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.event.builder.BaseEventReportorBuilder;
import com.velvorix.topfun.event.builder.search.InvestorEventBuilder;
import com.velvorix.topfun.event.builder.search.ProductEventBuilder;
import com.velvorix.topfun.event.search.InvestorClickedEvent;
import com.velvorix.topfun.event.search.ProductClickedEvent;
import com.velvorix.topfun.search.adapter.SearchTopicAdapter;
import com.velvorix.topfun.search.model.InvestBean;
import com.velvorix.topfun.search.model.ProductBean;
import com.velvorix.topfun.search.model.SearchQueryResult;
import com.velvorix.topfun.search.model.SearchRequest;
import com.velvorix.topfun.search.service.SearchService;
import com.velvorix.topfun.search.view.ProductInvestorView;
import com.velvorix.topfun.setting.activity.WebAboutActivity;
import com.velvorix.topfun.utils.EmptyUtil;
import com.velvorix.topfun.view.RefreshListView;
import com.umeng.analytics.MobclickAgent;

import rx.android.schedulers.AndroidSchedulers;

public class SearchResultActivity extends BaseActivity implements ProductInvestorView.IPIItemClickListener , RefreshListView.IRefreshListViewListener {

    private RefreshListView listView;
    private View header;
    private ProductInvestorView productInvestorView;
    private SearchTopicAdapter topicAdapter;

    private SearchQueryResult result;
    private SearchRequest request;

    private SearchService searchService;

    /**
     * Next page to ask for. It starts at 2 because the first page of topics arrives with the
     * result in the intent. It only rises after a page that had topics is added.
     */
    private int page = 2;
    /**
     * Topics per page. A reply with fewer than this many ends paging.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        buildTitle(R.id.search_include_title, "搜索结果",null);
        initViews();
        initListConfig();
        initApi();
        // Must run last, since it uses the views from initViews and the listener wiring from
        // initListConfig.
        processIntent();

    }

    private void initListConfig() {
        listView.setPullLoadEnable(true);
        // Only paging forward is offered. Pull refresh is off, so onRefresh is left empty.
        listView.setPullRefreshEnable(false);
        listView.setLoadMoreViewVisible(true);
        listView.setRefreshListViewListener(this);
    }

    private void initApi() {
        // The service is built once from the REST adapter held by AppProxy, and each load-more
        // call reuses it.
        searchService = AppProxy.getInstance().getRestAdapter().create(SearchService.class);
    }

    private void processIntent() {
        String memo = getIntent().getStringExtra("memo");
        // Both extras are read with no null check, so the launcher must supply them; result's
        // lists are used right below.
        result = (SearchQueryResult) getIntent().getSerializableExtra("result");
        request = (SearchRequest) getIntent().getSerializableExtra("request");
        productInvestorView.update(memo,result.products,result.investors);
        productInvestorView.setListener(this);
        listView.addHeaderView(header);
        // The adapter keeps this topics list itself, so later pages are appended to the result's
        // own list.
        topicAdapter = new SearchTopicAdapter(this,result.topics,result.searchFlag);
        listView.setAdapter(topicAdapter);
    }

    private void initViews() {
        listView = get(this,R.id.search_listview);
        header = View.inflate(this, R.layout.view_search_header,null);
        productInvestorView = get(header,R.id.search_header_piview);
    }


    @Override
    public void onProductItemClicked(ProductBean bean,int index) {
        // A click is reported only when a result is held; the detail page opens either way.
        if(result != null) {
            // index is the position ProductInvestorView passes for the tapped item, sent together
            // with the searchFlag.
            BaseEventReportorBuilder<ProductClickedEvent> builder = new ProductEventBuilder(this,bean,result.searchFlag,index);
            builder.report();
        }
        Intent intent = new Intent(this, WebAboutActivity.class);
        // come_from marks the kind of item that opened the page: search_product here,
        // search_investor and search_topic elsewhere.
        intent.putExtra("come_from","search_product");
        intent.putExtra("url",bean.detailUrl);
        startActivity(intent);
    }

    @Override
    public void onInvestorItemClicked(InvestBean bean,int index) {
        if(result != null) {
            BaseEventReportorBuilder<InvestorClickedEvent> builder = new InvestorEventBuilder(this,bean,result.searchFlag,index);
            builder.report();
        }
        Intent intent = new Intent(this, WebAboutActivity.class);
        intent.putExtra("come_from","search_investor");
        intent.putExtra("url",bean.detailUrl);
        startActivity(intent);
    }

    @Override
    public void onTopClicked() {
        // Opens a fresh search screen and closes this one, so Back does not return to these
        // results.
        startActivity(new Intent(this,SearchActivity.class));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so Umeng analytics sees when this screen is left and
        // shown again.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys as the intent extras. onRestoreInstanceState puts these back into the
        // fields after onCreate has already read the intent.
        if(result != null) {
            outState.putSerializable("result",result);
        }
        if(request != null) {
            outState.putSerializable("request",request);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so these values replace the fields set by processIntent. The
        // adapter keeps the list it was given in onCreate.
        if(savedInstanceState.containsKey("result")) {
            result = (SearchQueryResult) savedInstanceState.getSerializable("result");
        }
        if(savedInstanceState.containsKey("request")) {
            request = (SearchRequest) savedInstanceState.getSerializable("request");
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Shows the loading footer. On success stopLoadMore clears it; on failure showLoadMoreFail
        // replaces it.
        listView.startLoadMore();
        // Repeats the saved request's filters and word with the current page. The reply is handled
        // on the main thread because it changes the list and the adapter.
        asyncRequest(() ->
            searchService.query(request.userId,request.areaId,request.areaName,request.induId,request.induName,request.word,page,pageSize)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(r -> {
                        // The footer is reset before the reply is checked, so both branches below
                        // start from the same state.
                        listView.stopLoadMore();
                        // A failed or empty reply ends paging without changing page. A short page
                        // is still added, then paging ends. For example, 7 topics with pageSize
                        // 10 are appended, page goes to 3, and "no more" is shown.
                        if(r.success == 1 && !EmptyUtil.isEmpty(r.topics)) {
                            topicAdapter.add(r.topics);
                            page ++;
                            if(r.topics.size() < pageSize) {
                                showListNoMore();
                            }
                        } else {
                            showListNoMore();
                        }
                    }, e -> {
                        // page is unchanged here. Load-more is turned off and on again before the
                        // failure footer is shown, so a tap on it asks for the same page again.
                        showToast(getString(R.string.net_work_error));
                        listView.setPullLoadEnable(false);
                        listView.setPullLoadEnable(true);
                        listView.showLoadMoreFail();
                    })
        );
    }

    /**
     * Ends paging for this screen. In this class only initListConfig and the failure handler turn
     * loading on again.
     */
    private void showListNoMore() {
        listView.setPullLoadEnable(false);
        listView.showNoMore();
    }
}
