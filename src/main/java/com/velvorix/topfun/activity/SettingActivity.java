/*
 * Shows the installed version beside the newest version reported by the server, downloads a newer
 * build through the system DownloadManager, opens user settings and logs out. loadData fills
 * currVersion from the package info and fills newVersion asynchronously through
 * UserModel.getVersion; the update click depends on that callback having run. Clicks come in
 * through onclick_Setting. A login result for ACTION_LOGIN either finishes this screen or ends the
 * whole process.
 */
package com.velvorix.topfun.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.velvorix.topfun.R;
import com.velvorix.topfun.bean.Version;
import com.velvorix.topfun.model.DataCallback;
import com.velvorix.topfun.model.UserModel;
import com.velvorix.topfun.model.UserSession;

public class SettingActivity extends BaseActivity {

    /**
     * Request code for the login screen's result, checked in onActivityResult.
     */
    public static final int ACTION_LOGIN = 1000;

    private RelativeLayout rlLogout, rlNowVersion, rlUpLoad;

    private TextView tvNowVersionCode;
    TextView tvNewVersionCode;
    Version newVersion;
    Version currVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_fun);
        ShareSDK.initSDK(this);
        initView();
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        PackageManager pm = getPackageManager();
        PackageInfo pinfo = null;
        try {
            pinfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The versionName from the package info is the local version that is compared against the
        // server's.
        currVersion = new Version(pinfo.versionName);
        tvNowVersionCode.setText(pinfo.versionName);
        new UserModel(this).getVersion(new DataCallback() {
            @Override
            public void onSuccess(Object result) {
                newVersion = (Version) result;
                tvNewVersionCode.setText(newVersion.AndroidVersionNumber);
            }
            @Override
            public void onError(String errorMsg) {
                // On a failed check newVersion becomes currVersion itself, so later update clicks
                // compare the installed version with itself.
                newVersion = currVersion;
                tvNewVersionCode.setText(currVersion.AndroidVersionNumber);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTION_LOGIN) {
            // The login screen returns RESULT_CANCELED when it is closed or backed out of, and
            // that ends the app here; any other result only closes settings.
            if (resultCode == Activity.RESULT_CANCELED) {
                exitApp();
            } else {
                finish();
            }
        }
    }

    /**
     * 绑定视图
     */
    private void initView() {
        rlNowVersion = (RelativeLayout) findViewById(R.id.rl_Setting_nowVersion);
        rlUpLoad = (RelativeLayout) findViewById(R.id.rl_setting_upload);
        rlLogout = (RelativeLayout) findViewById(R.id.rl_setting_logout);
        tvNowVersionCode = (TextView) findViewById(R.id.tv_setting_nowVersionCode);
        tvNewVersionCode = (TextView) findViewById(R.id.tv_setting_newVersionCode);
        // 用户是否已经登陆
        if (UserSession.getLoginedUser() == null) {
            rlLogout.setVisibility(View.GONE);
        } else {
            rlLogout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 退出程序
     */
    private void exitApp() {
        finish();
        // killProcess ends this app's own process after the screen finishes.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * 点击事件
     * @param v view
     */
    public void onclick_Setting(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.ic_setting_back:
                finish();
                break;
            // 个人设置
            case R.id.rl_Setting_UserSetting:
                // Without a logged-in user, the login screen opens instead of user settings.
                if (UserSession.getLoginedUser() == null ) {
                    login();
                } else {
                    Intent intentUserSetting = new Intent();
                    intentUserSetting.setClass(SettingActivity.this, UserSettingActivitiy.class);
                    startActivityWithAnimation(intentUserSetting);
                }
                break;
            // 检测新版本
            case R.id.tv_setting_upload:
            case R.id.rl_Setting_newVersion:
            case R.id.tv_setting_newVersion:
            case R.id.tv_setting_newVersionCode:
                // Clicks before getVersion's callback has run do nothing, since newVersion is
                // still null.
                if (newVersion == null) {
                    break;
                }
                // The download is queued only when compareTo is above zero; otherwise the
                // already-latest toast shows.
                if ( newVersion.compareTo(currVersion) > 0 ) {
                    DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    // AndroidUrl is the download address from the server; the request uses the
                    // same text for its title and its description.
                    Uri uri = Uri.parse(newVersion.AndroidUrl);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setDescription("最新版" + getResources().getString(R.string.app_name) + "正在下载中");
                    request.setTitle("最新版" + getResources().getString(R.string.app_name) + "正在下载中");
                    dm.enqueue(request);
                    Toast.makeText(SettingActivity.this, "正在下载最新版本" + getResources().getString(R.string.app_name) + "："+newVersion.AndroidVersionNumber, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SettingActivity.this, getResources().getString(R.string.app_name) + "当前已经是最新版本" ,Toast.LENGTH_SHORT).show();
                }
                break;
            //退出登录
            case R.id.tv_setting_logout:
                UserModel model = new UserModel(this);
                rlLogout.setVisibility(View.GONE);
                Toast.makeText(SettingActivity.this, "已退出登录", Toast.LENGTH_SHORT).show();
                // A user signed in through a third-party platform has its ShareSDK account
                // removed, but only when ShareSDK returns that platform with an id above zero.
                if (!TextUtils.isEmpty(UserModel.getLoginedUser().platform)) {
                    if (ShareSDK.getPlatform(UserModel.getLoginedUser().platform) != null && ShareSDK.getPlatform(UserModel.getLoginedUser().platform).getId() > 0) {
                        ShareSDK.getPlatform(UserModel.getLoginedUser().platform).removeAccount();
                    }
                }
                // The platform is read from the logged-in user before this call. The model's login
                // is then called with false and empty local credentials, and the login screen
                // opens.
                model.login(false, "", "", "local", null, null);
                login();
                break;
            default:
                break;
        }
    }
}
