/*
 * Shows the same bottom share sheet as ShareActivity, on the same layout, but binds only the
 * WeChat friend and timeline targets and the cancel button. onCreate styles the window and reads
 * the icon, title, url and content extras. It then binds the views before attaching listeners,
 * which depend on them. Each WeChat choice passes the stored extras and its scene to
 * ShareManager.shareLink and closes the sheet with no exit animation.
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

public class WxShareActivity extends BaseActivity implements View.OnClickListener{

    private Button btnCancel;
    private LinearLayout wxSessionLayout;
    private LinearLayout wxLineLayout;
    private String url = "";
    private String content = "";
    private String title = "";
    private String icon = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestFeature must come before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		Window dialogWindow = getWindow();
		dialogWindow.setContentView(R.layout.activity_wx_share);
		// Bottom-anchored, full-width and 220 dp tall, so the window acts as a sheet.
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
        // A missing extra yields null here, overriding the empty-string defaults.
        icon = getIntent().getStringExtra("icon");
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        content = getIntent().getStringExtra("content");
    }


    private void setListener() {
        wxLineLayout.setOnClickListener(this);
        wxSessionLayout.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void initViews() {
        // Only these three views are bound; any other view in the layout gets no listener from
        // this activity.
        wxLineLayout = get(this,R.id.wx_share_line);
        wxSessionLayout = get(this,R.id.wx_share_session);
        btnCancel = get(this,R.id.wx_share_cancel);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wx_share_session:
                ShareManager.shareLink(this,SendMessageToWX.Req.WXSceneSession,icon,title,url,content);
                // Closes immediately after the hand-off, whether or not WeChat was found.
                finish();
                break;
            case R.id.wx_share_line:
                ShareManager.shareLink(this,SendMessageToWX.Req.WXSceneTimeline,icon, title,url,content);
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
		// Zero animation ids suppress the exit transition right after super.finish.
		overridePendingTransition(0,0);
	}
}
