/*
 * Side navigation panel that inflates a header and five menu rows and turns taps on them into
 * calls on a HomeGuideCallBack. The five rows share one onClick that switches on the view id,
 * while the header's avatar and name text get their own listeners for photo and login taps. Each
 * callback call checks the callback for null, so taps made before setHomeGuideCallBack do nothing.
 * refresh forwards to the header so it can rebind after the login state changes.
 */
package com.velvorix.topfun.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velvorix.topfun.R;
import com.velvorix.topfun.home.HomeGuideCallBack;

public class HomeGuideView extends LinearLayout implements View.OnClickListener{

    private LinearLayout homeLayout;
    private LinearLayout spaceLayout;
    private LinearLayout saveLayout;
    private LinearLayout interistLayout;
    private LinearLayout settingLayout;
    /**
     * Receiver of all navigation events; it stays null until setHomeGuideCallBack is called.
     */
    private HomeGuideCallBack homeGuideCallBack;
    private CircleHeadView headView;

    public HomeGuideView(Context context) {
        super(context);
        initViews();
    }

    public HomeGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_home_guide,this);
        homeLayout = (LinearLayout) view.findViewById(R.id.guide_home_layout);
        spaceLayout = (LinearLayout) view.findViewById(R.id.guide_space_layout);
        saveLayout = (LinearLayout) view.findViewById(R.id.guide_save_layout);
        interistLayout = (LinearLayout) view.findViewById(R.id.guide_interist_layout);
        settingLayout = (LinearLayout) view.findViewById(R.id.guide_setting_layout);
        headView = (CircleHeadView) view.findViewById(R.id.home_guide_head);
        homeLayout.setOnClickListener(this);
        spaceLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        interistLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        // The header container is registered too, but its id matches no case in onClick, so a tap
        // on it outside the avatar and name text reaches no callback.
        headView.setOnClickListener(this);
        // The avatar and the name text are clickable children, so taps on them are handled by
        // these listeners rather than by the header container.
        headView.getHeadImg().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeGuideCallBack != null) {
                    homeGuideCallBack.onPhotoClicked();
                }
            }
        });

        headView.getUpTv().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeGuideCallBack != null) {
                    homeGuideCallBack.onLoginClicked();
                }
            }
        });
    }

    /**
     * Dispatches by view id; ids not listed fall out of the switch with no effect.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.guide_home_layout:
                if (homeGuideCallBack != null) {
                    homeGuideCallBack.onHomeClicked();
                }
                break;
            case R.id.guide_space_layout:
                if (homeGuideCallBack != null) {
                    homeGuideCallBack.onSpaceClicked();
                }
                break;
            case R.id.guide_save_layout:
                if (homeGuideCallBack != null) {
                    homeGuideCallBack.onSaveClicked();
                }
                break;
            case R.id.guide_interist_layout:
                if (homeGuideCallBack != null) {
                    homeGuideCallBack.onInterestClicked();
                }
                break;
            case R.id.guide_setting_layout:
                if (homeGuideCallBack != null) {
                    homeGuideCallBack.onSettingClicked();
                }
                break;
        }

    }

    public void refresh(){

        // Guards against a layout without the header id, where the lookup would have returned
        // null.
        if (headView != null) {
            headView.refresh();
        }
    }

    public void setHomeGuideCallBack(HomeGuideCallBack homeGuideCallBack) {
        this.homeGuideCallBack = homeGuideCallBack;
    }

}
