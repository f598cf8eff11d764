/*
 * Shows a web page whose source depends on the "come_from" intent extra. For "about" and "author"
 * it fetches HTML from the server through SystemService, shows it and caches it in AboutCache. If
 * that request fails, it shows a toast and the cached copy instead. For the search kinds it loads
 * the URL passed in the intent. onCreate builds the service and finds the WebView before
 * processIntent runs, so both fields are set before any request or load. The back key and the
 * title-bar back button both step back through WebView history and finish the activity only when
 * there is no history left.
 */
package com.velvorix.topfun.setting.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvorix.topfun.R;
import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.home.WebJumpHelper;
import com.velvorix.topfun.search.model.SearchTopicBean;
import com.velvorix.topfun.setting.cache.AboutCache;
import com.velvorix.topfun.setting.model.WebResult;
import com.velvorix.topfun.setting.service.SystemService;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 关于引力波和成为作者
 */
public class WebAboutActivity extends BaseActivity {

    private String title = "";
    private WebView webView;
    private SystemService systemService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_about);

        buildTitle(R.id.web_about_include, "", 0);
        initRestAdapter();
        initViews();
        // processIntent must run after initRestAdapter and initViews, because it uses both
        // systemService and webView.
        processIntent();
    }

    private void initRestAdapter() {
        systemService = AppProxy.getInstance().getRestAdapter().create(SystemService.class);
    }

    private void initViews() {
        webView = get(this, R.id.about_web);
    }

    /**
     * 处理传过来的数据
     */
    private void processIntent() {
        // The extra is read again in each branch; a missing or unknown value loads nothing and
        // leaves the title as the empty default.
        if ("about".equals(getIntent().getStringExtra("come_from"))) {
            title = "关于引力波";
            obtianWebResult("about");
        } else if ("author".equals(getIntent().getStringExtra("come_from"))) {
            title = "成为作者";
            obtianWebResult("author");
        } else if ("search_product".equals(getIntent().getStringExtra("come_from"))) {
            title = "竞品详情";
            String url = getIntent().getStringExtra("url");
            loadWebWithUrl(url);
        } else if ("search_investor".equals(getIntent().getStringExtra("come_from"))) {
            title = "投资人详情";
            String url = getIntent().getStringExtra("url");
            loadWebWithUrl(url);
        } else if ("search_topic".equals(getIntent().getStringExtra("come_from"))) {
            // This branch sets no title, so setTitle below receives the empty string from the
            // field's initialiser.
            SearchTopicBean topicBean = (SearchTopicBean) getIntent().getSerializableExtra("bean");
            String detailUrl = topicBean.detailUrl;
            loadWebWithUrl(detailUrl);
        }

        setTitle(title);
    }

    private void loadWebWithUrl(String url) {

        webView.loadUrl(url);
        // Link clicks inside the page are routed to WebJumpHelper instead of being followed by the
        // WebView.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                dispatchUrls(view,url);

                // Returning true stops the WebView from loading the URL itself, so what happens
                // next is decided entirely by WebJumpHelper.jump.
                return true;
            }

        });

        // JavaScript is enabled only on this URL path; the server HTML shown through showWebView
        // is loaded without this setting in this class.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whichever app handles ACTION_VIEW for the URL rather
                // than being fetched inside the WebView. If none does, the download is dropped.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
    }


    private void dispatchUrls(WebView view, String url) {
        WebJumpHelper.getHelper().jump(this,view,url);
    }



    private String getDecodeUrl(String url) {
        try {
            // If decoding throws, the stack trace is printed and the input string is returned
            // unchanged.
            url = URLDecoder.decode(url, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    //获取与服务器约定数据
    private void obtianWebResult(final String come_from) {
        // Results are observed on the main thread because both handlers touch the WebView; any
        // come_from other than these two starts no request.
        if ("author".equals(come_from)) {
            asyncRequest(()->systemService.getSystemAuthor()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(webResult -> handleWebResult(come_from, webResult),
                            error -> handleWebError(come_from)));
        } else if ("about".equals(come_from)) {
            asyncRequest(()->systemService.getSystemAbout()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(webResult -> handleWebResult(come_from, webResult),
                            error -> handleWebError(come_from)));
        }
    }

    private void handleWebResult(String come_from, WebResult webResult) {
        // The page is shown before caching, so a later failure falls back to the most recent
        // successful response.
        showWebView(webResult);
        //保存到本地缓存
        AboutCache.cache(come_from, webResult);
    }

    private void showWebView(WebResult webResult) {
        // The HTML comes from webResult.results and is rendered as UTF-8 text/html with a null
        // base URL.
        webView.loadDataWithBaseURL(null, webResult.results, "text/html", "utf-8",null);
    }

    /**
     * The toast is always shown, even when a cached page exists; without a cache the WebView stays
     * blank.
     */
    private void handleWebError(String come_from) {
        //显示网络异常
        showToast(getString(R.string.net_work_error));
        //读取本地缓存 防止为空数据
        WebResult webResult = AboutCache.loadCache(come_from);
        if (webResult != null) {
            showWebView(webResult);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Umeng session calls are paired: onResume starts timing this page and onPause ends
        // it.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void clickGoBack() {
        goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the default activity back handling never runs
        // for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回上一层
     */
    private void goBack() {
        // The null check covers goBack being called before initViews has assigned the view.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
