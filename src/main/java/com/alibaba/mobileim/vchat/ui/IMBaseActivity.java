/*
 * Restores the UserContext that subclasses read from mUserContext, trying the saved instance state
 * first and the launching Intent second, both under the key "user_context". If neither holds one,
 * a debug build throws with the previous activity's name and a release build finishes the
 * activity.
 */
package com.alibaba.mobileim.vchat.ui;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.exception.WXRuntimeException;

/**
 * 从保存状态或Intent中恢复UserContext的基础Activity
 */
@Deprecated
public class IMBaseActivity extends FragmentActivity {

  /**
   * Bundle key set to true each time state is saved; nothing in this class reads it back.
   */
  public static final String ONSAVEINSTANCESTATE = "onSaveInstanceState";
  private static final String TAG = "IMBaseActivity";
  protected UserContext mUserContext;
  protected String mUrl;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      // A restored bundle takes priority over the Intent after the activity is recreated.
      mUserContext = (UserContext) savedInstanceState.getParcelable("user_context");
    }
    if (mUserContext == null) {
      mUserContext = (UserContext) getIntent().getParcelableExtra("user_context");
    }
    // finish() does not end onCreate, so subclass code after super.onCreate still runs with a null
    // mUserContext.
    if (mUserContext == null) {
      if (IMChannel.DEBUG) {
        String activity = IMChannel.getPreActivity();
        throw new WXRuntimeException(
          "UserContext is null" + "需要传参数 key:UserContext.EXTRA_USER_CONTEXT_KEY"
          + ", value:mIMKit.getUserContext(), preActivity = " + activity);
      } else {
        // 如果什么参数都没有传进来，只能finish界面
        finish();
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    if (outState != null) {
      outState.putBoolean(ONSAVEINSTANCESTATE, true);
      outState.putParcelable("user_context", mUserContext);
    }
    super.onSaveInstanceState(outState);
  }


  /**
   * 隐藏输入键盘
   */
  protected void hideKeyBoard() {
    View view = this.getCurrentFocus();
    // Does nothing when no view holds focus.
    if (view != null) {
      InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  @Override
  public void onBackPressed() {
    // Any exception from the default back handling is swallowed and the activity is finished
    // instead.
    try {
      super.onBackPressed();
    } catch (Exception e) {
      finish();
    }
  }
}
