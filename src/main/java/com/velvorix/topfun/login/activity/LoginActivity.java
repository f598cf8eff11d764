/*
 * Signs a user in with an account and password, or through a third-party auth flow, and then loads
 * their profile before leaving. For the password path, login() checks the fields and sends
 * loginLocal. On success, loadInfo fetches person info and either sends the user to
 * InterestActivity or calls loadUserInfo, which refreshes the data and finishes. For the
 * third-party path, onCreate registers this activity with ThirdPartyLoginManager, and loginSina
 * starts auth; the result comes back through onSuccess or onFailed. Both paths share the lazily
 * created loginService.
 */
package com.velvorix.topfun.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvorix.topfun.R;
import com.velvorix.topfun.account.Account;
import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.home.model.PersonInfo;
import com.velvorix.topfun.interest.activity.InterestActivity;
import com.velvorix.topfun.login.model.LocalLogin;
import com.velvorix.topfun.login.service.LoginService;
import com.velvorix.topfun.login.thirdparty.AuthPlatfrom;
import com.velvorix.topfun.login.thirdparty.ICombineListener;
import com.velvorix.topfun.login.thirdparty.ThirdPartyLoginManager;
import com.velvorix.topfun.utils.AppLogUtil;
import com.velvorix.topfun.utils.JSONUtil;
import com.umeng.analytics.MobclickAgent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class LoginActivity extends BaseActivity implements View.OnClickListener, ICombineListener {
    private LinearLayout backLayout;
    private EditText accountEt, pswEt;
    private Button btnLogin, btnRegister;
    private ImageView btnLoginSina;
    /**
     * Created on first use by checkLoginService, so each path that calls the service must run that
     * check first.
     */
    private LoginService loginService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        setClickListener();

        // Registering here lets the auth started in loginSina report back to onSuccess or onFailed
        // on this activity.
        ThirdPartyLoginManager.getInstance().setCombineListener(this);
    }

    private void setClickListener() {
        backLayout.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnLoginSina.setOnClickListener(this);
    }


    private void initViews() {
        backLayout = get(this, R.id.login_layout);
        accountEt = get(this, R.id.login_account_et);
        pswEt = get(this, R.id.login_psw_et);
        btnLogin = get(this, R.id.btn_login);
        btnRegister = get(this, R.id.btn_register);
        btnLoginSina = get(this, R.id.login_btn_sina);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back area just closes the screen without any sign-in.
            case R.id.login_layout:
                finish();
                break;

            case R.id.btn_login:
                login();
                break;

            case R.id.btn_register:
                register();
                break;

            case R.id.login_btn_sina:
                loginSina();
                break;
        }

    }

    private void loginSina() {
        // The dialog stays up until onFailed, or until the loadUserInfo callbacks after onSuccess,
        // hide it.
        showLoadingDialog();
        ThirdPartyLoginManager.getInstance().auth(this, AuthPlatfrom.Sina);
    }


    //注册
    private void register() {
        Intent intent = new Intent(this, RegisterAddPhoneActivity.class);
        startActivity(intent);
    }


    //登录
    private void login() {

        // Trimming means input made only of spaces counts as empty and is rejected before any
        // request.
        final String account = accountEt.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast("请输入账号");
            return;
        }

        final String psw = pswEt.getText().toString().trim();
        if (TextUtils.isEmpty(psw)) {
            showToast("请输入密码");
            return;
        }

        checkLoginService();

        showLoadingDialog("正在登录...", true);

        // The device ID from the app config is sent with the credentials. Results are observed on
        // the main thread because the callbacks touch the dialog and views.
        asyncRequest(() -> loginService.loginLocal(new LocalLogin(account, psw, AppProxy.getInstance().getAppConfig().getDeviceID()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    // Only success == 1 counts as a login. Any other value shows the server's
                    // error text.
                    if (r.success == 1) {
                        loadInfo(r);
                        // This records the account that loadUserInfo later checks with
                        // isAccountLogin.
                        AppProxy.getInstance().getAccountManager().login(r);
                        AppProxy.getInstance().getAccountManager().checkAccount();

                    } else {
                        hideLoadingDialog();
                        showToast(r.error);
                    }
                }, e -> {
                    hideLoadingDialog();
                    showToast(getString(R.string.net_work_error));
                }));
    }

    private void checkLoginService() {
        if (loginService == null) {
            loginService = AppProxy.getInstance()
                    .getRestAdapter()
                    .create(LoginService.class);
        }
    }

    //根据accountId获取info
    private void loadInfo(Account r) {
        // The user id comes from the login result, not from the account manager.
        asyncRequest(() -> loginService.getPersonInfo(r.userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(re -> {
                    AppProxy.getInstance().getAccountManager().updatePersonInfo(re, false);
                    // When hasLabel is 1, the user has already chosen interests. Any other value
                    // routes them to InterestActivity first and closes this screen.
                    if (r.hasLabel == 1) {  //已经选择标签，加载用户信息
                        loadUserInfo();
                    } else {  //没有选择标签先选择标签
                        hideLoadingDialog();
                        Intent intent = new Intent(LoginActivity.this, InterestActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, e -> {
                    hideLoadingDialog();
                    showToast(getString(R.string.net_work_error));
                }));
    }

    //保存用户信息
    private void loadUserInfo() {
        // The third-party path reaches here through onSuccess without login() ever running, so the
        // service may not exist yet.
        checkLoginService();
        // Nothing runs unless an account is logged in, so callers must have called the account
        // manager's login first.
        if (AppProxy.getInstance().getAccountManager().isAccountLogin()) {
            loginService.updateUserInfo(AppProxy.getInstance().getAccountManager().getUserId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(r -> {
                        AppLogUtil.i("load user info success...");
                        hideLoadingDialog();
                        AppProxy.getInstance().getAccountManager().updatePersonInfo(r, false);
                        // Finishing after the profile is saved returns to whatever screen opened
                        // the login.
                        finish();
                    }, e -> {
                        hideLoadingDialog();
                        showToast(getString(R.string.net_work_error));
                    });
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The Umeng analytics agent is told about pause and resume so it can track time on this
        // page.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onSuccess(Account account) {
        // The account is logged as JSON through the shared Gson instance before it is stored.
        AppLogUtil.i("onSuccess:" + JSONUtil.gson.toJson(account));
        AppProxy.getInstance().getAccountManager().login(account);
        loadUserInfo();
    }

    @Override
    public void onFailed(Throwable error) {
        // Any failure from the third-party flow gets the same network-error toast as the password
        // path.
        hideLoadingDialog();
        showToast(getString(R.string.net_work_error));
    }
}
