/*
 * Base for the app's screens, providing image display setup, a loading dialog, handler posting,
 * notifications, toasts, slide animations and analytics page tracking. A pick-and-crop flow runs
 * in steps through onActivityResult. takePhoto or chooseFromGallery starts an external activity,
 * and its OK result fixes srcUri and calls beginCrop. The crop result then reaches afterCropped,
 * where a subclass reads croppedFile or croppedUri.
 */
package com.velvorix.topfun.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.velvorix.topfun.FunApplication;
import com.velvorix.topfun.R;
import com.velvorix.topfun.util.TempFileHelper;
import com.velvorix.topfun.model.UserSession;
import com.velvorix.topfun.view.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.cache.FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.soundcloud.android.crop.Crop;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Random;

/**
 * Activity 基类
 * <p/>
 * 提供了一些通用的操作
 */
public abstract class BaseActivity extends Activity {

    /**
     * Checked only among the cancel cases in onActivityResult. The crop itself is started by Crop
     * and answers with Crop.REQUEST_CROP.
     */
    protected static final int CROP_PICTURE = 1000;

    protected static final int TAKE_PHOTO = 100;

    protected static final int CHOOSE_FROM_GALLERY = 110;

    protected Crop imgCropper;

    /**
     * Output target of the current crop, replaced by each beginCrop call and meant to be read in
     * afterCropped.
     */
    protected Uri croppedUri;

    /**
     * Image being cropped. takePhoto sets it to the camera's output file before launching, and a
     * gallery result replaces it with the returned Uri.
     */
    protected Uri srcUri;

    protected File croppedFile;

    /**
     * 裁剪比例X
     */
    protected int aspectX = 1;

    /**
     * 裁剪比例Y
     */
    protected int aspectY = 1;

    protected int imgWidth = 500;

    protected int imgHeight = 500;

    
    protected int notificationID = -1;

    private File cacheDir;

	protected DisplayImageOptions headImgOptions;
	
	protected BitmapUtils bitmapUtils;
	
	protected BitmapDisplayConfig headImageConifg;
	
	protected BitmapDisplayConfig config;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
    private Handler handler;

    protected LoadingDialog loadingDialog;

    private String pageName;
    
    public BaseActivity() {
		super();
		
		// Head images show the default head drawable while loading, on an empty Uri and on
		// failure. The view is reset first so a reused view does not keep its previous image.
		headImgOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_head)
			.showImageForEmptyUri(R.drawable.ic_head)
			.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
			.showImageOnFail(R.drawable.ic_head)
			.handler(new Handler())
			.build();
    }

    /**
     * Hook for subclasses, empty by default; called only for Crop.REQUEST_CROP with RESULT_OK.
     */
    protected void afterCropped(int resultCode, Intent data) {
    }

    protected void beginCrop(Uri source) {
        imgCropper = new Crop(source);
        croppedFile = TempFileHelper.createCroppedFile();
        croppedUri = Uri.fromFile(croppedFile);
        // The cropper writes to croppedUri, keeps the aspectX:aspectY ratio and caps output at
        // imgWidth by imgHeight (500 by 500 by default). Its result comes back to onActivityResult
        // with Crop.REQUEST_CROP.
        imgCropper.output(croppedUri).withAspect(aspectX, aspectY).withMaxSize(imgWidth, imgHeight).start(BaseActivity.this);
    }

    protected void chooseFromGallery() {
        Intent intent;
        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, CHOOSE_FROM_GALLERY);
    }

    protected void dismissLoadingWindow() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void finish() {
        // Dismissed first so the dialog is closed before the activity finishes. The slide-out
        // animation then replaces the default exit transition.
        dismissLoadingWindow();
        
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    protected void login() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivityWithAnimation(intent);
    }

    /**
     * 拍照、从相册选取图片或裁剪完成后的回调处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel on any of the three picture requests ends here. Cancels for other request codes
        // fall through, but they match neither branch below because both require RESULT_OK.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (TAKE_PHOTO == requestCode || CHOOSE_FROM_GALLERY == requestCode || CROP_PICTURE == requestCode) {
                return;
            }
        }

        if (Activity.RESULT_OK == resultCode && (TAKE_PHOTO == requestCode || requestCode == CHOOSE_FROM_GALLERY)) {
            // For the gallery, the picked Uri comes in the result Intent. For the camera, srcUri
            // already points at the file takePhoto passed as EXTRA_OUTPUT, because the camera
            // writes the image there.
            if (CHOOSE_FROM_GALLERY == requestCode) {
                srcUri = data.getData();
            }
            beginCrop(srcUri);
        } else if (resultCode == Activity.RESULT_OK
                && requestCode == Crop.REQUEST_CROP) {
            // 裁剪完成
            afterCropped(resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageName falls back to the class's simple name, for example "HomePageActivity", which
        // onResume and onPause send as the analytics page name.
        if (TextUtils.isEmpty(pageName)) {
            pageName = getClass().getSimpleName();
        }
        
        // Same directory the application's image loader uses for its disk cache; mkdirs does
        // nothing if it already exists.
        cacheDir = StorageUtils.getOwnCacheDirectory(this, "topfun/img");
        cacheDir.mkdirs();
        bitmapUtils = new BitmapUtils(this, cacheDir.getAbsolutePath());
		config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.ic_error));
		config.setLoadingDrawable(getResources().getDrawable(R.drawable.ic_error));
		
		headImageConifg = new BitmapDisplayConfig();
		headImageConifg.setLoadFailedDrawable(getResources().getDrawable(R.drawable.ic_head));
		headImageConifg.setLoadingDrawable(getResources().getDrawable(R.drawable.ic_head));
		
		bitmapUtils.configDiskCacheFileNameGenerator(new FileNameGenerator() {
			
			@Override
			public String generate(String key) {
				return UserSession.MD5(key);
			}
		});
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    protected void post(Runnable r) {
        // The Handler is created on first use and binds to the calling thread's Looper. The first
        // post or postDelayed call must therefore come from a thread that has one, normally the
        // main thread.
        if (handler == null) {
            handler = new Handler();
        }
        handler.post(r);
    }

    protected void postDelayed(Runnable r, long delayMillis) {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(r, delayMillis);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    protected void showLoadingWindow(View parent) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show(parent);
    }

    protected void showNotification(String title, String content) {
        // Tapping the notification opens HomePageActivity, and setAutoCancel removes the
        // notification once tapped.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, HomePageActivity.class), 0);
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.icon_small);
        builder.setContentText(content);
        builder.setContentTitle(title);
        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);

        Notification note =  builder.build();

        NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each call picks a random ID from 0 to Integer.MAX_VALUE - 1, so new notifications rarely
        // replace earlier ones.
        notificationID = new Random().nextInt(Integer.MAX_VALUE);
        nm.notify(notificationID, note);
    }

    protected void showToast(String message) {
        Toast.makeText(FunApplication.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void startActivityForResultWithAnimation(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.remain_original_location);
    }

    /**
     * 以动态效果启动
     *
     * @param intent
     */
    public void startActivityWithAnimation(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.remain_original_location);
    }

    /**
     * 从相机中拍摄照片
     */
    protected void takePhoto() {
        // The camera writes the full image to this file. onActivityResult reuses srcUri for the
        // crop because the camera's result Intent is not read.
        srcUri = Uri.fromFile(TempFileHelper.createPhotoFile());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, srcUri);
        startActivityForResult(intent, TAKE_PHOTO);
    }
    
}
