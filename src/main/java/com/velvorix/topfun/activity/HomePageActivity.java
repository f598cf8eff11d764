/*
 * Drives the home screen: a paged media list filtered by the current tag, a left sliding menu with
 * the user's header and counters, and a tag popup opened from the title. onCreate registers on
 * EventBus, then either loads the first page directly or posts a local-login UserEvent whose
 * handler fills the menu and reloads the default list. Tag, login, subscription, follow,
 * avatar-upload and post events arrive through the onEventMainThread overloads, which switch tagId
 * and currTag, edit mediaList, or adjust the cached userStatus counts. loadData fetches through
 * MediaItemModel into mediaList, which the adapter renders.
 */
package com.velvorix.topfun.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorix.topfun.R;
import com.velvorix.topfun.util.AppConfig;
import com.velvorix.topfun.util.TempFileHelper;
import com.velvorix.topfun.util.UpdateChecker;
import com.velvorix.topfun.adapter.MediaAdapter;
import com.velvorix.topfun.bean.CropEvent;
import com.velvorix.topfun.bean.MediaItem;
import com.velvorix.topfun.bean.MediaItemEvent;
import com.velvorix.topfun.bean.Tag;
import com.velvorix.topfun.bean.TagEvent;
import com.velvorix.topfun.bean.UGCEvent;
import com.velvorix.topfun.bean.UploadEvent;
import com.velvorix.topfun.bean.User;
import com.velvorix.topfun.bean.UserEvent;
import com.velvorix.topfun.bean.UserStatus;
import com.velvorix.topfun.model.DataCallback;
import com.velvorix.topfun.model.MediaItemModel;
import com.velvorix.topfun.model.UserModel;
import com.velvorix.topfun.model.UserSession;
import com.velvorix.topfun.view.CircleImageView;
import com.velvorix.topfun.view.PostTypeDialog;
import com.velvorix.topfun.view.TagListPopup;
import com.velvorix.topfun.view.TagLoader;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.BitmapUtils;
import com.soundcloud.android.crop.Crop;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Implements TagLoader so the TagListPopup created in openTagListView can page in tags through
 * loadMoreForDefault.
 */
public class HomePageActivity extends BaseListActivity implements TagLoader {

	/**
	 * Sentinel tagId meaning no tag is selected; it is still sent to loadMediaItems as the tag id,
	 * and compared against in the rl_Home click and MediaItemEvent.
	 */
	public static final String DEFAULT_TAG_ID = "default";
	public static final int ACTION_LOGIN = 0x03E8;

	SlidingMenu slidingMenu;
	private Intent intent;
	private TextView tvTitle;
	private ImageView ivTitle;
	ProgressBar pbMain;
	List<MediaItem> mediaList;
	TagListPopup tagListWrapper;
	private MediaItemModel mediaItemModel;
	/**
	 * Current list filter, kept in step with currTag: loadDefaultList sets this sentinel with a
	 * null currTag, and a Tag event sets both from the chosen tag.
	 */
	private String tagId = DEFAULT_TAG_ID;
	private CircleImageView icHeadIcon;
	private PostTypeDialog postTypeDialog;
	private UserModel userModel;
	private int height;
	private int width;

	/**
	 * When false, the open-menu button resets the title instead of opening the menu and sets this
	 * back to true.
	 */
	private boolean isGoToSlingMenu = true;
	private Tag currTag;

	private TextView tvUserName;
	TextView tvDYNumber;
	TextView tvFollowedNum;
	TextView tvPostNumber;
	private TextView tvTrendsNum;
	TextView tvFansNum;
	private View viewMenu;
	/**
	 * Counts cached from the last getUserStatus success; null until then, and the event handlers
	 * below only adjust them locally when non-null.
	 */
	UserStatus userStatus;
	/**
	 * Time of the back press that showed the exit toast; a second press within 2000 ms of it
	 * exits.
	 */
	private long mExitTime;
	/**
	 * Whether the tag popup is showing; open and collapse check it so each acts only on a real
	 * state change.
	 */
	private boolean isOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);

		mediaItemModel = new MediaItemModel(this);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivTitle = (ImageView) findViewById(R.id.ic_home_title);
		userModel = new UserModel(this);
		// Registration must happen before the UserEvent post below, or this activity would not
		// receive its own login event.
		EventBus.getDefault().register(this);
		tagId = DEFAULT_TAG_ID;
		postTypeDialog = new PostTypeDialog(this);
		
		// On first launch the flag is stored, the guide screen is started, and the update check is
		// delayed by 10 * 1000 = 10 000 ms; later launches check at once.
		boolean launched = AppConfig.preferences.getBoolean("launched", false);
		if (!launched) {
			SharedPreferences.Editor edit = AppConfig.preferences.edit();
			edit.putBoolean("launched", true);
			// commit writes synchronously, so the flag is persisted before the guide starts.
			edit.commit();
			Intent intent = new Intent();
			intent.setClass(this, GuideActivity.class);
			startActivity(intent);
			
			postDelayed(new Runnable() {

				@Override
				public void run() {
					new UpdateChecker(HomePageActivity.this).check();
				}
			}, 10 * 1000);
		}else{
			new UpdateChecker(this).check();
		}

		// initSlidingMenu measures the screen width that initView passes to the adapter, so this
		// order must be kept.
		initSlidingMenu();
		
		initView();

		// Logged out: load the first page now. Logged in: the UserEvent handler sets the menu
		// header and calls loadDefaultList, so no load is issued here.
		if (UserSession.getLoginedUser() == null) {
			loadData(currPage);
		} else {
			UserEvent userEvent = new UserEvent();
			userEvent.currState = UserEvent.State.loginLocalSuccess;
			EventBus.getDefault().post(userEvent);
		}
	}

	private void initSlidingMenu() {
		// 侧滑
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;
		// Menu takes four fifths of the screen width, e.g. a 1080 px screen gives 1080 * 4 / 5 =
		// 864 px.
		slidingMenu.setBehindWidth(width * 4 / 5);
		slidingMenu.setFadeDegree(0.50f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		viewMenu = LayoutInflater.from(this).inflate(
				R.layout.menu_layout_left, null);
		slidingMenu.setMenu(viewMenu);
		icHeadIcon = (CircleImageView) viewMenu
				.findViewById(R.id.ic_menu_userLogin);
		tvUserName = (TextView) viewMenu.findViewById(R.id.tv_menu_name);
		tvDYNumber = (TextView) viewMenu.findViewById(R.id.tv_DY_number);
		tvPostNumber = (TextView) viewMenu.findViewById(R.id.tv_Post_number);
		tvFansNum = (TextView) viewMenu.findViewById(R.id.tv_fans_number);
		tvFollowedNum = (TextView) viewMenu
				.findViewById(R.id.tv_followed_number);
		tvTrendsNum = (TextView) viewMenu.findViewById(R.id.tv_trends_number);
		User currUser = UserSession.getLoginedUser();
		if (currUser != null) {
			imageLoader.displayImage(
					currUser.getIconUrl(), icHeadIcon,
					headImgOptions);
			tvUserName.setText(currUser.getUserName());
		}
		SlidingMenu.CanvasTransformer mTransformer = new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// 不做变换
			}
		};
		slidingMenu.setBehindCanvasTransformer(mTransformer);

		// Counters are refetched each time the menu opens; when logged out they are hidden
		// instead.
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				if(UserSession.getLoginedUser()!=null){
					showLeftNumber();
				}else{
					hideUserStatus();
				}
			}
		});
	}

	private void initView() {
		mediaList = new ArrayList<MediaItem>();
		pbMain = (ProgressBar) findViewById(R.id.pb_home);
		initListView();
		setAdapter(new MediaAdapter(mediaList, this, width));
	}


	public void onClickShare(View v) {
		postTypeDialog.onClick(v, currTag);
	}

	/**
	 * Each click starts with a fresh Intent in the field; some branches replace it with one built
	 * from the target class.
	 */
	public void onClick_Home(View v) {
		intent = new Intent();
		switch (v.getId()) {
		// 打开slidingMenu
		case R.id.ic_home_openmenu:

			if (isGoToSlingMenu) {
				slidingMenu.showMenu();
			} else {
				isGoToSlingMenu = true;
				tvTitle.setText(getResources().getString(R.string.app_name));
			}
			collapseTagListView();
			break;
		// 收缩与伸长标签列表
		case R.id.tv_title:
		case R.id.ic_home_title:
			if(!isOpen){
				openTagListView();
			}else{
				collapseTagListView();
			}
			break;
		// 发帖等
		case R.id.ic_home_share:
			postTypeDialog.show(findViewById(R.id.rl_home_mian));
			break;
		case R.id.tv_menu_name:
		case R.id.ic_menu_userLogin:
		// Header name, avatar and the post row all open the logged-in user's own posts, or the
		// login flow when logged out.
		case R.id.rl_Post: {
			if (UserModel.getLoginedUser() == null) {
				login();
			} else {
				intent.setClass(this, UserPostActivity.class);
				intent.putExtra("targetUser", UserSession.getLoginedUser());
				startActivityWithAnimation(intent);
			}
			break;
		}
		case R.id.rl_Home: {
			collapseTagListView();
			
			// Already on the default list: just close the menu, with no reload.
			if(DEFAULT_TAG_ID.equals(tagId)){
				if(slidingMenu.isMenuShowing()){
					slidingMenu.toggle();
				}
				
				break;
			}
			
			loadDefaultList();
			
			if(slidingMenu.isMenuShowing()){
				slidingMenu.toggle();
			}
			break;
		}
		case R.id.rl_trends: {
			if (UserModel.getLoginedUser() == null) {
				showToast("请登录");
				login();
			} else {
				intent = new Intent(this, FriendNewsActivity.class);
				startActivityWithAnimation(intent);
			}
			break;
		}
		case R.id.rl_DY: {
			if (UserModel.getLoginedUser() == null) {
				showToast("请登录");
				login();
			} else {
				intent.setClass(this, SubscribedActivity.class);
				startActivityWithAnimation(intent);
			}
			break;
		}
		case R.id.rl_followed: {
			if (UserModel.getLoginedUser() == null) {
				showToast("请登录");
				login();
			} else {
				intent.setClass(this, FollowedActivity.class);
				startActivityWithAnimation(intent);
			}
			break;
		}
		case R.id.rl_fans: {
			if (UserModel.getLoginedUser() == null) {
				showToast("请登录");
				login();
			} else {
				intent.setClass(this, FansActivity.class);
				intent.putExtra("targetUserId", UserSession.getLoginedUser()
						.getId());
				startActivityWithAnimation(intent);
			}
			break;
		}
		case R.id.rl_Setting: {
			intent.setClass(this, SettingActivity.class);
			startActivityWithAnimation(intent);
			break;
		}

		case R.id.rl_Care:
			intent = new Intent(this, AboutActivity.class);
			startActivityWithAnimation(intent);
			break;

		}
	}

	/**
	 * Creates the popup lazily on first open and attaches this activity as its tag loader; later
	 * opens reuse it.
	 */
	private void openTagListView() {
		if(!isOpen){
			isOpen = true;
		}else{
			return;
		}
		if(tagListWrapper == null){
			tagListWrapper = new TagListPopup(this, findViewById(R.id.tag_list_view));
			tagListWrapper.setTagLoader(this);
		}
		tagListWrapper.show();
		ivTitle.setImageResource(R.drawable.ic_home_popup_open);
	}

	/**
	 * Does nothing if the popup was never created or is already closed.
	 */
	private void collapseTagListView() {
		if(tagListWrapper!=null&&isOpen){
			isOpen = false;
			tagListWrapper.hide();
			ivTitle.setImageResource(R.drawable.ic_home_popup_close);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void clearData() {
		mediaList.clear();
	}

	private void loadDataForTag() {
	}
	
	/**
	 * Hides the list behind the progress bar until loadData's callback restores it; tagId must be
	 * set before loadData, which reads it for the request.
	 */
	public void onEventMainThread(Tag tag) {
		pbMain.setVisibility(View.VISIBLE);
		getListView().setVisibility(View.INVISIBLE);
		collapseTagListView();
		tagId = tag.getId();
		resetListView();
		currTag = tag;
		resetListView();
		loadData(currPage);
		tvTitle.setText(tag.getTagName());
	}
	
	/**
	 * Returns to the untagged list: title back to the app name, filter reset, list reset, and the
	 * page reloaded.
	 */
	final void loadDefaultList(){
		tvTitle.setText(getResources().getString(R.string.app_name));
		tagId = DEFAULT_TAG_ID;
		currTag = null;
		resetListView();
		loadData(currPage);
	}
	
	final void hideUserStatus(){
		tvDYNumber.setVisibility(View.INVISIBLE);
		tvPostNumber.setVisibility(View.INVISIBLE);
		tvFollowedNum.setVisibility(View.INVISIBLE);
		tvFansNum.setVisibility(View.INVISIBLE);
		tvTrendsNum.setVisibility(View.INVISIBLE);
	}

	/**
	 * Only positive counts are made visible and set, so a zero count keeps its previous
	 * visibility; tvTrendsNum is never filled here, and a failure hides every counter.
	 */
	final void showLeftNumber() {
		userModel.getUserStatus(new DataCallback<UserStatus>() {
			@Override
			public void onSuccess(UserStatus data) {
				userStatus = data;
				// Mapping: tags to tvDYNumber, items to tvPostNumber, favs to tvFollowedNum, fans
				// to tvFansNum.
				if (data.tags > 0) {
					tvDYNumber.setVisibility(View.VISIBLE);
					tvDYNumber.setText("" + data.tags);
				}
				if (data.items > 0) {
					tvPostNumber.setVisibility(View.VISIBLE);
					tvPostNumber.setText("" + data.items);
				}
				if (data.favs > 0) {
					tvFollowedNum.setVisibility(View.VISIBLE);
					tvFollowedNum.setText("" + data.favs);
				}
				if (data.fans > 0) {
					tvFansNum.setVisibility(View.VISIBLE);
					tvFansNum.setText("" + data.fans);
				}
			}
			
			@Override
			public void onFailure(String errorMsg) {
				hideUserStatus();
			}
		});

	}

	/**
	 * Logged out shows the login prompt, the default head image and hidden counters; logged in
	 * shows name and avatar.
	 */
	final void setUserState() {
		User user = UserSession.getLoginedUser();
		if (user == null) {
			tvUserName.setText("请登录");
			icHeadIcon.setImageResource(R.drawable.ic_head);
			hideUserStatus();
		} else {
			tvUserName.setText(user.getUserName());
			new BitmapUtils(this).display(icHeadIcon, user.getIconUrl(), headImageConifg);
		}
	}

	@Override
	protected void loadData(int page) {
		mediaItemModel.loadMediaItems(tagId, currPage, PAGE_SIZE,
				new DataCallback<List<MediaItem>>() {

					@Override
					public void onSuccess(List<MediaItem> data) {
						if (1 == currPage) {
							mediaList.clear();
						}
						getListView().setVisibility(View.VISIBLE);
						mediaList.addAll(data);
						notifyDataSetChanged();
						stopRefreshing();
						pbMain.setVisibility(View.INVISIBLE);
						// A short page means nothing more to fetch: with a page size of 20,
						// receiving 12 items calls setAllLoaded.
						if (data.size() < PAGE_SIZE) {
							setAllLoaded();
						}
					}

					@Override
					public void onFailure(String err) {
						// The list is made visible again so a failed tag switch does not leave it
						// hidden behind the progress bar.
						Toast.makeText(HomePageActivity.this, err,
								Toast.LENGTH_SHORT).show();
						pbMain.setVisibility(View.INVISIBLE);
						getListView().setVisibility(View.VISIBLE);
						stopRefreshing();
					}
				});
	}

	/**
	 * A takePhoto request from the post flow is served by picking an image from the gallery.
	 */
	public void onEventMainThread(CropEvent cropEvent) {
		if (cropEvent.action == CropEvent.Action.takePhoto) {
			chooseFromGallery();
		}
	}

	@Override
	protected void afterCropped(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			CropEvent cropEvent = new CropEvent();
			cropEvent.action = CropEvent.Action.done;
			cropEvent.imgFile = croppedFile;
			EventBus.getDefault().post(cropEvent);
		} else if (resultCode == Crop.RESULT_ERROR) {
			// 裁剪出错
			Throwable err = Crop.getError(data);
			Toast.makeText(this, err.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void beginCrop(Uri source) {
		imgCropper = new Crop(source);
		croppedFile = TempFileHelper.createTempFile();
		croppedUri = Uri.fromFile(croppedFile);
		imgCropper.output(croppedUri).withAspect(1, 1).withMaxSize(500, 500)
				.start(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void loadMoreForDefault(int currPage, int pageSize,
			DataCallback<List<Tag>> dataCallback) {
		mediaItemModel.loadMoreTags(currPage, pageSize, dataCallback);
	}

	/**
	 * 收到用户事件后，更新侧栏用户信息并重新加载默认列表
	 */
	public void onEventMainThread(UserEvent userEvent) {
		// After 200 ms the menu is closed, the header updated and the popup refreshed; the default
		// list reload runs a further 250 ms later, 450 ms after the event.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (slidingMenu.isMenuShowing()) {
					slidingMenu.toggle();
				}
				
				setUserState();
				postDelayed(new Runnable() {
					
					@Override
					public void run() {
						loadDefaultList();
					}
				}, 250);
				if (tagListWrapper != null) {
					tagListWrapper.refresh();
				}
			}
		}, 200);
		
	}

	/**
	 * Subscribing or unsubscribing shifts the cached tag count by one; at zero or below the
	 * counter is hidden.
	 */
	public void onEventMainThread(TagEvent tagEvent) {

		if (userStatus != null) {
			if (tagEvent.action == TagEvent.Action.subscribed) {
				userStatus.tags++;
			} else if (tagEvent.action == TagEvent.Action.unsubscribed) {
				userStatus.tags--;
			}
			if (userStatus.tags > 0) {
				tvDYNumber.setVisibility(View.VISIBLE);
				tvDYNumber.setText("" + userStatus.tags);
			} else {
				tvDYNumber.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Follow and unfollow shift the cached favs count by one; other states just redraw the
	 * counter.
	 */
	public void onEventMainThread(UGCEvent ugcEvent) {
		if (userStatus != null) {
			switch (ugcEvent.state) {
			case followed:
				userStatus.favs++;
				break;
			case cancelFollowed:
				userStatus.favs--;
				break;
			default:
				break;
			}
			if (userStatus.favs > 0) {
				tvFollowedNum.setVisibility(View.VISIBLE);
				tvFollowedNum.setText("" + userStatus.favs);
			} else {
				tvFollowedNum.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The completed upload JSON must hold iconUrl and userId; the header avatar changes only when
	 * userId is the logged-in user, and a missing key is printed and ignored.
	 */
	public void onEventMainThread(UploadEvent uploadEvent) {
		if (uploadEvent.currState == UploadEvent.State.success) {
			try {
				String iconUrl = uploadEvent.completeJson.getString("iconUrl");
				String userId = uploadEvent.completeJson.getString("userId");
				if (UserModel.getLoginedUser() != null
						&& UserModel.getLoginedUser().getId().equals(userId)) {
					bitmapUtils.display(icHeadIcon, iconUrl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Items with a non-empty tempId are local posts still being uploaded; an empty tempId skips
	 * straight to the completion handling at the end.
	 */
	public void onEventMainThread(MediaItemEvent evt) {
		
		MediaItem mediaItem = evt.mediaItem;
		if (!TextUtils.isEmpty(mediaItem.tempId)) {
			if (evt.currState == MediaItemEvent.State.uploading) {
				// 已添加
				boolean foundExist = false;
				for (MediaItem med : mediaList) {
					if (mediaItem.tempId.equals(med.tempId)) {
						foundExist = true;
						break;
					}
				}

				// An uploading item is inserted at the top once, deduplicated by tempId, and only
				// if the list is untagged or its tag name equals the current tag's name.
				if (!foundExist
						&& (DEFAULT_TAG_ID.equals(tagId) || (currTag != null && currTag
								.getTagName().equals(mediaItem.getTag()
								.getTagName())))) {
					mediaList.add(0, mediaItem);
					showNotification("发送内容", "内容发送中...");
					
					// Post count is bumped locally so the menu shows the new post before the
					// server confirms it.
					if(userStatus!=null){
						userStatus.items++;	
						tvPostNumber.setVisibility(View.VISIBLE);
						tvPostNumber.setText("" + userStatus.items);
					}
					
					notifyDataSetChanged();
					getListView().getRefreshableView()
							.setSelectionAfterHeaderView();
					return;
				}
				
			} else if (evt.currState == MediaItemEvent.State.complete) {
				// On completion the match is searched by tempId; when found, tempId on the event's
				// item is cleared.
				for (MediaItem med : mediaList) {
					if (mediaItem.tempId.equals(med.tempId)) {
						mediaItem.tempId = null;
						break;
					}
				}
					
				notifyDataSetChanged();
				
				// The upload notification is cancelled 500 ms later, and -1 marks that none is
				// pending.
				if (notificationID != -1) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							nm.cancel(notificationID);
							notificationID = -1;
						};
					}, 500);
				}
				
				getListView().getRefreshableView()
						.setSelectionAfterHeaderView();
				return;
			}
		}

		// Reached for posts without a tempId; on completion the list is reset and the counters
		// refetched.
		if (evt.currState == MediaItemEvent.State.complete) {
			Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
			resetListView();
			showLeftNumber();
		}
	}

	/** 拦截返回键和菜单键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back press: the tag popup is collapsed first, then an open menu is closed and the
			// press consumed.
			if (tagListWrapper != null) {
				collapseTagListView();
				
			}
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.toggle();
				return true;
			}
			// First press shows a toast and records the time; a second press within 2000 ms exits,
			// e.g. presses at 0 ms and 1500 ms exit, at 0 ms and 2500 ms toast again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, R.string.back_again_to_exit,
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
				return true;
			} else {
				exitApp();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Menu key opens the menu when closed; when already open the key is consumed with no
			// action.
			if (!slidingMenu.isMenuShowing()) {
				slidingMenu.toggle();
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	private void exitApp() {
		// Finishes the activity, then ends the process; System.exit follows as a further exit
		// call.
		this.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity dismisses the post-type dialog before normal
		// handling.
		postTypeDialog.dismiss();
		return super.onTouchEvent(event);
	}
}
