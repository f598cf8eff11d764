/*
 * Home screen: a navigation drawer holding a guide view, a category grid overlay, and a container
 * showing one category fragment at a time. On create it builds the views, wires the clicks, then
 * takes the category list from HomeDataManager or, if none is held there, fetches it through
 * HomeDataService and stores it. The list feeds GridAdapter. Picking an item marks it selected,
 * swaps in the fragment tagged with that category's name and hides the overlay. Drawer entries
 * arrive through HomeGuideCallBack, and several of them require a logged-in account.
 */
package com.velvorix.topfun.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.base.YLBBaseAdapter;
import com.velvorix.topfun.center.UserMainPageActivity;
import com.velvorix.topfun.enshrine.EnshrineActivity;
import com.velvorix.topfun.home.HomeDataManager;
import com.velvorix.topfun.home.HomeGuideCallBack;
import com.velvorix.topfun.home.fragment.AssortMentFragment;
import com.velvorix.topfun.home.model.AssortMent;
import com.velvorix.topfun.home.model.AssortMentResult;
import com.velvorix.topfun.home.service.HomeDataService;
import com.velvorix.topfun.home.view.HomeGuideView;
import com.velvorix.topfun.interest.activity.InterestActivity;
import com.velvorix.topfun.login.activity.LoginActivity;
import com.velvorix.topfun.search.activity.SearchActivity;
import com.velvorix.topfun.setting.activity.SettingActivity;
import com.umeng.analytics.MobclickAgent;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class HomeActivity extends BaseActivity implements View.OnClickListener,HomeGuideCallBack {


    private DrawerLayout drawerLayout;

    private ImageView menuIcon;
    private ImageView assortIcon;
    private TextView serachIcon;
    private TextView rightTv;
    private FrameLayout coverLayout;
    private GridView gridView;
    private LinearLayout guideLayout;
    private HomeGuideView homeGuideView;
    private LinearLayout leftLayout;

    private GridAdapter gridAdapter;

    private HomeDataService homeDataService;
    /**
     * Holds the pending hide started by showGrid(false), so that showGrid(true) can cancel it.
     * Without this, a hide begun just before reopening would set the overlay GONE in the middle of
     * the reveal.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initViews();
        setClickListener();
        // Must run after initViews, because loadRecomedFragment writes to gridView and rightTv.
        loadRecomedData();
    }

    //load 热门固定的数据

    private void loadRecomedData(){
        AssortMentResult result= HomeDataManager.getInstance().getAssortMents();
        // A null result means nothing is held yet. The service is created only in this branch.
        if(result==null) {
            homeDataService=AppProxy.getInstance().getRestAdapter().create(HomeDataService.class);
            showLoadingDialog();
            // Requests categories for the current user id and handles the result on the main
            // thread, since both handlers touch views. On success the result is stored before the
            // fragment is shown. On error only a toast appears, and the grid gets no adapter.
            asyncRequest(() -> homeDataService.getAllAssort(AppProxy.getInstance().getAccountManager().getUserId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(assortMentResult -> {
                        hideLoadingDialog();
                        HomeDataManager.getInstance().updateAssortMents(assortMentResult);
                        loadRecomedFragment(assortMentResult);
                    }, error -> {
                showToast(getString(R.string.net_work_error));
                hideLoadingDialog();
            }));
        }else{
            loadRecomedFragment(result);
        }
    }


    /**
     * Expects result.results to have at least one entry, because the first entry is shown
     * immediately.
     */
    private void loadRecomedFragment(AssortMentResult result){
            gridAdapter=new GridAdapter(result.results);
            gridView.setAdapter(gridAdapter);
            // Selects index 0 so the grid highlight matches the fragment shown by the
            // changeFragment call below.
            gridAdapter.choice(0);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItemId returns the position, so id cast to int is the list index.
                    gridAdapter.choice((int)id);
                    AssortMent choiceType=(AssortMent)gridAdapter.getItem((int)id);
                    changeFragment(choiceType);
                    showGrid(false);
                }
            });
        changeFragment(result.results.get(0));
    }

    private void setClickListener() {
        menuIcon.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        assortIcon.setOnClickListener(this);
        serachIcon.setOnClickListener(this);
        coverLayout.setOnClickListener(this);
        homeGuideView.setHomeGuideCallBack(this);
    }

    //初始化views

    private void initViews(){
        drawerLayout=(DrawerLayout)findViewById(R.id.home_drawerlayout);

        menuIcon=get(this,R.id.home_menu);

        rightTv=get(this,R.id.home_right_tv);
        assortIcon=get(this,R.id.home_float_icon);
        serachIcon=get(this,R.id.home_search_img);

        coverLayout=get(this,R.id.home_frame);
        gridView=get(this,R.id.home_grid);

        guideLayout=get(this,R.id.home_guide_layout);

        homeGuideView=(HomeGuideView)findViewById(R.id.home_guide_view);

        leftLayout=get(this,R.id.home_left_layout);

        loadAnimation();
    }
    /**
     *@func 加载动画
     */
    private void loadAnimation(){
        Animation fadeAnimation= AnimationUtils.loadAnimation(this,R.anim.welcome_fade_in);
        // Overrides the resource's duration. The whole drawer layout fades in over 1.5 s at
        // startup.
        fadeAnimation.setDuration(1500);
        drawerLayout.startAnimation(fadeAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both the left layout and the menu icon open the drawer from the start edge.
            case R.id.home_left_layout:
            case R.id.home_menu:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.home_float_icon:
                showGrid(true);
                break;
            case R.id.home_search_img:
                jumpToSearch();
                break;
            // Tapping the overlay itself dismisses it.
            case R.id.home_frame:
                showGrid(false);
                break;
            default:
                break;
        }
    }


    private void jumpToSearch(){
        Intent intent=new Intent(HomeActivity.this, SearchActivity.class);
        startActivity(intent);
    }



    /**
     * @func 显示或者隐藏 GridView
     * @param isShow 是否显示
     */

    private void showGrid(boolean isShow)
    {
        if(isShow){
            coverLayout.setVisibility(View.VISIBLE);
            // Stops a fade-out that is still running and drops its pending GONE, so the reveal
            // starts on a fully visible overlay.
            coverLayout.clearAnimation();
            if (countDownTimer != null) countDownTimer.cancel();

            // The reveal is centred at the point (width, height) taken from AppConfig.
            int cx = AppProxy.getInstance().getAppConfig().getWidth();
            int cy = AppProxy.getInstance().getAppConfig().getHeight();

            // This radius is the distance from that point to the origin. For example, 1080×1920
            // gives sqrt(1080²+1920²) ≈ 2203, so the circle grows until it covers the overlay.
            float finalRadius = hypo(cx, cy);

            SupportAnimator animator =
                    ViewAnimationUtils.createCircularReveal(coverLayout, cx, cy, 0, finalRadius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(800);
            animator.start();

        }else{
            Animation fadeAnimation=AnimationUtils.loadAnimation(this,R.anim.welcome_fade_out);
            fadeAnimation.setDuration(500);
            coverLayout.clearAnimation();
            coverLayout.startAnimation(fadeAnimation);

            // The 500 ms timer matches the fade length, and its 100 ms ticks do nothing. Setting
            // GONE at the end takes the overlay out of layout and touch handling, which the view
            // animation alone does not do.
            countDownTimer=new CountDownTimer(500, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    coverLayout.setVisibility(View.GONE);
                }
            };
            countDownTimer.start();

        }
    }

    /**
     * @func 切换fragment
     * @param type 类型
     */
    private void changeFragment(AssortMent type){

        // Reuses a fragment only if the manager still holds one under this tag, for example the
        // one currently shown when the same category is picked again. Categories that share a name
        // share a tag.
        AssortMentFragment assortMentFragment=(AssortMentFragment)getSupportFragmentManager().findFragmentByTag(type.name);
        if(assortMentFragment==null){
            assortMentFragment= AssortMentFragment.newInstance(type);
        }
        FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.home_container,assortMentFragment,type.name);
        // Allows the swap even when the network callback arrives after the state was saved. That
        // transaction may then be missing after a restore.
        ft.commitAllowingStateLoss();
        // The right-hand title always shows the name of the category currently displayed.
        rightTv.setText(type.name);
    }


    @Override
    public void onHomeClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onSpaceClicked() {
        // When logged out, this only shows a hint. onPhotoClicked and onLoginClicked send the user
        // to LoginActivity instead.
        if(AppProxy.getInstance().getAccountManager().isAccountLogin()){
            goSpace();
        }else{
            showToast(getString(R.string.need_login_hint));
        }
    }

    @Override
    public void onInterestClicked() {
        if(AppProxy.getInstance().getAccountManager().isAccountLogin()){
            Intent intent=new Intent(HomeActivity.this, InterestActivity.class);
            startActivity(intent);
        }else{
            showToast(getString(R.string.need_login_hint));
        }
    }

    @Override
    public void onSaveClicked() {
        if(AppProxy.getInstance().getAccountManager().isAccountLogin()) {
            Intent intent = new Intent(HomeActivity.this, EnshrineActivity.class);
            startActivity(intent);
        }else{
            showToast(getString(R.string.need_login_hint));
        }
    }

    @Override
    public void onSettingClicked() {
        // Settings opens without a login check.
        Intent intent=new Intent(HomeActivity.this,SettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPhotoClicked() {
        if(AppProxy.getInstance().getAccountManager().isAccountLogin()){
           goSpace();
        }else{
           goToLogin();
        }
    }

    private void goToLogin(){
        Intent intent=new Intent(HomeActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onLoginClicked() {
        if(AppProxy.getInstance().getAccountManager().isAccountLogin()){
            goSpace();
        }else{
            goToLogin();
        }
    }



    private void goSpace(){
        Intent intent=new Intent(HomeActivity.this, UserMainPageActivity.class);
        startActivity(intent);
    }

    /**
     *@func 实现adatper 接口
     */


    private class GridAdapter extends YLBBaseAdapter{

        /**
         * Selection is stored as the isSeleted flag on the list's own AssortMent objects, not as a
         * separate index.
         */
        private  ArrayList<AssortMent> assortMents;

        private GridAdapter(ArrayList<AssortMent> assortMents) {
            this.assortMents = assortMents;
        }

        /**
         * Leaves exactly one flag true. For example, choice(2) on four items sets index 2 and
         * clears 0, 1 and 3. A position outside the range clears them all. A null or empty list
         * changes nothing and skips the redraw.
         */
        public void choice(int position){
            if(assortMents!=null&&assortMents.size()>0){
                for(int i=0;i<assortMents.size();i++){
                    if(i==position){
                        assortMents.get(i).isSeleted=true;
                    }else{
                        assortMents.get(i).isSeleted=false;
                    }
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return assortMents.size();
        }

        @Override
        public Object getItem(int position) {
            return assortMents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates without a parent only when there is no recycled row. Both branches below
            // set the icon, so a reused row never keeps a stale selection mark.
            if(convertView==null){
                convertView=View.inflate(HomeActivity.this, R.layout.adapter_grid_home,null);
            }

            TextView name=get(convertView,R.id.home_grid_tv);
            ImageView img=get(convertView,R.id.home_gird_icon);
            AssortMent assortMent=assortMents.get(position);
            name.setText(assortMent.name);
            if(assortMent.isSeleted){
                img.setImageResource(R.drawable.grid_selected_icon);
            }else{
                img.setImageResource(R.drawable.grid_unselected_icon);
            }
            return convertView;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, including returns from the screens launched here.
        if(homeGuideView!=null){
            homeGuideView.refresh();
        }
        //自动统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //自动统计
        MobclickAgent.onPause(this);
    }

    static float hypo(int x, int y) {
        // Euclidean length of (x, y). For example, hypo(3, 4) gives 5.0.
        return (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }
}
