/*
 * Static factories that turn an authorized third-party user into the SSORequest body sent to the
 * SSO login endpoint. For Sina, the device id comes from the shared app config, and the user's
 * nickname, avatar URL and id are copied over.
 */
package com.velvorix.topfun.login.thirdparty;

import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.login.model.SSORequest;
import com.velvorix.topfun.qqapi.model.QQUser;
import com.velvorix.topfun.sinaapi.model.SinaUser;
import com.velvorix.topfun.wxapi.model.WeiXinUser;

/**
 * desc: SSORequest requestBuilder
 */
public class SSORequestBuilder {

    public static SSORequest build(SinaUser sinaUser) {

        SSORequest ssoRequest = new SSORequest();
        String deviceId = AppProxy.getInstance().getAppConfig().getDeviceID();
        ssoRequest.deviceId = deviceId;
        // Fixed value for the from field, marking this request as built from a Sina user.
        ssoRequest.from = "sina_weibo";
        ssoRequest.nickname = sinaUser.nickName;
        ssoRequest.ssoIconUrl = sinaUser.imgUrl;
        // Adding an empty string turns the id into text, whatever its declared type.
        ssoRequest.ssoId = sinaUser.id + "";
        return ssoRequest;
    }

    public static SSORequest build(WeiXinUser weiXinUser) {

        return null;
    }

    public static SSORequest build(QQUser qqUser) {

        return null;
    }

}
