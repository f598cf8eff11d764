/*
 * Shows the user's interest labels in a list and sends the chosen set back to the server. Labels
 * load once the screen is created. handleAdapter then builds the list with a header and footer.
 * The title bar's right button submits the selection held by InterestManager's singleton list.
 * Both the fetch and the submit choose between two service calls from the account's hasLabel flag.
 * A successful submit sets that flag to 1, so later fetches and submits on this account use the
 * non-Init calls. Labels typed in InterestEditActivity come back through onActivityResult and are
 * appended to the adapter.
 */
package com.velvorix.topfun.interest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.account.Account;
import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.interest.InterestIntercptor;
import com.velvorix.topfun.interest.InterestManager;
import com.velvorix.topfun.interest.adapter.InterestAdapter;
import com.velvorix.topfun.interest.model.LabelBean;
import com.velvorix.topfun.interest.model.LabelConfirmRequest;
import com.velvorix.topfun.interest.model.LabelConfirmResult;
import com.velvorix.topfun.interest.model.LabelResult;
import com.velvorix.topfun.interest.service.InterestConfirmService;
import com.velvorix.topfun.interest.service.InterestService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import retrofit.RestAdapter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class InterestActivity extends BaseActivity {

    private ListView listView;

    private InterestService interestService;

    private InterestConfirmService confirmService;

    private InterestAdapter interestAdapter;

    private View header;

    private View footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest);
        // The title is "我的兴趣" and the right-hand button reads "完成", which later triggers
        // clickRight.
        buildTitle(R.id.interest_include_title, "我的兴趣", "完成");
        initViews();
        // The services must exist before loadData, because getLab calls interestService right
        // away.
        initRestAdapter();
        loadData();
    }

    private void loadData() {
        // The submit button stays hidden until the labels arrive, so it cannot be pressed before
        // the list exists. On a network error it stays hidden.
        getRightTv().setVisibility(View.GONE);
        asyncRequest(() -> {
            return getLab().observeOn(AndroidSchedulers.mainThread()).subscribe(
                    r -> {
                        getRightTv().setVisibility(View.VISIBLE);
                        handleAdapter(r.results);
                    },
                    throwable -> {
                        showToast(getString(R.string.net_work_error));
                    }
            );
        });
    }

    /**
     * A hasLabel of 1 means this account has already confirmed labels, so getLabels is used. Any
     * other value uses getLabelsInit. Both calls get the same user id and the fixed arguments 1
     * and 100.
     */
    private Observable<LabelResult> getLab() {
        return AppProxy.getInstance().getAccountManager().getAccount().hasLabel == 1 ?
                interestService.getLabels(AppProxy.getInstance().getAccountManager().getUserId(), 1, 100) :
                interestService.getLabelsInit(AppProxy.getInstance().getAccountManager().getUserId(), 1, 100);
    }

    /**
     * Removes any earlier header and footer before inflating new ones, so a second load does not
     * stack a duplicate of each. A fresh adapter replaces the old one.
     */
    private void handleAdapter(ArrayList<LabelBean> r) {
        if (header != null) {
            listView.removeHeaderView(header);
        }
        if (footer != null) {
            listView.removeFooterView(footer);
        }
        header = View.inflate(this, R.layout.view_interest_header, null);
        listView.addHeaderView(header);
        footer = View.inflate(this, R.layout.view_adapter_interest_footer, null);
        listView.addFooterView(footer);
        interestAdapter = new InterestAdapter(this, r);
        listView.setAdapter(interestAdapter);
    }

    private void initRestAdapter() {
        // The confirm service gets its own RestAdapter with InterestIntercptor; its log leaves out
        // the headers, which hold the password. The label service uses the shared adapter.
        confirmService = new RestAdapter.Builder()
                .setEndpoint(AppProxy.getInstance().getAppConfig().getApiHostUrl())
                .setRequestInterceptor(new InterestIntercptor())
                .setLogLevel(RestAdapter.LogLevel.BASIC).build().create(InterestConfirmService.class);
        interestService = AppProxy.getInstance().getRestAdapter().create(InterestService.class);
    }

    private void initViews() {
        listView = get(this, R.id.interest_list);
    }

    /**
     * Sends the selection only when it holds 1 to 20 labels. With 0 or 21 selected, it shows a
     * toast and sends no request.
     */
    @Override
    public void clickRight() {
        super.clickRight();
        if (InterestManager.getInstance().getLabelBeans().size() <= 0) {
            showToast("至少选择一个兴趣点");
        } else if (InterestManager.getInstance().getLabelBeans().size() > 20) {
            showToast("选择的兴趣点不能超过20个");
        } else {
            LabelConfirmRequest request = new LabelConfirmRequest();
            request.userId = AppProxy.getInstance().getAccountManager().getUserId();
            // The request holds the InterestManager list itself, not a copy of it.
            request.labels = InterestManager.getInstance().getLabelBeans();
            asyncRequest(() -> {
                return getConfirm(request).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                r -> {
                                    // Only success == 1 counts. Any other value gives no feedback,
                                    // and the account flag is left unchanged.
                                    if (r.success == 1) {
                                        showToast("设置成功！");
                                        Account account = AppProxy.getInstance().getAccountManager().getAccount();
                                        account.hasLabel = 1;
                                        // Passing the changed account back to login keeps hasLabel
                                        // at 1 in the account manager. Later getLab and getConfirm
                                        // calls then pick the non-Init endpoints.
                                        AppProxy.getInstance().getAccountManager().login(account);
                                    }
                                },
                                throwable -> {
                                    showToast(getString(R.string.net_work_error));
                                }
                        );
            });

        }
    }

    /**
     * Uses the same hasLabel test as getLab. A first-time submit goes through confirmLabelsInit,
     * and later submits go through confirmLabels.
     */
    private Observable<LabelConfirmResult> getConfirm(LabelConfirmRequest labelConfirmRequest) {
        return AppProxy.getInstance().getAccountManager().getAccount().hasLabel == 1 ?
                confirmService.confirmLabels(labelConfirmRequest) :
                confirmService.confirmLabelsInit(labelConfirmRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK and an extra named "lab" matches what InterestEditActivity
        // returns. A result that arrives before the labels have loaded is dropped, because
        // interestAdapter is still null.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            LabelBean labelBean = (LabelBean) data.getSerializableExtra("lab");
            if(interestAdapter != null) {
                interestAdapter.add(labelBean);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // InterestManager keeps its selection list in a singleton. Clearing it here stops the next
        // visit to this screen from starting with old picks.
        InterestManager.getInstance().getLabelBeans().clear();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
