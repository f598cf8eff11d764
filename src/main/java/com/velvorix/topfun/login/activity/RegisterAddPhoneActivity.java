/*
 * First registration screen: the user enters a phone number, requests an SMS code, then submits
 * the number and code for the server to check. Requesting a code disables its button for a
 * 90-second countdown. A failed request cancels the countdown and re-enables the button at once.
 * phoneOfServer holds the number a code was actually sent to, and goNext moves on only when the
 * typed number still matches it. On a match the server checks the pair and, if it passes,
 * RegisterAddPhotoActivity opens with a new RegisterAccount carrying that number. phoneOfServer
 * survives activity recreation through the saved-instance bundle.
 */
package com.velvorix.topfun.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.login.model.RegisterAccount;
import com.velvorix.topfun.login.service.LoginService;
import com.umeng.analytics.MobclickAgent;

import rx.android.schedulers.AndroidSchedulers;

public class RegisterAddPhoneActivity extends BaseActivity implements View.OnClickListener {

    private LoginService loginService;
    /**
     * Stays empty until a code request succeeds. No valid 11-digit number equals "", so goNext
     * refuses every submit until then.
     */
    private String phoneOfServer = "";
    private EditText phoneEt;
    private EditText codeEt;
    private TextView idCodeTv;
    private Button btnNext;
    private LinearLayout backLayout;
    /**
     * A new timer is created on each code request, and the field stays null until the first one.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone);
        // The service is created before any listener is attached, so every click can use it.
        initRestAdapter();
        initViews();
        setListener();
    }

    private void initRestAdapter() {
        loginService = AppProxy.getInstance().getRestAdapter().create(LoginService.class);
    }

    private void setListener() {
        backLayout.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        idCodeTv.setOnClickListener(this);
    }

    private void initViews() {
        backLayout = get(this, R.id.login_layout);
        phoneEt = get(this, R.id.register_phone_et);
        codeEt = get(this, R.id.register_code_et);
        idCodeTv = get(this, R.id.register_id_code);
        btnNext = get(this, R.id.btn_next);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_layout:
                finish();
                break;
            case R.id.register_id_code:
                obtainCode();
                break;
            case R.id.btn_next:
                goNext();
                break;
        }
    }

    private void goNext() {
        String phone = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请填写手机号");
            return;
        }
        // A valid number has exactly 11 characters and starts with "1". For example, "13800000000"
        // passes, while a 10-character string or one starting with "2" is rejected.
        if (phone.length() != 11 || !phone.startsWith("1")) {
            showToast("请填写有效的手机号码");
            return;
        }
        String code = codeEt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast("请填写验证码");
            return;
        }
        // This stops the user changing the number after getting a code. A code sent to 13800000000
        // cannot be submitted with 13900000000.
        if (!phone.equals(phoneOfServer)) {
            showToast("请填写获取验证码的手机号");
            return;
        }
        asyncRequest(() -> loginService.checkPhoneAndCode(phone, code).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(codeResult -> {
                            if (codeResult.success == 1) {
                                Intent intent = new Intent(this, RegisterAddPhotoActivity.class);
                                RegisterAccount registerAccount = new RegisterAccount();
                                // phoneOfServer equals phone at this point, because of the earlier
                                // match check.
                                registerAccount.phone = phoneOfServer;
                                // RegisterAccount is passed as a Serializable extra under the same
                                // key RegisterAddCompanyActivity reads.
                                intent.putExtra("registerAccount", registerAccount);
                                startActivity(intent);
                            } else {
                                showToast("验证码与手机号码不匹配");
                            }
                        }, e -> showToast(getString(R.string.net_work_error)))
        );
    }

    /**
     * The checks here are the same ones goNext uses, so an invalid number never starts the
     * countdown or a request.
     */
    private void obtainCode() {
        String phone = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请填写手机号");
            return;
        }
        if (phone.length() != 11 || !phone.startsWith("1")) {
            showToast("请填写有效的手机号码");
            return;
        }
        // The 90 s countdown starts once the number is valid.
        unableCodeText();
        asyncRequest(() -> loginService.obatinCode(phone).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(codeResult -> {
                            if (codeResult.success == 1) {
                                // Recorded only when the server reports the code as sent, which is
                                // what goNext's match check depends on.
                                phoneOfServer = phone;
                            } else {
                                // No code was sent, so the button is free again at once.
                                countDownTimer.cancel();
                                enanleCodeText();
                                showToast(codeResult.error);
                            }
                        }, e -> {
                            // A network failure is treated like a refusal: the countdown stops and
                            // the button can be tapped again.
                            countDownTimer.cancel();
                            enanleCodeText();
                            showToast(getString(R.string.net_work_error));
                        })
        );
    }

    /**
     * Undoes every change unableCodeText made: the label, the colour and the disabled state.
     */
    private void enanleCodeText() {
        idCodeTv.setText("获取验证码");
        idCodeTv.setTextColor(getResources().getColor(R.color.text_black));
        idCodeTv.setEnabled(true);
    }

    private void unableCodeText() {
        // The button is disabled before the request starts, so repeated taps cannot send a second
        // code request.
        idCodeTv.setEnabled(false);
        idCodeTv.setTextColor(getResources().getColor(R.color.eee));
        countDownTimer = new CountDownTimer(90*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, so 45500 ms left shows 45.
                idCodeTv.setText((int) (millisUntilFinished / 1000) + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                // When the full 90 seconds pass, the button becomes usable again without any
                // server response.
                enanleCodeText();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the confirmed number is saved. The countdown is not saved, so it does not continue
        // after the activity is recreated.
        outState.putString("phone", phoneOfServer);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key check leaves phoneOfServer at "" if nothing was saved under it.
        if (savedInstanceState.containsKey("phone")) {
            phoneOfServer = savedInstanceState.getString("phone");
        }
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

    @Override
    protected void onDestroy() {
        // The countdown would otherwise keep running on the views of a closed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
