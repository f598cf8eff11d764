package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat SDK, a share service that can't be had here. WeChat counts as installed
 * unless the System property "wechat.installed" is "false"; a sent request is logged and kept in
 * lastReq.
 */
public class WXAPIFactory {
    public static SendMessageToWX.Req lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return !"false".equals(System.getProperty("wechat.installed"));
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                lastReq = req;
                Log.i("WXAPI", "share to scene " + req.scene + ": " + req.message.title + " "
                        + req.message.mediaObject);
                return true;
            }
        };
    }
}
