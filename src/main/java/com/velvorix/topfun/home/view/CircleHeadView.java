/*
 * Header widget that inflates a round avatar and three text lines, then fills them either from the
 * account manager's login state or from a fetched user page. refresh rebinds through bindData,
 * which prefers the cached PersonInfo, falls back to the stored Account when no profile is cached,
 * and shows a login prompt when nobody is signed in; update copies from a UserPageResult instead.
 * Avatars load through Picasso, with the default photo used as placeholder, or as the image itself
 * when no URL is set. getHeadImg and getUpTv let a container attach its own click handlers.
 */
package com.velvorix.topfun.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.account.Account;
import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.center.model.UserPageResult;
import com.velvorix.topfun.home.model.PersonInfo;
import com.velvorix.topfun.view.CircleImageView;
import com.squareup.picasso.Picasso;

/**
 * 头部View
 */
public class CircleHeadView extends LinearLayout {

    private CircleImageView headImg;
    private TextView upTv;
    private TextView downTv;
    private TextView memoTv;

    public CircleHeadView(Context context) {
        super(context);
        initViews();
    }

    public CircleHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CircleHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates with this view as root so the layout's children are attached to it and each lookup
     * searches this widget; every constructor calls it, so the fields are set before any bind.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_head_circle,this);
        headImg = (CircleImageView) view.findViewById(R.id.head_view);
        upTv = (TextView) view.findViewById(R.id.head_top_tv);
        downTv = (TextView) view.findViewById(R.id.head_down_tv);
        memoTv = (TextView) view.findViewById(R.id.head_memo_tv);
    }

    /**
     * Chooses one of three sources in order: the cached PersonInfo, then the raw Account, then the
     * logged-out defaults.
     */
    private void bindData() {
        if (AppProxy.getInstance().getAccountManager().isAccountLogin()) {

            PersonInfo personInfo = AppProxy.getInstance().getAccountManager().getPersonInfo();
            if (personInfo == null){
                // Without a profile only the nickname and the avatar are set; downTv and memoTv
                // keep whatever they showed before.
                Account account = AppProxy.getInstance().getAccountManager().getAccount();
                upTv.setText(account.nickname);
                if (!TextUtils.isEmpty(account.iconUrl)) {
                    Picasso.with(getContext()).load(account.iconUrl).placeholder(R.drawable.default_photo_icon).into(headImg);
                }else {
                    Picasso.with(getContext()).load(R.drawable.default_photo_icon).into(headImg);
                }
            }else {
                upTv.setText(personInfo.userName);
                downTv.setText(personInfo.sign);
                // Both parts must be non-empty, giving for example "Studio/Designer"; if either is
                // empty, memoTv keeps its earlier text.
                if (!TextUtils.isEmpty(personInfo.company) && !TextUtils.isEmpty(personInfo.title)){
                    memoTv.setText(personInfo.company+"/"+personInfo.title);
                }
                if (!TextUtils.isEmpty(personInfo.iconUrl)) {
                    Picasso.with(getContext()).load(personInfo.iconUrl).placeholder(R.drawable.default_photo_icon).into(headImg);
                }else {
                    Picasso.with(getContext()).load(R.drawable.default_photo_icon).into(headImg);
                }
            }
        }else {
            // Logged out, the name line becomes a login prompt and the other two lines are
            // cleared.
            upTv.setText("登录");
            downTv.setText("");
            memoTv.setText("");
            Picasso.with(getContext()).load(R.drawable.default_photo_icon).into(headImg);
        }
    }

    public ImageView getHeadImg(){
        return headImg;
    }

    public TextView getUpTv(){
        return upTv;
    }

    public void refresh(){
        bindData();
    }

    /**
     * A null result leaves every view unchanged; otherwise the same rules as the profile branch of
     * bindData apply, including leaving memoTv untouched when company or title is empty.
     */
    public void update(UserPageResult result) {

        if (result != null) {
            upTv.setText(result.userName);
            downTv.setText(result.sign);
            if (!TextUtils.isEmpty(result.company) && !TextUtils.isEmpty(result.title)){
                memoTv.setText(result.company+"/"+result.title);
            }
            if (!TextUtils.isEmpty(result.iconUrl)){
                Picasso.with(getContext()).load(result.iconUrl).placeholder(R.drawable.default_photo_icon).into(headImg);
            }else {
                Picasso.with(getContext()).load(R.drawable.default_photo_icon).into(headImg);
            }
        }
    }
}
