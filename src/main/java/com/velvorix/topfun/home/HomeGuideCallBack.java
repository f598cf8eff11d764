/*
 * Callback that a home guide uses to report which of its seven entries the user tapped.
 */
package com.velvorix.topfun.home;

public interface HomeGuideCallBack {

    public void onSettingClicked();

    public void onHomeClicked();

    public void onSpaceClicked();

    public void onSaveClicked();

    public void onInterestClicked();

    public void onPhotoClicked();

    public void onLoginClicked();
}
