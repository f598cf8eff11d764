/*
 * Application entry point that runs the parent FunApplication setup, hands itself to the AppProxy
 * singleton, and then starts the third-party SDKs: WeChat registration, JPush push, Umeng
 * analytics and the image loader. AppProxy is set up before initSDK runs.
 */
package com.velvorix.topfun;


import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.velvorix.topfun.app.AppProxy;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

public class YLBApplication extends FunApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        AppProxy.getInstance().setup(this);


        initSDK(this);
    }


    /**
     * 初始化第三方的一些库
     */
    private void initSDK(Context mContext) {
        //微信注册
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");

        // Debug logging for push and analytics follows the build flag, which is false in this
        // release build.
        JPushInterface.setDebugMode(BuildConfig.DEBUG);
        JPushInterface.init(mContext);

        // 友盟
        MobclickAgent.setDebugMode(BuildConfig.DEBUG);
        AnalyticsConfig.enableEncrypt(true);
        MobclickAgent.updateOnlineConfig(mContext);
        MobclickAgent.setCatchUncaughtExceptions(false); // 不捕获未处理异常

        initImageLoader(mContext);
    }

    public static void initImageLoader(Context context) {
        // Builds the configuration for the process-wide ImageLoader singleton. Disk cache is 50 *
        // 1024 * 1024 = 52,428,800 bytes, with MD5-hashed file names. LIFO ordering loads the most
        // recent requests first. Loader threads run two steps below normal priority.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
}
