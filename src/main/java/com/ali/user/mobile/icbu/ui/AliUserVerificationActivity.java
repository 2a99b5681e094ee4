/*
 * Hosts the slider check as its own screen and returns its outcome to the fragment that started
 * it. A caller uses startVerifyActivity to launch it for a result, passing a session id. onCreate
 * reads that id from the intent, and initViews adds a NoCaptchaFragment that carries the id into
 * the content frame. The fragment sets the result and finishes this activity on success. Back
 * press sends a tracking event and finishes without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.ali.user.mobile.icbu.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.alibaba.icbu.app.seller.R;
import com.ut.mini.UTAnalytics;

public class AliUserVerificationActivity extends IcbuBaseActivity {

  /**
   * Comes from the "sid" extra and is null if the intent lacked it. It is handed on unchanged as
   * the fragment's "sessionId" argument.
   */
  private String sdkSessionId;

  /**
   * Always returns true, even though any exception while adding the fragment is only printed.
   * commitAllowingStateLoss lets the add go through after state has been saved, at the risk of it
   * not being restored.
   */
  private boolean changeFragmentByCountry() {
    try {
      // Get fragment manager
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      Fragment newsphoneVerifyFragment = new NoCaptchaFragment();
      Bundle arguments = new Bundle();
      arguments.putString("sessionId", sdkSessionId);
      newsphoneVerifyFragment.setArguments(arguments);
      ft.add(R.id.aliuser_content_frame, newsphoneVerifyFragment);
      ft.commitAllowingStateLoss();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return true;
  }

  private void initParam(Intent paramIntent) {
    if (paramIntent != null) {
      sdkSessionId = paramIntent.getStringExtra("sid");
    }
  }

  /**
   * Pairs with initParam, which reads the id back from the same "sid" key. The result is delivered
   * to this fragment's onActivityResult with requestCode.
   */
  public static void startVerifyActivity(Fragment fragment, String sessonId, int requestCode) {
    Intent intent = new Intent(fragment.getContext(), AliUserVerificationActivity.class);
    intent.putExtra("sid", sessonId);
    fragment.startActivityForResult(intent, requestCode);
  }

  @Override
  public int getLayoutContent() {
    return R.layout.aliuser_activity_frame_content;
  }

  @Override
  public void initViews() {
    try {
      // Guarded because getSupportActionBar returns null when the theme has no action bar. The
      // exception is caught, so the fragment is still added after it.
      getSupportActionBar().setTitle(com.alibaba.icbu.app.seller.R.string.aliuser_signup_page_title);
    } catch (Exception e) {
      e.printStackTrace();
    }
    changeFragmentByCountry();
  }

  @Override
  public void onBackPressed() {
    // Track
    UserTrackAdapter.sendControlUT("ICBU_Page_Machine_Check", "Btn_Back");
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    isLoginObserver = true;
    // Both the flag and sdkSessionId are set before super.onCreate, so they are already in place
    // for anything the base class does during creation.
    initParam(getIntent());
    super.onCreate(savedInstanceState);
    UTAnalytics.getInstance().getDefaultTracker().skipPage(this);
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  @Override
  public void onPause() {
    UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
    super.onPause();
  }

  @Override
  public void onResume() {
    UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(this,
      "ICBU_Page_Machine_Check");
    super.onResume();
  }

}
