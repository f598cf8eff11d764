/*
 * Collects a nickname, password and avatar for a registration that arrives as a RegisterAccount
 * extra, then passes the filled account on to RegisterAddCompanyActivity. Tapping the avatar opens
 * ImagePreviewActivity. An avatar URL that arrives as a headUrl extra, at launch or through
 * onNewIntent, is loaded into the circle view with Picasso and kept in headUrl. The fields headUrl
 * and registerAccount are the shared state: obtainIntent fills them, goNext reads them, and the
 * instance-state methods save and restore them.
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
import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.login.model.RegisterAccount;
import com.velvorix.topfun.view.CircleImageView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

public class RegisterAddPhotoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private EditText accountEt;
    private EditText pswEt;
    private CircleImageView circleImageView;
    private Button btnNext;

    /**
     * Avatar URL. goNext will not continue while it is null or empty.
     */
    private String headUrl;

    /**
     * Account built up by the registration steps. When it is null, goNext closes this screen
     * instead of moving on.
     */
    private RegisterAccount registerAccount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_photo);

        // Views must be bound before listeners are set, and before obtainIntent loads an image
        // into circleImageView.
        initViews();
        setListener();
        obtainIntent();
    }

    private void obtainIntent() {
        // The two extras are read as alternatives, so an intent carrying headUrl leaves
        // registerAccount as it was. For example, a first launch with registerAccount followed by
        // a later intent with headUrl ends with both fields set.
        if (getIntent().hasExtra("headUrl")) {
            headUrl = getIntent().getStringExtra("headUrl");
            if (!TextUtils.isEmpty(headUrl)) {
                Picasso.with(this).load(headUrl).into(circleImageView);
            }
        } else if (getIntent().hasExtra("registerAccount")) {
            registerAccount = (RegisterAccount) getIntent().getSerializableExtra("registerAccount");
        }
    }

    private void setListener() {
        backLayout.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        circleImageView.setOnClickListener(this);
    }

    private void initViews() {
        backLayout = get(this, R.id.login_layout);
        accountEt = get(this, R.id.register_account_et);
        pswEt = get(this, R.id.register_psw_et);
        circleImageView = get(this, R.id.register_photo);
        btnNext = get(this, R.id.btn_next);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_layout:
                finish();

                break;
            case R.id.register_photo:
                goSelectPhoto();
                break;
            case R.id.btn_next:
                goNext();
                break;
        }
    }

    private void goNext() {
        // Checks run in the order nickname, password, avatar, and the first empty one shows a
        // toast and stops. Input is trimmed first, so whitespace-only text counts as empty.
        String account = accountEt.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast("请填写昵称");
            return;
        }
        String psw = pswEt.getText().toString().trim();
        if (TextUtils.isEmpty(psw)) {
            showToast("请输入密码");
            return;
        }

        if (TextUtils.isEmpty(headUrl)) {
            showToast("请上传头像");
            return;
        } else {
            if (registerAccount == null) {
                finish();
            } else {
                // The object received through the intent is filled in place before it is sent on
                // to the next step.
                registerAccount.nickname = account;
                registerAccount.password = psw;
                registerAccount.iconUrl = headUrl;
                Intent intent = new Intent(this, RegisterAddCompanyActivity.class);
                intent.putExtra("registerAccount", registerAccount);
                startActivity(intent);
            }
        }


    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the launching intent, and obtainIntent
        // would miss the new extras.
        setIntent(intent);
        obtainIntent();
    }

    private void goSelectPhoto() {
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("come_from", "register");
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only non-empty values are saved, so on restore a missing key leaves the matching field
        // untouched.
        if (!TextUtils.isEmpty(headUrl)) {
            outState.putString("headUrl", headUrl);
        }

        if (registerAccount != null) {
            outState.putSerializable("account", registerAccount);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // These keys match the ones written in onSaveInstanceState, including "account" for the
        // registration object.
        if (savedInstanceState.containsKey("headUrl")) {
            headUrl = savedInstanceState.getString("headUrl");
        }

        if (savedInstanceState.containsKey("account")) {
            registerAccount = (RegisterAccount) savedInstanceState.getSerializable("account");
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onResume call so the analytics agent records this screen's visible time.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
