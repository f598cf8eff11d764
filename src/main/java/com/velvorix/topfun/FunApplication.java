/*
 * Sets up process-wide services when the app starts. It stores itself as the static instance,
 * initialises AppInitializer, points AppConfig at the "settings" preferences and restores the
 * logged-in user. It then configures the image loader on a worker thread and sets up analytics
 * with a channel fetched through UserModel. Order matters where a step depends on earlier state:
 * the preferences field is assigned before the session restore runs.
 */
package com.velvorix.topfun;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.velvorix.topfun.util.AppConfig;
import com.velvorix.topfun.util.AppInitializer;
import com.velvorix.topfun.model.DataCallback;
import com.velvorix.topfun.model.UserModel;
import com.velvorix.topfun.model.UserSession;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class FunApplication extends Application {

	private static FunApplication instance;

	private UserModel userModel;
	
    public static FunApplication getInstance() {
        return instance;
    }
    
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, so getInstance returns this object to code called from the
		// rest of onCreate and from activities.
		instance = this;
        // 底层服务初始化
        AppInitializer.getInstance().init();
        AppConfig.preferences = getSharedPreferences("settings", Context.MODE_APPEND);
        UserSession.restoreLoginedUserInfoFromPref();
        // 图片加载的初始化
        
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				// 图片缓存目录
				File cacheDir = StorageUtils.getOwnCacheDirectory(FunApplication.this, "topfun/img");

				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}
				
				Log.e("cacheDir", cacheDir.getPath());
				
				// The disk cache uses the same "topfun/img" directory that BaseActivity hands to
				// BitmapUtils. LIFO makes the most recently requested images load first.
				ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(FunApplication.this);

				config.denyCacheImageMultipleSizesInMemory();
				config.threadPriority(Thread.NORM_PRIORITY - 2);
				config.writeDebugLogs();
				config.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
				config.tasksProcessingOrder(QueueProcessingType.LIFO);
				config.diskCache(new UnlimitedDiskCache(cacheDir));
				ImageLoader.getInstance().init(config.build());
			}
		}) .start();
		
		AnalyticsConfig.setAppkey("YOUR_UMENG_APPKEY");
		
		userModel = new UserModel(this);
		// The channel is fetched asynchronously. The analytics channel is set only if
		// onChannelLoaded fires; an error leaves it unset.
		userModel.getChannel(new DataCallback() {
			
			@Override
			public void onError(String errorMsg) {
			}
			
			@Override
			public void onChannelLoaded(Object object) {
				AnalyticsConfig.setChannel((String)object);
			}
		});
		
		MobclickAgent.updateOnlineConfig(this);
		
	}
	
}
