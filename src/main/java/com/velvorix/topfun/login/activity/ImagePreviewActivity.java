/*
 * Lets the user take a photo or pick an image, then hands the image Uri to PhotoCropActivity and
 * closes. Taking a photo writes to a randomly named JPEG in the public Pictures directory under
 * request code 0. Picking uses ACTION_GET_CONTENT under request code 1. onActivityResult turns
 * each code into a type for the crop screen, 0 for camera and 1 for picker, and forwards the
 * caller's "come_from" extra unchanged.
 */
package com.velvorix.topfun.login.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.velvorix.topfun.R;
import com.velvorix.topfun.base.BaseActivity;

import java.io.File;
import java.util.UUID;

public class ImagePreviewActivity extends BaseActivity implements View.OnClickListener {

    private Button btnCancel;
    private Button btnSelectPic;
    private Button btnTakePhoto;
    /**
     * Where the camera was told to write; the capture result is read from this field rather than
     * from the returned Intent, so it is kept in the saved state.
     */
    private Uri    targetUri;
    private boolean isFromPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_preview);
        initViews();
        setClickListener();

    }

    private void setClickListener() {
        btnTakePhoto.setOnClickListener(this);
        btnSelectPic.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void initViews() {
        btnCancel    = get(this, R.id.cancel);
        btnTakePhoto = get(this, R.id.take_photo);
        btnSelectPic = get(this, R.id.select_photo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.take_photo:
                takePhoto();
                break;
            case R.id.select_photo:
                selectPic();
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    private void selectPic(){

        Intent intent;
        if (Build.VERSION.SDK_INT >= 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, 1);
			
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, 1);
		}

    }

    private void takePhoto(){

        // A UUID name keeps each capture from overwriting an earlier file; if the directory can't
        // be created the Uri is null and no camera is launched.
        targetUri = getOutputMediaFileUri(UUID.randomUUID().toString()+".jpg");

        if (targetUri != null) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);
            startActivityForResult(cameraIntent, 0);
        }

    }

    /**
     * Wraps the file as a file Uri, or returns null when the Pictures directory is unavailable.
     */
    public static Uri getOutputMediaFileUri(String fileName){

        File file = getOutputMediaFile(fileName);

        if (file == null) return null;

        return Uri.fromFile(file);

    }


    public static File getOutputMediaFile(String fileName){
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // mkdirs runs only when the directory is missing; a failed create returns null, which
        // callers treat as having no target.
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                return null;
            }
        }

        return new File(mediaStorageDir.getPath() + File.separator + fileName);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The activity may be recreated while the camera is open; without this the photo's
        // location would be lost on return.
        if(targetUri != null)
            outState.putParcelable("targetUri",targetUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if(savedInstanceState.containsKey("targetUri"))
            targetUri = savedInstanceState.getParcelable("targetUri");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results skip both branches and leave this screen open.
        if(requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (targetUri != null) {

                    jump(targetUri,0);

                }
            }
        }

        if(requestCode == 1){

            if (resultCode == RESULT_OK) {

                if(data != null) {
                    // The picker returns its chosen content in the Intent, unlike the camera
                    // branch.
                    Uri targetUri = data.getData();
                    jump(targetUri,1);
                }

            }

        }

    }

    /**
     * Passes on come_from from this activity's own launch Intent, then finishes, so going back
     * from cropping skips this chooser.
     */
    private void jump(Uri targetUri,int type){

        Intent intent = new Intent(this, PhotoCropActivity.class);
        intent.setData(targetUri);
        intent.putExtra("come_from", getIntent().getStringExtra("come_from"));
        intent.putExtra("type", type);
        startActivity(intent);

        finish();

    }

}//end of ImagePreviewActivity
