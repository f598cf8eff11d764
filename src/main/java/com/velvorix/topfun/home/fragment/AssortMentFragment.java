/*
 * Shows one category's topics in a paged list with pull-to-refresh, load-more and an offline
 * fallback. newInstance stores the category in the arguments under "type", and every load reads
 * its belongingId from there. onViewCreated looks up views before configuring the list and swipe
 * layout, and builds the Retrofit service before the first request; loadData then fetches page 1
 * and replaces the adapter, while onLoadMore fetches the next page and appends to it. The page
 * counter and the pagingFlag kept in header are shared by both paths, and each successful page 1
 * is cached under the category id so a later failed first load can show it.
 */
package com.velvorix.topfun.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.base.BaseFragment;
import com.velvorix.topfun.home.HomeDataManager;
import com.velvorix.topfun.home.NoteRequestIntercpor;
import com.velvorix.topfun.home.activity.NoteDetailActivity;
import com.velvorix.topfun.home.adapter.AssortAdapter;
import com.velvorix.topfun.home.model.AssortMent;
import com.velvorix.topfun.home.model.TopicBean;
import com.velvorix.topfun.home.model.TopicResult;
import com.velvorix.topfun.home.service.NoteService;
import com.velvorix.topfun.utils.AppLogUtil;
import com.velvorix.topfun.utils.JSONUtil;
import com.velvorix.topfun.view.RefreshListView;

import retrofit.RestAdapter;

import rx.android.schedulers.AndroidSchedulers;

public class AssortMentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RefreshListView.IRefreshListViewListener, RefreshListView.OnItemClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RefreshListView listView;
    private ProgressBar progressBar;
    private TextView emptyTv;
    private NoteService noteService;
    /**
     * Latest pagingFlag from the server, passed to NoteRequestIntercpor only when initRestAdapter
     * runs, which onLoadMore does before each next page.
     */
    private String header = "";
    /**
     * Page numbers start at 1 with 20 topics per page; loadData resets to 1 and loadMore moves
     * forward.
     */
    private int page = 1;
    private int pageCount = 20;
    private AssortAdapter assortAdapter;

    public static AssortMentFragment newInstance(AssortMent type) {
        AssortMentFragment fragment = new AssortMentFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assort, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setListConfig();
        setSwipConfig();

        initRestAdapter();

        showLoading();
        loadData(false);
    }

    /**
     * Fallback when the first load fails: shows the topics cached for this category, or the
     * tap-to-retry empty text if none were stored.
     */
    private void loadCachedData() {
        try {
            AssortMent assortMent = (AssortMent) getArguments().getSerializable("type");
            TopicResult topicResult = HomeDataManager.getInstance().getHomeDataCache().loadTopicDataWithId(assortMent.belongingId);
            if (topicResult != null && topicResult.results != null && topicResult.results.size() > 0) {
                assortAdapter = new AssortAdapter(topicResult.results, getContext());
                listView.setAdapter(assortAdapter);
                showLoadSuccess();
            } else {
                showLoadFailedEmpty();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoading() {
        swipeRefreshLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        emptyTv.setVisibility(View.GONE);
    }


    public void showLoadSuccess() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        emptyTv.setVisibility(View.GONE);
    }

    /**
     * Tapping the empty text retries as a first load, so another failure falls back to the cache
     * again.
     */
    public void showLoadFailedEmpty() {
        swipeRefreshLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyTv.setVisibility(View.VISIBLE);
        emptyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData(false);
            }
        });
    }

    /**
     * Used when a refresh fails: the current rows stay visible and the footer reports the failure,
     * with load-more left enabled so the user can try again.
     */
    public void showLoadFailedNotEmpty() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        emptyTv.setVisibility(View.GONE);
        listView.setPullLoadEnable(false);
        listView.setPullLoadEnable(true);
        listView.showLoadMoreFail();
    }

    /**
     * The interceptor receives the header value at build time, so a pagingFlag stored later takes
     * effect only after this runs again.
     */
    private void initRestAdapter() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(AppProxy.getInstance().getAppConfig().getApiHostUrl())
                .setRequestInterceptor(new NoteRequestIntercpor(header))
                .build();
        noteService = restAdapter.create(NoteService.class);
    }

    /**
     * Always requests page 1. isRefresh chooses the failure handling: a refresh keeps the shown
     * rows, while the first load or a retry replaces them with cached data.
     */
    private void loadData(boolean isRefresh) {
        page = 1;
        AssortMent assortMent = (AssortMent) getArguments().getSerializable("type");
        // Results are observed on the main thread because both callbacks change views.
        asyncRequest(() -> noteService.getTopics(AppProxy.getInstance().getAccountManager().getUserId(), assortMent.belongingId, page, pageCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    showLoadSuccess();
                    // A new adapter replaces whatever rows were shown, so a refresh drops pages
                    // loaded earlier.
                    assortAdapter = new AssortAdapter(result.results, getContext());
                    listView.setAdapter(assortAdapter);
                    header = result.pagingFlag;
                    // An empty first page turns off load-more. Nothing is cached, because
                    // cacheTopicWithId skips empty results. Any other page 1 turns it back on,
                    // after the end of an earlier load showed no more.
                    if (result.results.size() == 0) {
                        listView.setPullLoadEnable(false);
                        listView.showNoMore();
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    HomeDataManager.getInstance().getHomeDataCache().cacheTopicWithId(result, assortMent.belongingId);
                }, e -> {
                    if (isRefresh) {
                        showLoadFailedNotEmpty();
                    } else {
                        loadCachedData();
                    }
                    showToast(getString(R.string.net_work_error));
                }));
    }

    private void setSwipConfig() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeColors(0xFF00FFFF, 0xFF888888, 0xFF00FF00);
    }

    private void setListConfig() {
        // Pull-to-refresh on the list itself is off since the enclosing SwipeRefreshLayout handles
        // it; the list only drives load-more.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setLoadMoreViewVisible(true);
        listView.setRefreshListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    private void initViews(View view) {
        swipeRefreshLayout = get(view, R.id.assprt_swipe);
        listView = get(view, R.id.assort_list);
        progressBar = get(view, R.id.assort_progress);
        emptyTv = get(view, R.id.assort_empty);
    }

    @Override
    public void onRefresh() {
        // Hides the swipe spinner after one second whatever the request does; onTick has nothing
        // to do.
        new CountDownTimer(1000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }.start();
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request and stepped back in loadMore's error handler, so
        // a failed page is requested again on the next load-more.
        page += 1;
        // Rebuilt here so the next request carries the pagingFlag saved by the last response.
        initRestAdapter();
        loadMore();
    }

    private void loadMore() {
        listView.startLoadMore();
        listView.setLoadMoreViewVisible(true);
        AssortMent assortMent = (AssortMent) getArguments().getSerializable("type");
        asyncRequest(() -> noteService.getTopics(AppProxy.getInstance().getAccountManager().getUserId(), assortMent.belongingId, page, pageCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    listView.stopLoadMore();
                    AppLogUtil.e(JSONUtil.gson.toJson(result));
                    // The adapter is still null if no page 1 or cached list has been shown, in
                    // which case this page starts the list.
                    if (assortAdapter == null) {
                        assortAdapter = new AssortAdapter(result.results, getContext());
                        listView.setAdapter(assortAdapter);
                    } else {
                        assortAdapter.add(result.results);
                    }
                    header = result.pagingFlag;
                    // An empty page marks the end: load-more is turned off and the footer shows no
                    // more.
                    if (result.results.size() == 0) {
                        listView.setPullLoadEnable(false);
                        listView.showNoMore();
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                }, e -> {
                    page -= 1;
                    listView.setPullLoadEnable(false);
                    listView.setPullLoadEnable(true);
                    listView.showLoadMoreFail();
                    showToast(getString(R.string.net_work_error));
                }));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (assortAdapter != null) {
            // The id is the adapter's row index, as getItemId returns the position, and the bean
            // travels to the detail screen as the note extra.
            TopicBean bean = (TopicBean) assortAdapter.getItem((int) id);
            AppLogUtil.e(JSONUtil.gson.toJson(bean));
            Intent intent = new Intent(getActivity(), NoteDetailActivity.class);
            intent.putExtra("note", bean);
            startActivity(intent);
        }
    }

}
