/*
 * Full-screen screen with a swipe-to-refresh list. onCreate builds a RegisterToken from the
 * current time and the device id, then uses it to create TokenObtainService through
 * RegisterHelper. LoginService comes from the shared rest adapter. Pulling to refresh loads
 * nothing: it only starts a timer that stops the spinner after five seconds.
 */
package com.velvorix.topfun.home.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Window;
import android.view.WindowManager;

import com.velvorix.topfun.R;
import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.login.model.RegisterToken;
import com.velvorix.topfun.login.service.LoginService;
import com.velvorix.topfun.login.service.TokenObtainService;
import com.velvorix.topfun.login.tool.RegisterHelper;
import com.velvorix.topfun.view.RefreshListView;

public class MainActivity extends FragmentActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TokenObtainService service;
    private LoginService loginService;
    private SwipeRefreshLayout swipeRefreshLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting them afterwards
        // makes Android throw.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.main_swipe);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeColors(Color.BLACK, Color.BLUE, Color.CYAN );
        swipeRefreshLayout.setOnRefreshListener(this);

        RefreshListView refreshListView=(RefreshListView)findViewById(R.id.main_list);
        // Turns off pull-up loading, so only the swipe refresh is active.
        refreshListView.setPullLoadEnable(false);
        RegisterToken registerToken=new RegisterToken();
        registerToken.timeStamp=System.currentTimeMillis();
        registerToken.deviceId= AppProxy.getInstance().getAppConfig().getDeviceID();
        service= RegisterHelper.getHelper().getRestAadpter(registerToken).create(TokenObtainService.class);
        loginService=AppProxy.getInstance().getRestAdapter().create(LoginService.class);

    }


    @Override
    public void onRefresh() {
        // Runs 5000 ms with 1000 ms ticks that do nothing. Each pull starts a new timer, and
        // overlapping timers each just clear the spinner when they finish.
        CountDownTimer countDownTimer=new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                swipeRefreshLayout.setRefreshing(false);
            }
        };
        countDownTimer.start();
    }
}
