/*
 * Shows and edits the logged-in user's profile: avatar, name, gender, location and signature.
 * onCreate fills the name and avatar from the session user, then loadData asks UserModel for the
 * stored settings and the city list, and each answer arrives through a DataCallback that updates
 * the views or fields. onclick_Setting handles the setting rows and the dialog buttons, and
 * onClick handles the photo dialog. The gender and city dialogs share one dialog field, so their
 * buttons dismiss whichever dialog was built last. A new avatar comes back through afterCropped,
 * which uploads the cropped file, and a new signature comes back through onActivityResult.
 */
package com.velvorix.topfun.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorix.topfun.R;
import com.velvorix.topfun.bean.CityDict;
import com.velvorix.topfun.bean.TargetUser;
import com.velvorix.topfun.bean.User;
import com.velvorix.topfun.model.DataCallback;
import com.velvorix.topfun.model.UserModel;
import com.velvorix.topfun.model.UserSession;
import com.velvorix.topfun.view.CircleImageView;
import com.velvorix.topfun.view.TakePhotoDialog;
import com.soundcloud.android.crop.Crop;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class UserSettingActivitiy extends BaseActivity {

  /**
   * A new instance is built on each tap of the avatar row, and onClick dismisses it after a
   * choice.
   */
  private TakePhotoDialog avatarDialog;

  /**
   * Holds the gender or the city dialog, whichever was opened last, because each opening replaces
   * the reference.
   */
  private Dialog dialog;

  protected CircleImageView icHeadIcon;

  /**
   * keyView lists the CityDict keys and arrayView lists the cities of the selected key. Both are
   * reassigned each time the city dialog is built.
   */
  WheelView keyView, arrayView;

  /**
   * Stays null until getCitySuggestion succeeds, and the address row does nothing until then.
   */
  List<CityDict> cityDictList;

  List<String> currArray;

  /**
   * Starts as the entry from the server's suggestion and follows the key wheel afterwards. It sets
   * the wheel's starting position and the first city list.
   */
  CityDict currCityDict;

  /**
   * Holds the address last sent. It starts null, so the first confirm always sends, and a confirm
   * that repeats the same text sends nothing.
   */
  private String currAddress;

  CircleImageView civHead;

  TextView tvName, tvGender, tvAddress, tvSign;

  protected static final int ACTION_CHOOSE_FROM_GALLERY = 1000;
  /**
   * Request code for SignActivity, matched again in onActivityResult.
   */
  protected static final int ACTION_EDIT_SIGN = 1100;

  private UserModel model;

  /**
   * True only between onScrollingStarted and onScrollingFinished, and reset to false whenever the
   * city dialog is rebuilt.
   */
  boolean scrolling = false;

  /**
   * Stays null until getUserSetting succeeds, and the signature row then passes an empty string.
   */
  TargetUser myself;

  private void hideInputMethod() {
    // 隐藏输入法
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    // Any view attached to the window can supply the token, and tvName is used for that.
    imm.hideSoftInputFromWindow(tvName.getWindowToken(), 0);
  }

  private void initViews() {
    civHead = (CircleImageView) findViewById(R.id.civ_usersetting_head);
    tvName = (TextView) findViewById(R.id.tv_usersetting_username);
    tvGender = (TextView) findViewById(R.id.tv_usersetting_gender);
    tvAddress = (TextView) findViewById(R.id.tv_usersetting_address);
    tvSign = (TextView) findViewById(R.id.tv_usersetting_sign);

    // The session user gives the name and avatar before getUserSetting answers, and its onSuccess
    // later overwrites them.
    User user = UserSession.getLoginedUser();
    imageLoader.displayImage(user.getIconUrl(), civHead);

    tvName.setText(user.getUserName());
  }

  private void loadData() {
    // The model is kept in a field because later click handlers and afterCropped reuse it for
    // updates.
    model = new UserModel(this);
    // 加载用户信息
    model.getUserSetting(new DataCallback() {
      @Override
      public void onSuccess(Object o) {
        myself = (TargetUser) o;
        // An empty location shows a prompt asking the user to set it, instead of a blank field.
        tvAddress.setText(TextUtils.isEmpty(myself.location) ? "请设置" : myself.location);
        tvGender.setText(myself.getGender());

        imageLoader.displayImage(myself.iconUrl, civHead);
        tvName.setText(myself.userName);
        tvSign.setText(myself.sign);
      }

      @Override
      public void onFailure(String msg) {
        showToast(msg);
      }
    });

    // 加载城市名
    model.getCitySuggestion(new DataCallback() {
      @Override
      public void onSuccess(Object o) {
        @SuppressWarnings("unchecked")
        Pair<List<CityDict>, CityDict> pair = (Pair<List<CityDict>, CityDict>) o;
        currCityDict = pair.second;
        cityDictList = pair.first;
      }

      @Override
      public void onFailure(String msg) {
        showToast(msg);
      }
    });
  }

  /** 显示地址选择对话框 */
  private void showCityDictDialog() {
    dialog = new Dialog(this);
    scrolling = false;

    View view = getLayoutInflater().inflate(R.layout.dialog_citydict, null);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_small_corner_white);
    dialog.setContentView(view);
    dialog.setCancelable(true);

    keyView = (WheelView) view.findViewById(R.id.wv_usersetting_first);
    arrayView = (WheelView) view.findViewById(R.id.wv_usersetting_second);

    // 设置省份、城市key
    CityDictAdapter keyAdapter = new CityDictAdapter(this, cityDictList);
    keyView.setViewAdapter(keyAdapter);

    // 滚动到用户原始地址位置
    int i = 0;
    for (CityDict cityDict : cityDictList) {
      if (currCityDict != null && currCityDict.key.equals(cityDict.key)) {
        break;
      }
      i++;
    }

    // onScrollingStarted and onScrollingFinished bracket a drag: scrolling stays true between them,
    // and onScrollingFinished rebuilds the city wheel from the item the key wheel stopped on.
    keyView.addScrollingListener(new OnWheelScrollListener() {
      @Override
      public void onScrollingStarted(WheelView wheel) {
        scrolling = true;
      }

      @Override
      public void onScrollingFinished(WheelView wheel) {
        scrolling = false;
        // The city list is rebuilt once, from the item where the key wheel came to rest.
        currCityDict = cityDictList.get(keyView.getCurrentItem());
        currArray = currCityDict.getArray();
        arrayView.setViewAdapter(new CityArrayAdapter(UserSettingActivitiy.this, currArray));
      }
    });
    // 设置城市名
    CityArrayAdapter arrayAdapter =
        new CityArrayAdapter(this, currCityDict.getArray());
    arrayView.setViewAdapter(arrayAdapter);

    keyView.addChangingListener(new OnWheelChangedListener() {

      @Override
      public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // During a drag every item passed fires this; the refresh is left to onScrollingFinished
        // when the scroll ends, so the city wheel is rebuilt once, not per item.
        if (!scrolling) {
          // 更新城市名
          currCityDict = cityDictList.get(keyView.getCurrentItem());
          currArray = currCityDict.getArray();
          arrayView.setViewAdapter(new CityArrayAdapter(UserSettingActivitiy.this, currArray));
        }
      }
    });

    // This runs after the listeners are added and while scrolling is false. If the position
    // changes, onChanged rebuilds the city wheel for item i.
    keyView.setCurrentItem(i);
    dialog.show();
  }

  @Override
  protected void afterCropped(int resultCode, Intent result) {
    // The cropped image is shown before the upload, and a failed upload only shows a toast without
    // restoring the old image.
    if (resultCode == RESULT_OK) {
      bitmapUtils.display(civHead, croppedFile.getAbsolutePath());
      model.updateHeadScupture(croppedFile, new DataCallback() {
        @Override
        public void onSuccess(Object o) {
          showToast("头像更新成功");
        }

        @Override
        public void onFailure(String msg) {
          showToast("网络不给力，头像更新失败");
        }
      });
    } else if (resultCode == Crop.RESULT_ERROR) {
      Toast
          .makeText(this, Crop.getError(result).getMessage(),
              Toast.LENGTH_SHORT)
          .show();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful SignActivity result is used, and its "sign" extra replaces the shown text.
    if (resultCode == RESULT_OK) {
      if (ACTION_EDIT_SIGN == requestCode) {
        String sign = data.getStringExtra("sign");
        tvSign.setText(sign);
      }
    }
  }

  /**
   * Cancel only dismisses. Any other id returns early, so the dialog stays open.
   */
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_photo_dialog_take_photo:
        takePhoto();
        break;
      case R.id.tv_gallery_dialog_take_photo:
        chooseFromGallery();
        break;
      case R.id.tv_cancel_dialog_take_photo:
        break;
      default:
        return;
    }
    avatarDialog.dismiss();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_setting);
    initViews();
    loadData();
  }

  public void onclick_Setting(View v) {
    // The keyboard is hidden before any click is handled.
    hideInputMethod();
    Intent intent;
    switch (v.getId()) {
      case R.id.ic_setting_back:
        finish();
        break;
      // 头像
      case R.id.rl_usersetting_head:
        avatarDialog = new TakePhotoDialog(this);
        avatarDialog.show(v);
        break;
      // 性别
      case R.id.rl_usersetting_gender:
        dialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_gender, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_round_small_corner_white);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
        break;
      // 签名
      case R.id.rl_usersetting_sign:
        intent = new Intent();
        intent.setClass(this, SignActivity.class);
        // SignActivity opens with the current signature, or empty text if the settings have not
        // loaded yet.
        intent.putExtra("sign", myself == null ? "" : myself.sign);
        startActivityForResultWithAnimation(intent, ACTION_EDIT_SIGN);
        break;
      // 地址
      case R.id.rl_usersetting_address:
        // Nothing to pick from until getCitySuggestion has brought the city list.
        if (cityDictList != null) {
          showCityDictDialog();
        }
        break;
      // 地址取消
      case R.id.btn_citydict_cancel:
        dialog.dismiss();
        break;
      // 地址确认
      case R.id.btn_citydict_done:
        dialog.dismiss();
        // Reads both wheels at confirm time. A key "Hubei" with city "Wuhan" produces "Hubei
        // Wuhan".
        currCityDict = cityDictList.get(keyView.getCurrentItem());
        currArray = currCityDict.getArray();
        String address = currCityDict.key + " " + currArray.get(arrayView.getCurrentItem());
        if (!address.equals(currAddress)) {
          currAddress = address;
          model.updateUserSetting("location", currAddress, new DataCallback() {
            @Override
            public void onSuccess(Object o) {
              showToast("成功更新所在地");
            }

            @Override
            public void onFailure(String msg) {
              showToast("网络不给力，所在地没有更新");
            }
          });
          // The label changes right away, whatever the server's answer, while the toast reports
          // the outcome.
          tvAddress.setText(currAddress);
        }
        break;
      // 性别：男
      case R.id.tv_gender_male:
        dialog.dismiss();
        tvGender.setText("男");
        // Gender is sent as a number, 1 for male and 0 for female, and the label changes before
        // the server replies.
        model.updateUserSetting("sex", 1, new DataCallback() {
          @Override
          public void onSuccess(Object o) {
            showToast("设置性别成功");
          }

          @Override
          public void onFailure(String msg) {
            showToast(msg);
          }
        });
        break;
      // 性别：女
      case R.id.tv_gender_female:
        dialog.dismiss();
        tvGender.setText("女");
        model.updateUserSetting("sex", 0, new DataCallback() {
          @Override
          public void onSuccess(Object o) {
            showToast("设置性别成功");
          }

          @Override
          public void onFailure(String msg) {
            showToast(msg);
          }
        });
        break;
      default:
        break;
    }
  }

  /** 省份的名字 */
  static class CityDictAdapter extends AbstractWheelTextAdapter {
    /**
     * Keeps the list it was given, so the wheel reads the caller's list directly.
     */
    private final List<CityDict> list;

    CityDictAdapter(Context context, List<CityDict> list) {
      super(context);
      this.list = list;
    }

    @Override
    public int getItemsCount() {
      return list.size();
    }

    @Override
    public CharSequence getItemText(int index) {
      // Each row shows the key of its CityDict.
      return list.get(index).key;
    }
  }

  /** 一个省份的城市 */
  static class CityArrayAdapter extends AbstractWheelTextAdapter {
    private final List<String> list;

    CityArrayAdapter(Context context, List<String> list) {
      super(context);
      this.list = list;
    }

    @Override
    public int getItemsCount() {
      return list.size();
    }

    @Override
    public CharSequence getItemText(int index) {
      // Each row shows the city name as given in the list.
      return list.get(index);
    }
  }
}
