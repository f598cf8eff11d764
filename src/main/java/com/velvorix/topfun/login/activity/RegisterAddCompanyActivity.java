/*
 * Last registration screen: it takes the RegisterAccount handed over in the intent, shows its
 * avatar, and asks for company and job title before sending the whole account to the server.
 * processIntent has to run before loadImg and goRegister, because both read registerAccount. When
 * the server accepts, the result goes to the account manager along with a default PersonInfo built
 * from the same data, and HomeActivity opens. When the server refuses, its error is shown. If the
 * error type is "nickname", this screen also closes.
 */
package com.velvorix.topfun.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velvorix.topfun.R;
import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.home.activity.HomeActivity;
import com.velvorix.topfun.home.model.PersonInfo;
import com.velvorix.topfun.login.model.RegisterAccount;
import com.velvorix.topfun.login.service.LoginService;
import com.velvorix.topfun.view.CircleImageView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import rx.android.schedulers.AndroidSchedulers;

public class RegisterAddCompanyActivity extends BaseActivity implements View.OnClickListener {

    private EditText companyEt;
    private EditText titleEt;
    private Button btnFinish;
    private LinearLayout backLayout;
    private CircleImageView circleImageView;
    private LoginService loginService;
    /**
     * Filled by earlier screens and read from the "registerAccount" intent extra. goRegister adds
     * company, title and deviceId to it before sending.
     */
    private RegisterAccount registerAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_company);
        // Runs before initViews and loadImg, so registerAccount is set by the time the avatar is
        // loaded.
        processIntent();
        initViews();
        setListener();
        loadImg();
    }

    private void loadImg() {
        // With no account or an empty icon URL, nothing is loaded and the view keeps whatever the
        // layout gives it.
        if (registerAccount != null && !TextUtils.isEmpty(registerAccount.iconUrl)) {
            Picasso.with(this).load(registerAccount.iconUrl).into(circleImageView);
        }
    }

    private void processIntent() {
        registerAccount = (RegisterAccount) getIntent().getSerializableExtra("registerAccount");
    }

    private void setListener() {
        backLayout.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
    }

    private void initViews() {
        backLayout = get(this, R.id.login_layout);
        circleImageView = get(this, R.id.register_photo);
        btnFinish = get(this, R.id.btn_finish);
        companyEt = get(this, R.id.register_company_et);
        titleEt = get(this, R.id.register_title_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_layout:
                finish();
                break;
            case R.id.btn_finish:
                goRegister();
                break;
        }
    }

    /**
     * Both inputs are trimmed first, so a field holding only spaces counts as empty. Company is
     * checked before title, and the first empty field stops the request.
     */
    private void goRegister() {
        String company = companyEt.getText().toString().trim();
        if (TextUtils.isEmpty(company)) {
            showToast("请填写公司名称");
            return;
        }
        String title = titleEt.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请填写职位名称");
            return;
        }
        registerAccount.company = company;
        registerAccount.title = title;
        // The device ID is attached just before sending, so each submit carries the current value
        // from the app config.
        registerAccount.deviceId = AppProxy.getInstance().getAppConfig().getDeviceID();
        loginService = AppProxy.getInstance().getRestAdapter().create(LoginService.class);
        // Results come back on the main thread because the handlers show toasts and start an
        // activity.
        asyncRequest(() -> loginService.registerAccount(registerAccount).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(registerResult -> {
                            // Only success == 1 counts as registered. Any other value goes to the
                            // error branch.
                            if (registerResult.success == 1) {
                                AppProxy.getInstance().getAccountManager().register(registerResult);
                                // The local profile is built without another server call. sex is
                                // set to -1, location to an empty string, and both nickname and
                                // userName take the registered nickname.
                                PersonInfo personInfo = new PersonInfo();
                                personInfo.iconUrl = registerAccount.iconUrl;
                                personInfo.sex = -1;
                                personInfo.sign = "这个人很懒什么都没有留下";
                                personInfo.nickname = registerAccount.nickname;
                                personInfo.userName = registerAccount.nickname;
                                personInfo.title = registerAccount.title;
                                personInfo.company = registerAccount.company;
                                personInfo.location = "";
                                AppProxy.getInstance().getAccountManager().updatePersonInfo(personInfo, false);
                                Intent intent = new Intent(this, HomeActivity.class);
                                startActivity(intent);
                                // Finishing after starting HomeActivity means Back does not return
                                // to this form.
                                finish();
                            } else {
                                showToast(registerResult.error);
                                // For a nickname error this screen closes so the user goes back.
                                // Any other error leaves the form open for another try.
                                if ("nickname".equals(registerResult.type)) {
                                    finish();
                                }
                            }
                        }, e -> showToast(getString(R.string.net_work_error)))
        );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause and resume calls are kept paired with the activity lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
