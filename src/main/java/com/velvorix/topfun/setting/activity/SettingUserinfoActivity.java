/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, company, title, signature
 * and location. onCreate fills the rows from the cached PersonInfo first, then loadData sets the
 * nickname and avatar. A row click opens a picker dialog (sex, location), the avatar preview, or
 * SettingEditActivity, whose request code 1, 2 or 3 onActivityResult maps back to company, title
 * or signature. Each update method writes the new text to its row at once, sends it through the
 * Retrofit UserSettingService, and copies it into the cached profile only when the server answers
 * success == 1; a request error shows a network-error toast.
 */
package com.velvorix.topfun.setting.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.dialog.hometown.HomeCityBean;
import com.velvorix.topfun.dialog.hometown.HomeDistrictBean;
import com.velvorix.topfun.dialog.hometown.HomeProvinceBean;
import com.velvorix.topfun.dialog.hometown.HomeTownPickerDialog;
import com.velvorix.topfun.home.model.PersonInfo;
import com.velvorix.topfun.interest.InterestIntercptor;
import com.velvorix.topfun.login.activity.ImagePreviewActivity;
import com.velvorix.topfun.setting.model.CompanyRequest;
import com.velvorix.topfun.setting.model.LocationRequest;
import com.velvorix.topfun.setting.model.SettingResult;
import com.velvorix.topfun.setting.model.SexRequest;
import com.velvorix.topfun.setting.model.SignRequest;
import com.velvorix.topfun.setting.model.TitleRequest;
import com.velvorix.topfun.setting.service.UserSettingService;
import com.velvorix.topfun.view.CircleImageView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import retrofit.RestAdapter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 用户信息设置界面
 */
public class SettingUserinfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Clickable avatar and row layouts, found in initViews and wired to this activity's onClick in
     * setClickListener.
     */
    private CircleImageView circleImageView;
    private LinearLayout    sexLayout;
    private LinearLayout    companyLayout;
    private LinearLayout    titleLayout;
    private LinearLayout    signLayout;
    private LinearLayout    posLayout;

    /**
     * Value labels for each row: set from the cache on start, then overwritten by the update
     * methods before the server replies.
     */
    private TextView usernameTv;
    private TextView userSex;
    private TextView userCompany;
    private TextView userTitle;
    private TextView userSign;
    private TextView userLoc;
    /**
     * Built once in initRestAdapter; every update method sends its request through this instance.
     */
    private UserSettingService userSettingService;

    /**
     * Order matters: initViews must run before setClickListener and loadCachedData, because both
     * dereference the view fields.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_userinfo);
        buildTitle(R.id.setting_include, "我的设置", 0);
        initViews();
        initRestAdapter();
        setClickListener();
        loadCachedData();
        loadData();
    }

    /**
     * Sex -1 shows "未设置", 1 shows male and any other value shows female, so the 0 sent by
     * updateSex(0) reads as female. Null or empty strings also show "未设置"; with no cached profile,
     * the rows keep their layout text.
     */
    private void loadCachedData() {
        PersonInfo personInfo = AppProxy.getInstance().getAccountManager().getPersonInfo();
        if (personInfo != null) {
            if (personInfo.sex == -1) {
                userSex.setText("未设置");
            } else {
                userSex.setText(personInfo.sex == 1 ? "男" : "女");
            }
            userSign.setText(TextUtils.isEmpty(personInfo.sign) ? "未设置" : personInfo.sign);
            userCompany.setText(TextUtils.isEmpty(personInfo.company) ? "未设置" : personInfo.company);
            userTitle.setText(TextUtils.isEmpty(personInfo.title) ? "未设置" : personInfo.title);
            userLoc.setText(TextUtils.isEmpty(personInfo.location) ? "未设置" : personInfo.location);
        }
    }

    /**
     * The endpoint comes from the app config, and InterestIntercptor is attached to every request
     * this service makes.
     */
    private void initRestAdapter() {
        userSettingService = new RestAdapter
                .Builder()
                .setEndpoint(AppProxy.getInstance().getAppConfig().getApiHostUrl())
                .setRequestInterceptor(new InterestIntercptor())
                .build()
                .create(UserSettingService.class);
    }

    /**
     * Runs only when an account is logged in. A headUrl extra on the intent wins over the
     * account's iconUrl and is saved into the cached profile. An empty URL leaves the image view
     * unchanged; otherwise Picasso shows the default photo until the image loads.
     */
    private void loadData() {
        if (AppProxy.getInstance().getAccountManager().isAccountLogin()) {
            usernameTv.setText(AppProxy.getInstance().getAccountManager().getAccount().nickname);
            String url;
            if (getIntent().hasExtra("headUrl")) {
                url = getIntent().getStringExtra("headUrl");
                PersonInfo personInfo = AppProxy.getInstance().getAccountManager().getPersonInfo();
                personInfo.iconUrl = url;
                AppProxy.getInstance().getAccountManager().updatePersonInfo(personInfo, true);
            } else {
                url = AppProxy.getInstance().getAccountManager().getAccount().iconUrl;
            }
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(this)
                        .load(url)
                        .placeholder(R.drawable.default_photo_icon)
                        .into(circleImageView);
            }
        }
    }

    private void setClickListener() {
        circleImageView.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        posLayout.setOnClickListener(this);
    }

    private void initViews() {
        circleImageView = get(this, R.id.setting_circle_img);
        sexLayout = get(this, R.id.setting_layout_sex);
        companyLayout = get(this, R.id.setting_layout_company);
        titleLayout = get(this, R.id.setting_layout_title);
        signLayout = get(this, R.id.setting_layout_sign);
        posLayout = get(this, R.id.setting_layout_position);
        usernameTv = get(this, R.id.setting_username);
        userSex = get(this, R.id.setting_text_sex);
        userCompany = get(this, R.id.setting_text_company);
        userTitle = get(this, R.id.setting_text_title);
        userSign = get(this, R.id.setting_text_sign);
        userLoc = get(this, R.id.setting_text_loc);
    }

    @Override
    public void onClick(final View v) {
        // Request codes 1, 2 and 3 here must match the branches in onActivityResult. Each edit
        // screen starts with the current value read from the cached PersonInfo.
        switch (v.getId()) {
            case R.id.setting_circle_img:   // 头像点击
                checkPhoto();
                break;
            case R.id.setting_layout_sex:   // 性别点击
                showSexChoiceDialog();
                break;
            case R.id.setting_layout_company:   // 单位点击
                jumpToEdit(1, AppProxy.getInstance().getAccountManager().getPersonInfo().company);
                break;
            case R.id.setting_layout_title:     // 职务点击
                jumpToEdit(2, AppProxy.getInstance().getAccountManager().getPersonInfo().title);
                break;
            case R.id.setting_layout_sign:      // 签名点击
                jumpToEdit(3, AppProxy.getInstance().getAccountManager().getPersonInfo().sign);
                break;
            case R.id.setting_layout_position:  // 所在地点击
                showHomeTownDialog();
                break;
        }
    }

    /**
     * The listener receives the chosen province, city and district beans, which it passes straight
     * to updateLocation.
     */
    private void showHomeTownDialog() {
        HomeTownPickerDialog dialog = new HomeTownPickerDialog(this);
        dialog.setOnHomeTownSetListener(this::updateLocation);
        dialog.show();
    }

    private void updateLocation(HomeProvinceBean province, HomeCityBean city, HomeDistrictBean district) {
        // Names are joined with hyphens, e.g. province "Guangdong", city "Shenzhen", district
        // "Nanshan" give "Guangdong-Shenzhen-Nanshan"; the row shows it before the request is
        // sent.
        String location = province.name + "-" + city.name + "-" + district.name;
        userLoc.setText(location);
        // As with the sex, the cached profile gets the new location only once the server has
        // saved it.
        asyncRequest(() -> userSettingService
                .updateLocation(new LocationRequest(AppProxy.getInstance().getAccountManager().getUserId(),
                        location))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Any value other than 1 leaves the cache unchanged, while the row already
                    // shows the new location.
                    if (result.success == 1) {
                        PersonInfo personInfo = AppProxy.getInstance().getAccountManager().getPersonInfo();
                        personInfo.location = location;
                        AppProxy.getInstance().getAccountManager().updatePersonInfo(personInfo, true);
                    }
                }, error -> {
                    showToast(getString(R.string.net_work_error));
                }));
    }

    /**
     * The type is both the "type" extra for the edit screen and the request code that comes back
     * in onActivityResult.
     */
    private void jumpToEdit(final int type, final String content) {
        Intent intent = new Intent(this, SettingEditActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("content", content);
        startActivityForResult(intent, type);
    }

    private void showSexChoiceDialog() {
        // The dialog is created before its view is inflated so that both button listeners can
        // dismiss it before calling updateSex.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.view_dialog_sex, null);
        get(view, R.id.dialog_sex_male).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                updateSex(1);
            }
        });
        get(view, R.id.dialog_sex_female).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                updateSex(0);
            }
        });
        alertDialog.setView(view);
        alertDialog.show();
        // The width is changed after show(), once the dialog's window is set up: screen width from
        // config minus 100, e.g. 1080 becomes 980.
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        layoutParams.width = AppProxy.getInstance().getAppConfig().getWidth() - 100;
        alertDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * The sex code is 1 for male and 0 for female. The label changes at once; the cache is updated
     * only on success.
     */
    private void updateSex(final int sex) {
        userSex.setText(sex == 1 ? "男" : "女");
        asyncRequest(() -> userSettingService
                .updateSex(new SexRequest(AppProxy.getInstance().getAccountManager().getUserId(), sex))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settingResult -> {

                    if (settingResult.success == 1) {
                        // Sex is the only field whose success shows a confirmation toast; the
                        // other updates succeed silently.
                        showToast("设置成功");
                        PersonInfo personInfo = AppProxy.getInstance().getAccountManager().getPersonInfo();
                        personInfo.sex = sex;
                        AppProxy.getInstance().getAccountManager().updatePersonInfo(personInfo, true);
                    }
                }, error -> {
                    showToast(getString(R.string.net_work_error));
                }));
    }

    /**
     * Started with plain startActivity, so nothing comes back through onActivityResult; the
     * "come_from" extra is read by ImagePreviewActivity.
     */
    private void checkPhoto() {
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("come_from", "setting");
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that loadData's getIntent() sees this new intent's headUrl extra,
        // not the extras that first started the activity.
        setIntent(intent);
        loadData();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edit counts only with RESULT_OK and a non-null result intent; a cancelled edit leaves
        // the row and the cache untouched. The edited text comes back in the "content" extra.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String company = data.getStringExtra("content");
            updateCompany(company);
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            String title = data.getStringExtra("content");
            updateTitle(title);
        } else if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            String sign = data.getStringExtra("content");
            updateSign(sign);
        }
    }

    /**
     * The signature row is set before the request; the cached sign changes only when the server
     * returns success == 1.
     */
    private void updateSign(final String sign) {
        userSign.setText(sign);
        asyncRequest(() -> userSettingService
                .updateSign(new SignRequest(AppProxy.getInstance().getAccountManager().getUserId(), sign))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settingResult -> {
                    if (settingResult.success == 1) {
                        PersonInfo personInfo = AppProxy.getInstance().getAccountManager().getPersonInfo();
                        personInfo.sign = sign;
                        AppProxy.getInstance().getAccountManager().updatePersonInfo(personInfo, true);
                    }
                }, error -> {
                    showToast(getString(R.string.net_work_error));
                }));
    }

    /**
     * The title follows the same flow: the row updates first and the cache waits for success == 1.
     */
    private void updateTitle(final String title) {
        userTitle.setText(title);
        asyncRequest(() -> userSettingService
                .updateTitle(new TitleRequest(AppProxy.getInstance().getAccountManager().getUserId(), title))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settingResult -> {
                    if (settingResult.success == 1) {
                        PersonInfo personInfo = AppProxy.getInstance().getAccountManager().getPersonInfo();
                        personInfo.title = title;
                        AppProxy.getInstance().getAccountManager().updatePersonInfo(personInfo, true);
                    }
                }, error -> {
                    showToast(getString(R.string.net_work_error));
                }));
    }

    /**
     * The company follows the same flow: the row updates first, then the cache on success == 1,
     * and a request error only shows a toast.
     */
    private void updateCompany(final String company) {
        userCompany.setText(company);
        asyncRequest(() -> userSettingService
                .updateCompany(new CompanyRequest(AppProxy.getInstance().getAccountManager().getUserId(), company))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settingResult -> {
                    if (settingResult.success == 1) {
                        PersonInfo personInfo = AppProxy.getInstance().getAccountManager().getPersonInfo();
                        personInfo.company = company;
                        AppProxy.getInstance().getAccountManager().updatePersonInfo(personInfo, true);
                    }
                }, error -> {
                    showToast(getString(R.string.net_work_error));
                }));
    }

    @Override
    public void finish() {
        // The account manager's updateUserSettings runs after super.finish, on every way out of
        // this screen that goes through finish.
        super.finish();
        AppProxy.getInstance().getAccountManager().updateUserSettings();
    }

    /*************************
     * 这里是页面统计相关的代码
     */
    @Override
    protected void onPause() {
        // The analytics page pause must pair with the onResume call below so that time on this
        // screen is counted.
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the page as active in the analytics each time the screen returns to the
        // foreground.
        MobclickAgent.onResume(this);
    }

}
