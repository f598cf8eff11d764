/*
 * Shows one image full screen in a zoomable GestureImageView. It loads the image through the
 * shared ImageLoader from the "bigImgUrl" extra, or from "smallImgUrl" when the big one is empty.
 * A progress bar stays visible until loading ends, and on failure an error drawable replaces the
 * image. When loading completes, the path of the image's file in the app's own cache directory is
 * worked out and kept in downloadedImgFile. savePics later hands that file to saveToFile, but only
 * if it exists.
 */
package com.velvorix.topfun.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.velvorix.topfun.R;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.polites.android.GestureImageView;

import java.io.File;

public class ShowBigImageActivity extends BaseActivity {
	GestureImageView gestureImageView;
	private ImageLoader imageLoader;
	ProgressBar progressBar;
	private static final int SAVE_FILE_RESULT_CODE = 1001;
	
	public ShowBigImageActivity() {
		super();
		// The ImageLoader singleton is shared app-wide, so it must be configured before this
		// activity displays an image.
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		switch(requestCode){
			case SAVE_FILE_RESULT_CODE:
				if(RESULT_OK==resultCode){
					if(data!=null&&data.getData()!=null){
						data.getData().getPath();
					}
				}
			break;
		}
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ic_showimage_close:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_showimage);
		gestureImageView = (GestureImageView) findViewById(R.id.dmImageView);
		progressBar = (ProgressBar) findViewById(R.id.pb_show_img);
		String smallImgUrl=getIntent().getStringExtra("smallImgUrl");
		String bigImgUrl =getIntent().getStringExtra("bigImgUrl");
		// An empty big URL falls back to the small one, so an item that has only a thumbnail still
		// opens.
		String imageUrl = TextUtils.isEmpty(bigImgUrl)?smallImgUrl:bigImgUrl;
		imageLoader.displayImage(imageUrl, new ImageViewAware(gestureImageView),null,new SimpleImageLoadingListener(){
			@Override
			public final void onLoadingFailed(String imgUri,View view,FailReason failReason){
				gestureImageView.setImageResource(R.drawable.ic_error);
				progressBar.setVisibility(View.GONE);
			}
			
			@Override
			public final void onLoadingComplete(String imgUri,View view, Bitmap loadedImage){
				super.onLoadingComplete(imgUri, view, loadedImage);
				progressBar.setVisibility(View.GONE);
				new HashCodeFileNameGenerator();
				// The file name is the decimal hashCode of the image URI, inside the "topfun/img"
				// cache directory. That file may not exist, which savePics checks.
				File imgCacheDir = StorageUtils.getOwnCacheDirectory(ShowBigImageActivity.this, "topfun/img");
				downloadedImgFile = new File(imgCacheDir,String.valueOf(imgUri.hashCode()));
				Log.e("ShowBigImageActivity","img downloaded:"+downloadedImgFile.getAbsolutePath());
			}
		});
		
	}
	
	File downloadedImgFile;
	public void savePics(View v){
		
		// Does nothing until loading has completed and the computed file is on disk.
		if(downloadedImgFile!=null&&downloadedImgFile.exists()){
			saveToFile(downloadedImgFile);
		}
		
	}
	
	void saveToFile(File srcFile){
		Uri srcImgUri = Uri.fromFile(srcFile);
		// Starts an ACTION_PICK intent carrying the file's URI. A failure to start it, such as no
		// matching activity, is caught and only printed.
		Intent newIntent = new Intent(Intent.ACTION_PICK);
		newIntent.setData(srcImgUri);
		newIntent.putExtra(Intent.EXTRA_TITLE, "请ge图片");
		newIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		try {
			startActivityForResultWithAnimation(newIntent,SAVE_FILE_RESULT_CODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
