/*
 * Gives fragments a typed view lookup, short toasts, and a CompositeSubscription that collects
 * request subscriptions and drops them all in onDestroy.
 */
package com.velvorix.topfun.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's fragments: view lookup, requests that end with the fragment, toasts.
 */
public class BaseFragment extends Fragment {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @SuppressWarnings("unchecked")
    public <T extends View> T get(View view, int id) {
        return (T) view.findViewById(id);
    }

    /**
     * Calls request() at once and keeps its Subscription until the fragment's onDestroy
     * unsubscribes it.
     */
    public void asyncRequest(BaseActivity.AsyncRequest asyncRequest) {
        subscriptions.add(asyncRequest.request());
    }

    public void showToast(String msg) {
        // A detached fragment has no activity, so a toast asked for after detaching is skipped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
