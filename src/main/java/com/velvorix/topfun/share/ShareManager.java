/*
 * Builds a webpage-link share message and hands it to the WeChat or Sina Weibo client through each
 * platform's SDK. Both static methods follow the same path. They register the app key and check
 * that the client is installed and supports the API. They then resolve a thumbnail from the image
 * loader's disk cache for the icon URL, falling back to the bundled app logo when no bytes are
 * read. Finally they send a request stamped with the current time. When the client is missing,
 * they only show a short toast. The share methods are static and need no instance.
 */
package com.velvorix.topfun.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.velvorix.topfun.R;
import com.velvorix.topfun.utils.FileUtils;
import com.velvorix.topfun.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

public class ShareManager {

    private static ShareManager shareManager;

    /**
     * Creates the single instance on the first call and returns that same object on later calls.
     */
    public static ShareManager getInstance(){
        if (shareManager == null){
            shareManager = new ShareManager();
        }
        return shareManager;
    }

    /**
     * 引力波分享
     * @param context
     * @param  scene 微信分享 0位分享到 好友 1为分享到 朋友圈
     * @param icon 分享图标地址
     * @param title 标题
     * @param url 分享链接
     * @param content 分享描述
     */
    public static void shareLink (Context context, int scene, String icon,String title, String url, String content){
        // The API object is created and registered with the same app id before the install check
        // and before sendReq.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        if(api.isWXAppInstalled() && api.isWXAppSupportAPI()){
            // Only a null or empty title is replaced by the fixed default; an empty content is
            // sent as it is.
            if(TextUtils.isEmpty(title)){
                title = "引力波——创业者的阅读和写作平台";
            }

            File file = null;
            // With a null or empty icon, file stays null and no cache lookup is made.
            if(!TextUtils.isEmpty(icon)){
                file = ImageLoader.getInstance().getDiskCache().get(icon);
            }
            byte[] iconImageData = FileUtils.readDataOfFile(file);


            // A null result from reading the file falls back to the app logo decoded from
            // resources, so thumbData is still filled; the bitmap is recycled once its bytes have
            // been taken.
            if(iconImageData ==null){
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
                iconImageData = Util.bmpToByteArray(thumb, true);
                thumb.recycle();
            }

            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = url;
            WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
            mediaMessage.title = title;
            mediaMessage.description = content;
            mediaMessage.thumbData = iconImageData;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Tags this request with the current time in milliseconds, as a string.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = mediaMessage;
            // scene comes from the caller; ShareActivity and WxShareActivity pass WXSceneSession
            // or WXSceneTimeline.
            req.scene = scene;
            api.sendReq(req);


        }else {
            // Shown when WeChat is missing or lacks API support; nothing is sent in that case.
            Toast.makeText(context,"您还没有安装微信哦！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * share to sina weibo
     *
     * @param context
     * @param icon
     * @param title
     * @param url
     * @param content
     */
    public static void shareLinkToSina(Activity context, String icon, String title, String url, String content) {

        // Takes an Activity because the same object is passed again to sendRequest below.
        IWeiboShareAPI weiboApi = WeiboShareSDK.createWeiboAPI(context, "WB_APP_KEY_PLACEHOLDER");
        weiboApi.registerApp();
        // 判断是否安装微博客户端
        if (weiboApi.isWeiboAppInstalled() && weiboApi.isWeiboAppSupportAPI()) {


            //1.初始化微博的分享消息
            //2.初始化从第三方到微博的消息请求
            WeiboMessage weiboMessage = new WeiboMessage();
            WebpageObject mediaObject = new WebpageObject();
            // Each share gets a fresh GUID as the media object's identifier.
            mediaObject.identify = Utility.generateGUID();
            // Unlike shareLink, a null or empty title is not replaced here; only defaultText below
            // is fixed.
            mediaObject.title = title;
            mediaObject.description = content;
            File file = null;
            if(!TextUtils.isEmpty(icon)){
                file = ImageLoader.getInstance().getDiskCache().get(icon);
            }
            byte[] iconImageData = FileUtils.readDataOfFile(file);

            // 设置 Bitmap 类型的图片到网页对象里
            if(iconImageData ==null){
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
                iconImageData = Util.bmpToByteArray(thumb, true);
                thumb.recycle();
            }
            // The thumbnail bytes, from the cache or the logo, are decoded back into a Bitmap
            // because setThumbImage takes a Bitmap rather than raw bytes.
            mediaObject.setThumbImage(BitmapFactory.decodeByteArray(iconImageData, 0, iconImageData.length));
            mediaObject.actionUrl = url;
            mediaObject.defaultText = "引力波——创业者的阅读和写作平台";
            weiboMessage.mediaObject = mediaObject;

            SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
            // Uses the same millisecond-timestamp tag as the WeChat request.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.message = weiboMessage;
            //发送请求消息到微博，唤起微博分享界面
            weiboApi.sendRequest(context,request);


        } else {
            // Shown when Weibo is missing or lacks API support; no request is sent.
            Toast.makeText(context,"您还没有安装新浪微博哦！",Toast.LENGTH_SHORT).show();
        }
    }
}
