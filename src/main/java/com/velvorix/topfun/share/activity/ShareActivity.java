/*
 * Shows a bottom sheet with WeChat friend, WeChat timeline and Sina Weibo share targets, plus a
 * cancel button. onCreate styles the window, then reads the icon, title, url and content extras.
 * It then binds the views and attaches listeners, in that order, because the listeners need the
 * bound views. Each choice hands the stored extras to ShareManager and closes the sheet at once,
 * without an exit animation.
 */
package com.velvorix.topfun.share.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velvorix.topfun.R;
import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.share.ShareManager;
import com.velvorix.topfun.utils.DppxUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class ShareActivity extends BaseActivity implements View.OnClickListener{

    private Button btnCancel;
    private LinearLayout wxSessionLayout;
    private LinearLayout wxLineLayout;
    private LinearLayout sinaLayout;
    private String url = "";
    private String content = "";
    private String title = "";
    private String icon = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Android requires requestFeature before any content is set, so this must precede
        // setContentView or it throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        dialogWindow.setContentView(R.layout.activity_wx_share);
        // Anchored to the bottom, full screen width and 220 dp tall, so the window reads as a
        // sheet over the caller.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        lp.height = DppxUtil.dp2px(this,220); // 高度
        dialogWindow.setAttributes(lp);
		processIntent();
		initViews();
        setListener();
	}

    private void processIntent() {
        // getStringExtra returns null for a missing extra, replacing the empty-string defaults;
        // ShareManager's isEmpty checks treat null like empty.
        icon = getIntent().getStringExtra("icon");
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        content = getIntent().getStringExtra("content");
    }


    private void setListener() {
        wxLineLayout.setOnClickListener(this);
        wxSessionLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void initViews() {
        wxLineLayout = get(this,R.id.wx_share_line);
        wxSessionLayout = get(this,R.id.wx_share_session);
        sinaLayout = get(this,R.id.sina_share);
        btnCancel = get(this,R.id.wx_share_cancel);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wx_share_session:
                // finish runs right after the hand-off, so the sheet closes even when ShareManager
                // only shows a not-installed toast.
                ShareManager.shareLink(this,SendMessageToWX.Req.WXSceneSession,icon,title,url,content);
                finish();
                break;
            case R.id.wx_share_line:
                ShareManager.shareLink(this,SendMessageToWX.Req.WXSceneTimeline,icon, title,url,content);
                finish();
                break;
            case R.id.sina_share:
                ShareManager.shareLinkToSina(this,icon,title,url,content);
                finish();
                break;
            case R.id.wx_share_cancel:
                finish();
                break;
        }
    }

    @Override
        public void finish() {
            super.finish();
            // Zero animation ids suppress the exit transition; this has to follow super.finish to
            // take effect.
            overridePendingTransition(0,0);
        }
}
