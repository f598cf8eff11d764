/*
 * Composes an image post: on start it either takes a photo or opens the gallery, depending on the
 * "src_action" extra, then crops the image to 4:3 into a temporary file and shows it as a preview.
 * The crop step fills croppedFile and croppedUri, and the send handler reads both, so sending
 * assumes a crop has already run. The tag is picked in EditTagActivity under request code ACT_TAG
 * and shown through setTag, which restyles the label and value views. Cancelling capture, picking
 * or cropping closes the screen.
 */
package com.velvorix.topfun.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorix.topfun.R;
import com.velvorix.topfun.bean.MediaItem;
import com.velvorix.topfun.bean.Tag;
import com.velvorix.topfun.model.MediaItemModel;
import com.velvorix.topfun.util.TempFileHelper;
import com.soundcloud.android.crop.Crop;

public class SharePhotoActivity  extends BaseActivity {
	private TextView WriteTag;
	private EditText editText;
	private ImageView imageView;
	private MediaItemModel mediaItemModel;
	/**
	 * Current tag name. It comes from the incoming Tag extra or from the tag editor, and is passed
	 * back to the editor so it opens prefilled.
	 */
	private String tagName;
	private TextView tvTag;
	public static final String SRC_ACTION_GALLERY="GALLERY";//从相册选择
	public static final String SRC_ACTION_CAMERA="CAMERA";//直接照相
	/**
	 * Set from the "src_action" extra. Only SRC_ACTION_CAMERA selects the camera; any other value,
	 * or null, goes to the gallery.
	 */
	private String srcAction;
	private static final int ACT_TAG = 2;


	/**
	 * The tag value goes in WriteTag, and tvTag acts as its label.
	 */
	private void setTag(String str) {
		setTextViews(str, this.tvTag, this.WriteTag);
	}

	/**
	 * valueView holds the value and labelView is its label. A non-empty value gets the title colour
	 * at 20sp and the label drops to the info colour at 17sp. An empty value reverses this. Both
	 * branches set all four properties, so going from filled to empty fully restores the look.
	 */
	private void setTextViews(String str, TextView labelView, TextView valueView) {
		valueView.setText(str);
		if (!TextUtils.isEmpty(str)) {
			valueView.setTextColor(getResources().getColor(R.color.textview_share_title));
			valueView.setTextSize(20.0f);
			labelView.setTextColor(getResources().getColor(R.color.textview_share_info));
			labelView.setTextSize(17.0f);
			return;
		}
		valueView.setTextColor(getResources().getColor(R.color.textview_share_info));
		valueView.setTextSize(17.0f);
		labelView.setTextColor(getResources().getColor(R.color.textview_share_title));
		labelView.setTextSize(20.0f);
	}

	@Override
	protected void afterCropped(int resultCode, Intent result) {
		// On success the cropped file's URI is shown as the preview, and a crop error shows the
		// library's message. Any other result code, such as a cancel, changes nothing here.
		if (resultCode == RESULT_OK) {
			Uri resultUri = Crop.getOutput(result);
			imageView.setImageURI(resultUri);
		} else if (resultCode == Crop.RESULT_ERROR) {// crop failed
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void beginCrop(Uri source) {
		imgCropper = new Crop(source);
		// The cropped image is written to a fresh temp file. croppedFile and croppedUri are later
		// used by the send handler as the post's local path and big image path.
		croppedFile=TempFileHelper.createTempFile();

		croppedUri= Uri.fromFile(croppedFile);
		// Fixes a 4:3 aspect ratio and launches the crop screen from this activity.
		imgCropper.output(croppedUri).withAspect(4, 3).start(this);
	}

	
	public void click_SharePhoto(View v){
		switch (v.getId()) {
		case R.id.ic_share_photo_back:
			finish();
			break;
		case R.id.tv_share_photo_send:
		case R.id.ic_share_photo_share:
			// Both the caption and the tag must be non-empty. The tag is read from the WriteTag
			// view, not from the tagName field.
			if(TextUtils.isEmpty(editText.getText())||TextUtils.isEmpty(WriteTag.getText().toString())){
				Toast.makeText(this, "请输入文字和话题", Toast.LENGTH_SHORT).show();
				return;
			}
			MediaItem mi = new MediaItem();
			Tag tag = new Tag();
			tag.setTagName(WriteTag.getText().toString());
			mi.setType(MediaItem.TYPE_IMAGE);
			mi.setTag(tag);
			mi.setContent(editText.getText().toString());
			// Uses the file from the last crop, so the post carries the same image as both its
			// local file path and its big image path.
			mi.setLocalFilePath(this.croppedFile.getAbsolutePath());
			mi.setBigImgUrl(this.croppedUri.getPath());
			mediaItemModel.postMediaItem(mi);
			// The screen closes as soon as postMediaItem returns.
			finish();
			break;
		case R.id.rl_share_tag:
			Intent toTag=new Intent(this,EditTagActivity.class);
			// The current tag is passed only when non-empty, so the editor opens prefilled.
			if (!TextUtils.isEmpty(tagName))toTag.putExtra("tagName", tagName);
			this.startActivityForResultWithAnimation(toTag, ACT_TAG);
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case ACT_TAG:
			tagName = data.getExtras().getString("tag");
			setTag(tagName);
			break;
		}
		// photo picking or capturing was cancelled
		if(resultCode==RESULT_CANCELED&&(TAKE_PHOTO==requestCode||CHOOSE_FROM_GALLERY==requestCode||CROP_PICTURE==requestCode)){
			finish();
		}
		// cropping was cancelled
		if(requestCode == Crop.REQUEST_CROP){
			if(RESULT_CANCELED == resultCode){
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_photo);
		
		// A Tag extra preselects the topic; it may be absent, leaving tagName null.
		Tag tag=(Tag) getIntent().getSerializableExtra("tag");
		if(tag!=null){
			tagName=tag.getTagName();
		}
		mediaItemModel = new MediaItemModel(this);
		
		imageView=(ImageView) findViewById(R.id.ic_share_photo);
		WriteTag=(TextView) findViewById(R.id.tv_writeATag);
		tvTag=(TextView) findViewById(R.id.tv_share_photo_tag);
		editText=(EditText) findViewById(R.id.et_share_photo_title);
		// A missing or unknown src_action falls back to the gallery.
		if(getIntent()!=null)srcAction=getIntent().getStringExtra("src_action");
		if(SRC_ACTION_CAMERA.equals(srcAction)){
			takePhoto();
		}else{
			chooseFromGallery();
		}
		
		// A passed-in tag is styled and shown only after the views have been bound.
		if(TextUtils.isEmpty(tagName)){
		}else{
			setTag(tagName);
		}
	}
}
