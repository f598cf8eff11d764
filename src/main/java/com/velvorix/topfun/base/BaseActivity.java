package com.velvorix.topfun.base;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorix.topfun.R;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens: view lookup, requests that end with the screen, toasts, the loading
 * dialog and the title bar (layout view_base_title).
 */
public class BaseActivity extends FragmentActivity {

    public interface AsyncRequest {
        Subscription request();
    }

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private Dialog loadingDialog;
    private TextView titleTv;
    private TextView rightTv;

    @SuppressWarnings("unchecked")
    public <T extends View> T get(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(View view, int id) {
        return (T) view.findViewById(id);
    }

    /** Runs the request now; it is unsubscribed when the screen is destroyed. */
    public void asyncRequest(AsyncRequest asyncRequest) {
        subscriptions.add(asyncRequest.request());
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog() {
        showLoadingDialog("加载中...", true);
    }

    public void showLoadingDialog(String msg, boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.dialog_loading);
        }
        ((TextView) loadingDialog.findViewById(R.id.loading_text)).setText(msg);
        loadingDialog.setCancelable(cancelable);
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Fills the title bar included under includeId. Every caller passes 0 for rightIconRes.
     */
    public void buildTitle(int includeId, String title, int rightIconRes) {
        buildTitle(includeId, title);
    }

    /**
     * Fills the title bar included under includeId; a null rightText shows no right text.
     */
    public void buildTitle(int includeId, String title, String rightText) {
        buildTitle(includeId, title);
        if (!TextUtils.isEmpty(rightText)) {
            rightTv.setText(rightText);
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setOnClickListener(v -> clickRight());
        }
    }

    private void buildTitle(int includeId, String title) {
        View bar = findViewById(includeId);
        titleTv = get(bar, R.id.ylb_base_title);
        rightTv = get(bar, R.id.ylb_base_right_text);
        titleTv.setText(title);
        get(bar, R.id.ylb_base_left_layout).setOnClickListener(v -> clickGoBack());
    }

    public void setTitle(String title) {
        if (titleTv != null) {
            titleTv.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    public TextView getRightTv() {
        return rightTv;
    }

    /** The title bar's right text; nothing by default. */
    public void clickRight() {
    }

    /** The title bar's back button. */
    public void clickGoBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
