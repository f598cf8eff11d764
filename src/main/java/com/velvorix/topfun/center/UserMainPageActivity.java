/*
 * Shows a user's page: a header with profile details and two count dials, above a list of that
 * user's topics loaded page by page. onCreate picks the target user from the "userId" extra, or
 * else uses the signed-in user, and then requests the header and the first topics page. Before
 * requests, the topics service is rebuilt in resetAdapter so that its interceptor carries the
 * latest paging flag, and each successful topics response replaces that flag. Header results are
 * cached through UserPageManager and shown again when a later header request fails.
 */
package com.velvorix.topfun.center;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.center.adapter.UserTopicAdapter;
import com.velvorix.topfun.center.model.UserPageResult;
import com.velvorix.topfun.center.service.UserPageService;
import com.velvorix.topfun.center.service.UserTopicsService;
import com.velvorix.topfun.center.view.RoundView;
import com.velvorix.topfun.home.model.TopicResult;
import com.velvorix.topfun.home.view.CircleHeadView;
import com.velvorix.topfun.utils.EmptyUtil;
import com.velvorix.topfun.view.RefreshListView;
import com.umeng.analytics.MobclickAgent;

import retrofit.RestAdapter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/*
* 用户主页
* */
public class UserMainPageActivity extends BaseActivity implements RefreshListView.IRefreshListViewListener{
    private TextView midTitleTv;
    private LinearLayout leftLayout;
    private RefreshListView listView;
    private CircleHeadView userPageHeadView;
    private RoundView leftView;
    private RoundView rightView;
    private UserPageService userPageService;
    private UserTopicsService userTopicsService;
    private UserTopicAdapter userTopicAdapter;
    /**
     * Paging flag from the last topics response. UserTopicsInterctor sends it back as a header,
     * but only after resetAdapter rebuilds the service.
     */
    private String flag = "";
    /**
     * One-based page number, advanced before each load-more request.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * User whose page is shown. onLoadMore reads it for every later page, so onCreate sets it
     * before any load can start.
     */
    private String targetUid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_page);
        initViews();
        // Must run before loadTopicsData, which uses the service that this call builds.
        resetAdapter();
        setListConfig();
        setListener();
        // Without a userId extra, the page shows the signed-in user's own space and gets its title
        // at once.
        if (getIntent().hasExtra("userId")){
            targetUid = getIntent().getStringExtra("userId");
        }else {
            targetUid = AppProxy.getInstance().getAccountManager().getUserId();
            midTitleTv.setText("我的空间");
        }
        loadHeaderData(targetUid);
        loadTopicsData(targetUid);
    }

    private void setListener() {
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setListConfig() {
        listView.setPullLoadEnable(true);
        listView.setLoadMoreViewVisible(true);
        listView.setPullRefreshEnable(false);
        listView.setRefreshListViewListener(this);
    }

    /**
     * Requests the current page of topics for uid and sets a new adapter only when the results are
     * non-empty. An empty or failed first load leaves the list without an adapter, and onLoadMore
     * handles that case.
     */
    private void loadTopicsData(final String uid) {
        asyncRequest(new AsyncRequest() {
            @Override
            public Subscription request() {
                return userTopicsService.getUserTopics(AppProxy.getInstance().getAccountManager().getUserId(),uid,page,pageSize).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<TopicResult>() {
                    @Override
                    public void call(TopicResult r) {
                        flag = r.pagingFlag;
                        if (!EmptyUtil.isEmpty(r.results)) {
                            userTopicAdapter = new UserTopicAdapter(UserMainPageActivity.this, r.results);
                            listView.setAdapter(userTopicAdapter);
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        // Step back so the next load-more asks for the first page.
                        page--;
                        showToast(getString(R.string.net_work_error));
                    }
                });
            }
        });
    }

    /**
     * Builds a fresh topics service whose interceptor holds the value flag has right now. Later
     * changes to flag are not sent until this runs again, and onLoadMore does that before each
     * request.
     */
    private void resetAdapter() {
        userTopicsService = new RestAdapter.Builder().setEndpoint(AppProxy.getInstance().getAppConfig().getApiHostUrl())
                .setRequestInterceptor(new UserTopicsInterctor(flag)).build().create(UserTopicsService.class);
    }


    private void initViews() {
        userPageHeadView = get(this,R.id.user_page_head);
        leftView = get(this,R.id.user_page_round_left);
        rightView = get(this,R.id.user_page_round_right);
        listView = get(this,R.id.user_page_list_view);
        leftLayout = get(this,R.id.ylb_base_left_layout);
        midTitleTv = get(this,R.id.ylb_base_title);
    }

    /**
     * Fetches header data for userId through the shared rest adapter, which lacks the paging-flag
     * interceptor. The service is created on first use and then reused.
     */
    private void loadHeaderData(final String userId) {
        if(userPageService == null)
            userPageService = AppProxy.getInstance().getRestAdapter().create(UserPageService.class);
        asyncRequest(new AsyncRequest() {
            @Override
            public Subscription request() {
                return userPageService.getUserPage(AppProxy.getInstance().getAccountManager().getUserId(),userId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UserPageResult>() {
                    @Override
                    public void call(UserPageResult r) {
                        handleResult(userId, r);
                        // Cached after rendering, so a later failed request for the same user can
                        // still show this data.
                        UserPageManager.getInstance().cacheWithId(userId, r);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        // On failure, falls back to the last cached header for this user if there
                        // is one. The error toast shows in either case.
                        UserPageResult result = UserPageManager.getInstance().loadCachedWithId(userId);
                        if(result!=null){
                            handleResult(userId, result);
                        }
                        showToast(getString(R.string.net_work_error));
                    }
                });
            }
        });
    }

    /**
     * Picks the title by comparing userId with the signed-in user, so the own-space title also
     * appears when the extra carries one's own id. The left dial shows topicNum and the right dial
     * shows up.
     */
    private void handleResult(String userId, UserPageResult r) {
        if (userId.equals(AppProxy.getInstance().getAccountManager().getUserId())){
            midTitleTv.setText("我的空间");
        }else {
            midTitleTv.setText(r.userName+"的空间");
        }
        userPageHeadView.update(r);
        roundViewRest(leftView, r.topicNum, "文章");
        roundViewRest(rightView, r.up, "被赞");
    }

    /**
     * Sets the label and count, then maps the count to a fill fraction capped at 0.8. For example,
     * num 0 gives 0, num 5 gives 5/10*0.8 = 0.4, and num 10 or more gives 0.8.
     */
    public void roundViewRest(RoundView view, float num, String text) {
        view.setText(text);
        view.setNum(num);
        float targetPre = num / 10;
        if (targetPre >= 1){
            targetPre = 0.8f;
        }else{
            targetPre *= 0.8f;
        }
        view.setTargetPre(targetPre);
    }

    /**
     * Empty because setListConfig turns pull-to-refresh off.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        listView.startLoadMore();
        // Advances the page and rebuilds the service before the request, so it carries both the
        // next page number and the flag from the last response.
        page++;
        resetAdapter();
        asyncRequest(new AsyncRequest() {
            @Override
            public Subscription request() {
                return userTopicsService.getUserTopics(AppProxy.getInstance().getAccountManager().getUserId(),targetUid,page,pageSize).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<TopicResult>() {
                    @Override
                    public void call(TopicResult r) {
                        listView.stopLoadMore();
                        flag = r.pagingFlag;
                        // An empty page marks the end of the list, and the footer switches to its
                        // no-more state.
                        if (EmptyUtil.isEmpty(r.results)){
                            listView.showNoMore();
                        }else if (userTopicAdapter == null) {
                            // No adapter yet after a failed or empty first load.
                            userTopicAdapter = new UserTopicAdapter(UserMainPageActivity.this, r.results);
                            listView.setAdapter(userTopicAdapter);
                        }else {
                            userTopicAdapter.add(r.results);
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        // Step back so a retry asks for the same page again.
                        page--;
                        listView.setPullLoadEnable(false);
                        listView.setPullLoadEnable(true);
                        listView.showLoadMoreFail();
                        showToast(getString(R.string.net_work_error));
                    }
                });
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Reports pause and resume to the Umeng analytics SDK, and the two calls must stay paired
        // across the lifecycle.
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
