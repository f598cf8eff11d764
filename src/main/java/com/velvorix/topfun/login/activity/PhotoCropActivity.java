/*
 * Shows an image from a URI scaled to the crop border, uploads the part the user clips, and hands
 * the resulting URL back to the screen named by the "come_from" extra. onCreate takes the URI from
 * saved state or from the intent. obtainUri then picks labels and loading by the "type" extra and
 * points the confirm button straight at upload. When the upload succeeds, updateHeadUrl reopens
 * either SettingUserinfoActivity or RegisterAddPhotoActivity with a "headUrl" extra. "come_from"
 * defaults to "register" both when building the uploader and when routing, so a missing extra
 * takes the registration path throughout.
 */
package com.velvorix.topfun.login.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.login.upload.ImageUploader;
import com.velvorix.topfun.setting.activity.SettingUserinfoActivity;
import com.velvorix.topfun.utils.PicPathUtil;
import com.velvorix.topfun.view.ClipImageView;
import com.velvorix.topfun.view.ClipView;
import com.squareup.picasso.Picasso;

//图片截取的页面
public class PhotoCropActivity extends BaseActivity implements View.OnClickListener {
    private TextView btnSure, btnCancel;

    private Bitmap bitmap;

    private ClipImageView srcPic;
    private ClipView clipview;
    private Uri uri;

    private ImageUploader mImageUploader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_crop);
        initViews();
        setClickListener();
        // After recreation, the URI saved in onSaveInstanceState takes priority over the launching
        // intent's data.
        if (savedInstanceState != null) {
            uri = savedInstanceState.getParcelable("saveUri");
        } else {
            uri = getIntent().getData();
        }
        obtainUri();
    }

    private void setClickListener() {
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void initViews() {
        srcPic = findViewById(R.id.photo_crop_img);
        clipview = findViewById(R.id.photo_crop_cover);
        btnSure = findViewById(R.id.photo_crop_sure);
        btnCancel = findViewById(R.id.photo_crop_cancel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_crop_cancel:
                // Cancelling goes back to ImagePreviewActivity and passes "come_from" on, so the
                // eventual upload still returns to the right screen.
                Intent intent = new Intent(PhotoCropActivity.this, ImagePreviewActivity.class);
                intent.putExtra("come_from", getIntent().getStringExtra("come_from"));
                startActivity(intent);
                finish();
                break;

            case R.id.photo_crop_sure:
                try {
                    if (bitmap != null && srcPic != null) {
                        upload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null URI is saved, so a restored bundle without it leaves uri null, and
        // obtainUri then does nothing.
        if (uri != null) {
            outState.putParcelable("saveUri", uri);
        }
    }

    private void obtainUri() {
        if (uri != null) {
            switch (getIntent().getIntExtra("type", 0)) {
                case 0:
                    btnCancel.setText("重拍");
                    // This replaces the listener set in setClickListener, so confirming uploads
                    // directly without going through the bitmap check in onClick.
                    btnSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            upload();
                        }
                    });

                    String photoPath = PicPathUtil.getPath(PhotoCropActivity.this, uri);
                    if (photoPath != null) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // In this mode only the dimensions are read into opts, so a large photo is
                        // not loaded into memory just to measure it.
                        opts.inJustDecodeBounds = true;
                        bitmap = BitmapFactory.decodeFile(photoPath, opts);

                        int imageWidth = opts.outWidth;
                        int imageHeight = opts.outHeight;

                        // The shorter side is set to the clip border length and the longer side
                        // keeps the ratio. With border 600, a 4000x3000 image becomes
                        // 600*4000/3000 = 800 wide by 600 high, and a 3000x4000 image becomes 600
                        // wide by 800 high. Multiplying before dividing keeps precision in integer
                        // math. A square image takes the else branch and becomes 600x600.
                        if (imageHeight > 0 && imageHeight < imageWidth) {
                            // 按比例压缩
                            imageWidth = clipview.getBorderLength() * imageWidth / imageHeight;
                            imageHeight = clipview.getBorderLength();
                        } else if (imageWidth > 0) {
                            // 按比例压缩
                            imageHeight = clipview.getBorderLength() * imageHeight / imageWidth;
                            imageWidth = clipview.getBorderLength();
                        }

                        // If the file could not be measured, outWidth and outHeight stay
                        // non-positive, neither branch changes them, and the image is not loaded.
                        if (imageHeight > 0 && imageWidth > 0) {
                            Picasso.with(this)
                                    .load(uri)
                                    .resize(imageWidth, imageHeight)
                                    .into(srcPic);
                        }
                    }

                    break;

                case 1:
                    btnCancel.setText("取消");

                    btnSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            upload();
                        }
                    });

                    String galleryPath = PicPathUtil.getPath(PhotoCropActivity.this, uri);
                    if (galleryPath != null) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        // Type 1 only decodes bounds for measuring and does not keep the result.
                        BitmapFactory.decodeFile(galleryPath, opts);
                        int imageWidth = opts.outWidth;
                        int imageHeight = opts.outHeight;

                        if (imageHeight > 0 && imageHeight < imageWidth) {
                            // 按比例压缩
                            imageWidth = clipview.getBorderLength() * imageWidth / imageHeight;
                            imageHeight = clipview.getBorderLength();
                        } else if (imageWidth > 0) {
                            // 按比例压缩
                            imageHeight = clipview.getBorderLength() * imageHeight / imageWidth;
                            imageWidth = clipview.getBorderLength();
                        }

                        if (imageHeight > 0 && imageWidth > 0) {
                            Picasso.with(PhotoCropActivity.this)
                                    .load(uri)
                                    .resize(imageWidth, imageHeight)
                                    .into(srcPic);
                        }
                    } else {
                        // When no file path can be resolved for the URI, the image is fitted
                        // inside the app config's width and height with its ratio kept, instead of
                        // being scaled to the border.
                        Picasso.with(PhotoCropActivity.this)
                                .load(uri)
                                .resize(AppProxy.getInstance().getAppConfig().getWidth(), AppProxy.getInstance().getAppConfig().getHeight())
                                .centerInside()
                                .into(srcPic);
                        btnSure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                upload();
                            }
                        });
                    }
                    break;
            }
        }

    }


    private void upload() {
        showLoadingDialog("上传中...", true);
        try {
            String key = getIntent().getStringExtra("come_from");
            // An empty or missing source falls back to "register", matching the routing in
            // updateHeadUrl.
            if (TextUtils.isEmpty(key)) {
                key = "register";
            }
            // The uploader receives whatever srcPic.clip() returns for the current crop, along
            // with the source key.
            mImageUploader = new ImageUploader(PhotoCropActivity.this, srcPic.clip(), key);
            mImageUploader.setImageUploaderListener(new ImageUploader.ImageUploaderListener() {
                @Override
                public void onUploadImageSuccess(String url) {
                    hideLoadingDialog();
                    updateHeadUrl(url);
                }

                @Override
                public void onUploadImageFailed(Throwable error) {
                    hideLoadingDialog();
                    showToast("图片上传失败，请重新上传");
                }
            });
            mImageUploader.start();
        } catch (Exception e) {
            // Hiding the dialog here keeps it from staying up if building or starting the uploader
            // throws.
            hideLoadingDialog();
        }
    }

    //根据来源更新头像
    private void updateHeadUrl(String url) {
        String from = getIntent().getStringExtra("come_from");
        // A null source is treated as "register", and the default case also goes to registration,
        // so only "setting" returns to the settings screen.
        switch (from == null ? "register" : from) {
            case "setting":
                goSetting(url);
                break;

            case "register":
                goRegister(url);
                break;

            default:
                goRegister(url);
                break;
        }
    }

    //从设置页面过来，返回设置页面
    private void goSetting(String url) {
        Intent intent = new Intent(PhotoCropActivity.this, SettingUserinfoActivity.class);
        // CLEAR_TOP removes the screens above an existing settings instance. SINGLE_TOP then hands
        // this intent with "headUrl" to that instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("headUrl", url);
        startActivity(intent);
        finish();
    }

    //从注册页面过来，返回注册页面
    private void goRegister(String url) {
        Intent intent = new Intent(PhotoCropActivity.this, RegisterAddPhotoActivity.class);
        // The same flags bring back an existing RegisterAddPhotoActivity with the new URL rather
        // than stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("headUrl", url);
        startActivity(intent);
        finish();
    }
}
