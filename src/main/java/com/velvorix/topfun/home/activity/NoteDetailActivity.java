/*
 * Shows a topic's first note in a WebView and lets the user share it or mark it as a favorite.
 * onCreate builds a TopicBean from one of three intent extras, then asks NoteService for page 1
 * with 20 items. The first entry of that result fills the share fields and decides whether the
 * page comes from a URL or from inline HTML. noteResult.isSubscribed is the favorite state: save()
 * flips it and showSaveIcon() draws it. Links tapped in the page go to WebJumpHelper, and
 * downloads go to an external ACTION_VIEW handler.
 */
package com.velvorix.topfun.home.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvorix.topfun.R;
import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.enshrine.model.EnshrineBean;
import com.velvorix.topfun.enshrine.model.EnshrineRequest;
import com.velvorix.topfun.enshrine.service.EnshrineService;
import com.velvorix.topfun.home.NoteRequestIntercpor;
import com.velvorix.topfun.home.WebJumpHelper;
import com.velvorix.topfun.home.model.NoteResult;
import com.velvorix.topfun.home.model.TopicBean;
import com.velvorix.topfun.home.service.NoteService;
import com.velvorix.topfun.push.model.PushTopicBean;
import com.velvorix.topfun.share.activity.ShareActivity;
import com.velvorix.topfun.utils.AppLogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;

import retrofit.RestAdapter;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 帖子详细页
 */
public class NoteDetailActivity extends BaseActivity {

    private WebView webView;
    private TopicBean bean;
    private NoteService noteService;
    /**
     * Passed to NoteRequestIntercpor when the note service is built; nothing in this class assigns
     * it again, so it stays empty.
     */
    private String header = "";
    private EnshrineService enshrineService;
    /**
     * Null until the notes request succeeds, and save() returns at once while it is null.
     */
    private NoteResult noteResult;
    private ImageView shareIcon;
    private ImageView saveIcon;
    private LinearLayout leftLayout;
    /**
     * Stays empty if the response never arrives or fails before its first entry is read.
     */
    private String shareItemId = "";
    // 分享的图片
    private String shareIconUrl = "";
    private String shareContent = "";
    /**
     * When this is empty after loading, the note's contentHtml is rendered inline instead.
     */
    private String detailUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);

        // Only one source is used, checked in this order. The push and favorite beans supply just
        // topicId and topicName, so those are the only fields set on bean in those two cases.
        if (getIntent().hasExtra("note")) {
            bean = (TopicBean) getIntent().getSerializableExtra("note");

        } else if (getIntent().hasExtra("push_note")) {
            PushTopicBean pushTopicBean = (PushTopicBean) getIntent().getSerializableExtra("push_note");
            bean = new TopicBean();
            bean.topicId = pushTopicBean.topicId;
            bean.topicName = pushTopicBean.topicName;
        } else if (getIntent().hasExtra("enshrine")) {
            EnshrineBean enshrineBean = (EnshrineBean) getIntent().getSerializableExtra("enshrine");
            bean = new TopicBean();
            bean.topicId = enshrineBean.topicId;
            bean.topicName = enshrineBean.topicName;
        }

        // Views must be bound before listeners are attached and before the visibility calls below.
        // The services must exist before the request uses noteService.
        initViews();
        initRestAdapter();
        setListener();

        // The icons stay hidden until the notes response arrives, so share and save can't be
        // tapped with no data behind them.
        saveIcon.setVisibility(View.GONE);
        shareIcon.setVisibility(View.GONE);

        // 帖子内容
        asyncRequest(() -> noteService.getNotes(
                AppProxy.getInstance().getAccountManager().getUserId(),
                bean.topicId, 1, 20).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(result -> {
                    // The try covers the whole handler. Any exception, such as an empty results
                    // list at get(0), skips the remaining steps with no message.
                    try {
                        noteResult = result;

                        shareIcon.setVisibility(View.VISIBLE);
                        // Save is shown only to a logged-in user, but showSaveIcon below still
                        // sets its image either way.
                        if (AppProxy.getInstance().getAccountManager().isAccountLogin()) {
                            saveIcon.setVisibility(View.VISIBLE);
                        }
                        // 收藏
                        showSaveIcon(result);

                        // Only the first note of the page feeds sharing and the page body.
                        shareItemId = result.results.get(0).itemId;
                        shareIconUrl = result.results.get(0).smallImageUrl;
                        shareContent = result.results.get(0).content;
                        detailUrl = result.results.get(0).detailUrl;

                        if (!TextUtils.isEmpty(shareIconUrl)) {
                            // The share image is fetched into the disk cache with no listener, so
                            // a later load of the same URL can be served from disk.
                            DisplayImageOptions options = new DisplayImageOptions.Builder().
                                    cacheOnDisk(true).build();
                            ImageLoader.getInstance().loadImage(shareIconUrl, options, null);
                        }

                        AppLogUtil.e("URL:" + detailUrl);
                        // An empty detail URL means the HTML is rendered with a null base URL;
                        // otherwise the page is loaded from the network.
                        if (TextUtils.isEmpty(detailUrl)) {
                            String contentHtml = result.results.get(0).contentHtml;
                            webView.loadDataWithBaseURL(null, contentHtml, "text/html", "utf-8", null);
                        } else {
                            webView.loadUrl(detailUrl);
                        }

                        // This is reached only when every step above succeeded. If an earlier step
                        // throws, the WebView keeps its default client and JavaScript stays
                        // disabled.
                        handleWebSetting();
                    } catch (Exception ignored) {
                    }
                }, e -> {
                    // On a network failure only a toast is shown; the icons stay hidden and the
                    // WebView loads nothing.
                    showToast(getString(R.string.net_work_error));
                }));
    }

    private void handleWebSetting() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                dispatchUrls(view, url);
                // Returning true stops the WebView from loading the URL itself, so every link in
                // the page goes through dispatchUrls.
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);

        // 下载交给外部应用处理
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whatever app handles ACTION_VIEW. If none does, the
                // download is dropped.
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
        WebJumpHelper.getHelper().jump(this, view, url);
    }

    /**
     * url解码
     */
    private String getDecodeUrl(String url) {
        try {
            url = URLDecoder.decode(url, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 设置收藏图片
     */
    private void showSaveIcon(NoteResult result) {
        // Only the value 1 counts as a favorite; 0 or any other value shows the white icon.
        if (result.isSubscribed == 1) {
            saveIcon.setImageResource(R.drawable.enshrine_yellow);
        } else {
            saveIcon.setImageResource(R.drawable.enshrine_white);
        }
    }

    private void setListener() {
        leftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 分享
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        // 收藏
        saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * 收藏
     */
    private void save() {
        // Does nothing before the note has loaded or when the topic has no id.
        if (TextUtils.isEmpty(bean.topicId) || noteResult == null)
            return;

        EnshrineRequest request = new EnshrineRequest(
                AppProxy.getInstance().getAccountManager().getUserId(), bean.topicId);

        // The icon stays disabled until either callback runs, so repeated taps can't send
        // overlapping requests.
        saveIcon.setEnabled(false);
        // 取消收藏
        if (noteResult.isSubscribed == 1) {
            asyncRequest(() -> enshrineService.cancelTags(request).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(result -> {
                        saveIcon.setEnabled(true);
                        // On any other success value the icon is enabled again, but the state and
                        // the image are left unchanged.
                        if (result.success == 1) {
                            showToast("已取消收藏");
                            noteResult.isSubscribed = 0;
                            showSaveIcon(noteResult);
                        }
                    }, e -> {
                        saveIcon.setEnabled(true);
                        showToast(getString(R.string.net_work_error));
                    }));
        }
        // 未收藏
        else {
            asyncRequest(() -> enshrineService.enshrineTags(request).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(result -> {
                        saveIcon.setEnabled(true);
                        if (result.success == 1) {
                            showToast("收藏成功");
                            noteResult.isSubscribed = 1;
                            showSaveIcon(noteResult);
                        }
                    }, e -> {
                        saveIcon.setEnabled(true);
                        showToast(getString(R.string.net_work_error));
                    }));
        }

    }

    private void initViews() {
        webView = get(this, R.id.note_detail_web);
        leftLayout = get(this, R.id.ylb_base_left_layout);
        shareIcon = get(this, R.id.ylb_base_right_icon);
        saveIcon = get(this, R.id.ylb_base_right_save);
    }

    private void initRestAdapter() {
        // Notes use their own adapter with the request interceptor and full logging, while
        // favorites reuse the app-wide adapter from AppProxy.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(AppProxy.getInstance().getAppConfig().getApiHostUrl())
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setRequestInterceptor(new NoteRequestIntercpor(header))
                .build();

        noteService = restAdapter.create(NoteService.class);
        enshrineService = AppProxy.getInstance().getRestAdapter().create(EnshrineService.class);
    }

    /**
     * 分享
     */
    private void share() {
        // Until the note loads, shareItemId is empty and tapping share does nothing.
        if (!TextUtils.isEmpty(shareItemId)) {
            // The item id goes in the URL fragment. The title comes from the topic, and the icon
            // and text come from the first note.
            String url = "http://www.notes.example/html/share.html#" + shareItemId;

            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("icon", shareIconUrl);
            intent.putExtra("title", bean.topicName);
            intent.putExtra("content", shareContent);
            startActivity(intent);
        }
    }

    @Override
    public void finish() {
        try {
            // When this is the last activity in its task, HomeActivity is started first so that
            // closing the note leaves the user in the app. The zero transition hides the switch.
            if (isTaskRoot()) {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        } catch (Exception ignore) {
        }

        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports session pause and resume to Umeng analytics alongside the activity lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
