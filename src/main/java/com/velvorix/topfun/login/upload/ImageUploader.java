/*
 * Uploads an image to Qiniu storage and reports the resulting address to a listener. start first
 * asks the app's server for an upload token and key, using the user-settings service when comeFrom
 * is "setting" and the registration token service otherwise, with the reply observed on the main
 * thread. The image is then decoded if needed, compressed to JPEG on an io thread and handed to
 * Qiniu's UploadManager, whose completion calls onUploadSuccess or onUploadFailed. Failures at
 * each stage end in onUploadFailed, and both outcomes reach the listener only while one is set.
 */
package com.velvorix.topfun.login.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.interest.InterestIntercptor;
import com.velvorix.topfun.login.model.RegisterToken;
import com.velvorix.topfun.login.service.TokenObtainService;
import com.velvorix.topfun.login.tool.RegisterHelper;
import com.velvorix.topfun.setting.model.PhotoUpdateUser;
import com.velvorix.topfun.setting.service.UserSettingService;
import com.velvorix.topfun.utils.AppLogUtil;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;

import retrofit.RestAdapter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 七牛图片上传的包装类
 */
public class ImageUploader {

    private static final String TAG = "ImageUploader";
    /**
     * 图片最大允许长度
     */
    private static final int MAX_LENGTH = 1200;

    private ImageUploaderListener mImageUploaderListener;

    private Context mContext;

    /**
     * Tracks the token request so cancel can unsubscribe it.
     */
    private Subscription mGetUploadKeySubscription;
    /**
     * Set only by the Uri constructor and used to load the image when no bitmap was supplied.
     */
    private Uri mImageUri;
    /**
     * Either supplied directly or loaded from mImageUri during upload; it is recycled once its
     * JPEG bytes have been emitted.
     */
    private Bitmap mBitmap;
    /**
     * Only the value "setting" changes behaviour by selecting the user-settings token request; the
     * Uri constructor leaves it null, which takes the registration path.
     */
    private String comeFrom;
    /**
     * Filled in on the io thread from the bitmap actually compressed, so both stay 0 until
     * compression runs; on the Uri path a 3000×2000 photo fitted inside 1200×1200 gives 1200×800.
     */
    private int mImageWidth;
    private int mImageHeight;

    public ImageUploader(Context context, Uri imageUri) {
        mContext = context;
        mImageUri = imageUri;
    }

    /**
     * Used when the bitmap is already in memory; comeFrom picks which server issues the upload
     * token.
     */
    public ImageUploader(Context context, Bitmap bitmap, String comeFrom) {
        mContext = context;
        mBitmap = bitmap;
        this.comeFrom = comeFrom;
    }

    public ImageUploaderListener getImageUploaderListener() {
        return mImageUploaderListener;
    }

    public void setImageUploaderListener(ImageUploaderListener imageUploaderListener) {
        mImageUploaderListener = imageUploaderListener;
    }

    public Uri getImageUri() {
        return mImageUri;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    /**
     * Starts the chain with the token request; set the listener before this so results are not
     * dropped.
     */
    public void start() {
        getUploadToken();
    }

    /**
     * Unsubscribes the pending token request and drops the listener, so later compression or
     * upload results are logged but not delivered.
     */
    public void cancel() {
        if (mGetUploadKeySubscription != null && !mGetUploadKeySubscription.isUnsubscribed()) {
            mGetUploadKeySubscription.unsubscribe();
        }
        if (mImageUploaderListener != null) {
            mImageUploaderListener = null;
        }
    }

    /**
     * 获取服务器配置七牛上传行为的token值
     */
    private void getUploadToken() {
        // Calling equals on the constant means a null comeFrom simply falls to the registration
        // branch.
        if("setting".equals(comeFrom)){
            //获取上传文件行为的Token、key
            PhotoUpdateUser con = new PhotoUpdateUser(AppProxy.getInstance().getAccountManager().getUserId());
            // Built per call with the interest interceptor and basic logging rather than through
            // RegisterHelper.
            UserSettingService settingService = new RestAdapter.Builder()
                    .setEndpoint(AppProxy.getInstance().getAppConfig().getApiHostUrl())
                    .setRequestInterceptor(new InterestIntercptor())
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .build().create(UserSettingService.class);
            // Main-thread observation means uploadImageWithToken is entered on the main thread; it
            // moves the heavy work to an io thread itself.
            mGetUploadKeySubscription =  settingService.getUpdateToken(con)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            result -> {
                                                uploadImageWithToken(result.token, result.key);
                                            },
                                            error -> onUploadFailed(error));
        }else{
            //获取上传文件行为的Token、key
            RegisterToken token = new RegisterToken();
            // Timestamp and device id go into the token that both the request body and
            // RegisterHelper's interceptor receive.
            token.timeStamp = System.currentTimeMillis();
            token.deviceId = AppProxy.getInstance().getAppConfig().getDeviceID();
            TokenObtainService tokenService = RegisterHelper.getHelper().getRestAadpter(token).create(TokenObtainService.class);
            mGetUploadKeySubscription =  tokenService.getQiniuToken(token)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> {
                                    uploadImageWithToken(result.token, result.key);
                            },
                            error -> onUploadFailed(error));
        }
    }

    /**
     * 上传图片到七牛服务器
     *
     * @param uploadToken 七牛提供的upload token
     * @param key         服务器获取文件image的key
     */
    private void uploadImageWithToken(String uploadToken, String key) {
            AppLogUtil.e("TOKEN obtained");
            AppLogUtil.e("KEY:"+ key);
        //对图片进行压缩
        Observable<byte[]> imageCompressObservable = Observable.create(subscriber -> {
            try {
                // On the Uri path Picasso's blocking get() decodes and resizes the image here,
                // which works because this observable is subscribed on an io thread.
                if (mBitmap == null) {
                    mBitmap = Picasso.with(mContext)
                            .load(mImageUri)
                            .resize(MAX_LENGTH, MAX_LENGTH)
                            .centerInside()
                            .get();
                }
                //获取压缩后的bitmap数据
                mImageWidth = mBitmap.getWidth();
                mImageHeight = mBitmap.getHeight();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // Quality 85 on the 0 to 100 scale; the in-memory stream's bytes become the upload
                // payload.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                byte[] data = outputStream.toByteArray();
                subscriber.onNext(data);
                subscriber.onCompleted();
                //回收bitmap
                mBitmap.recycle();
            } catch (Exception ex) {
                // Decode or compression failures, such as an unreadable Uri, become onError and
                // reach onUploadFailed.
                subscriber.onError(ex);
            }
        });

        // There is no observeOn here, so doUpload and compression errors run on the io thread that
        // produced the bytes.
        imageCompressObservable
                .subscribeOn(Schedulers.io())
                .subscribe(
                        data -> doUpload(data, key, uploadToken),
                        error -> onUploadFailed(error));

    }

    //进行真正的上传
    private void doUpload(byte[] data, String imageKey, String uploadToken) {
        // The setting "qiniu.up.host" may name another upload host.
        String upHost = System.getProperty("qiniu.up.host");
        // Without the qiniu.up.host property the default configuration is used; with it, both
        // addresses of the zone point to that one host.
        UploadManager uploadManager = upHost == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
                .zone(new Zone(new ServiceAddress(upHost), new ServiceAddress(upHost))).build());
        uploadManager.put(data, imageKey, uploadToken,
                (completedKey, info, response) -> {
                    // A non-OK response is reported with a fixed message rather than the details
                    // in info.
                    if (info.isOK()) {
                        // Prefers the key Qiniu returns and falls back to the requested key when
                        // it is null or empty, so key "a.jpg" with an empty completedKey still
                        // gives the base address followed by a.jpg.
                        onUploadSuccess("http://cdn.example/"+
                                (completedKey == null || completedKey.length() == 0
                                        ? imageKey
                                        : completedKey));
                    } else {
                        onUploadFailed(new Exception("上传图片失败"));
                    }
                },
                null);
    }

    /**
     * Every failure is logged; the listener call is skipped when none is set, for example after
     * cancel.
     */
    private void onUploadFailed(Throwable error) {
        Log.i(TAG, "onUploadFailed:" + error);
        if (getImageUploaderListener() != null) {
            getImageUploaderListener().onUploadImageFailed(error);
        }
    }

    private void onUploadSuccess(String imageUrl) {
        Log.i(TAG, "onUploadSuccess:" + imageUrl);
        if (getImageUploaderListener() != null) {
            getImageUploaderListener().onUploadImageSuccess(imageUrl);
        }
    }

    /**
     * Callbacks may arrive on different threads: token failures come on the main thread,
     * compression failures on an io thread.
     */
    public interface ImageUploaderListener {
        void onUploadImageSuccess(String imageUrl);
        void onUploadImageFailed(Throwable throwable);
    }

}
