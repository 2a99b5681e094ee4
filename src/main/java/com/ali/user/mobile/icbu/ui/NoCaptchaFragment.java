/*
 * Shows the slider view and turns its callbacks into tracking events and an activity result. The
 * session id arrives as the "sessionId" argument in onCreate, and initViews registers this
 * fragment as the slider group's listener. Each onResume restarts verification. On failure the
 * slider is reset. On success the slider's token, signature and session id, plus the stored
 * session id, go into an OceanRegisterParam that is returned as RESULT_OK under "registerParam",
 * and then the host activity is finished.
 */
package com.ali.user.mobile.icbu.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.icbu.base.ui.BaseFragmentMaterial;
import com.ali.user.mobile.icbu.ui.widget.NoCaptchaView;
import com.ali.user.mobile.icbu.ui.widget.NoCaptchaViewGroup;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.OceanRegisterParam;
import com.alibaba.icbu.app.seller.R;

import java.util.Locale;
import java.util.Properties;

public class NoCaptchaFragment extends BaseFragmentMaterial implements NoCaptchaView.OnVerifyListener {

  protected NoCaptchaViewGroup mNoCaptchaViewGroup;

  protected String mSessionId;

  public ActionBar getActionBar() {
    return getSupportActionBar();
  }

  @Override
  public int getLayoutContent() {
    return R.layout.aliuser_fragment_no_captcha;
  }

  @Override
  public void initViews(View content) {
    super.initViews(content);
    mNoCaptchaViewGroup = (NoCaptchaViewGroup) content.findViewById(R.id.aliuser_no_captcha_view_group);
    mNoCaptchaViewGroup.setOnVerifyListener(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments mSessionId stays null, and a successful result then carries a null
    // sessionId.
    if (getArguments() != null) {
      mSessionId = getArguments().getString("sessionId");
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, so coming back to the page starts a fresh check. It relies on
    // initViews having already set mNoCaptchaViewGroup.
    initVerify();
  }

  @Override
  public void onVerifyFailed(int status, int errorCode) {
    // Callbacks come from the view's handler and can arrive after the activity is gone. Returning
    // here keeps them from touching it.
    if (!isActivityAvaiable()) {
      return;
    }

    // Track
    Properties pro = new Properties();
    pro.setProperty("result", "F");
    // The error code is sent as the event text, so 1203 becomes "1203".
    UserTrackAdapter.sendUT("ICBU_Page_Machine_Check", "Check_Slider_Result", errorCode + "", pro);

    // Reset the slider
    mNoCaptchaViewGroup.initVerify();
  }

  /**
   * Only records the retry. For a retry the view has already restarted initialisation itself
   * before calling this.
   */
  @Override
  public void onVerifyRetry() {
    // Track
    Properties pro = new Properties();
    pro.setProperty("result", "F");
    UserTrackAdapter.sendUT("ICBU_Page_Machine_Check", "Check_Slider_Result", "retry", pro);
  }

  @Override
  public void onVerifyStart() {

  }

  @Override
  public void onVerifySuccess(String ncToken, String ncSignature, String ncSessionId) {
    if (!isActivityAvaiable()) {
      return;
    }

    // Track
    Properties pro = new Properties();
    pro.setProperty("result", "T");
    Locale languageLocale = DataProviderFactory.getDataProvider().getCurrentLanguage();
    if (languageLocale != null) {
      pro.setProperty("app_language", languageLocale.toString());
    }
    // Two events are sent with the same properties, and a fresh Properties object is built for the
    // second.
    UserTrackAdapter.sendUT("ICBU_Page_Machine_Check", "Check_Slider_Result", pro);

    pro = new Properties();
    pro.setProperty("result", "T");
    if (languageLocale != null) {
      pro.setProperty("app_language", languageLocale.toString());
    }
    UserTrackAdapter.sendUT("ICBU_Page_Machine_Check", "Check_Info_Result", pro);

    OceanRegisterParam registerParam = new OceanRegisterParam();
    registerParam.ncSessionId = ncSessionId;
    registerParam.ncSignature = ncSignature;
    registerParam.ncToken = ncToken;
    registerParam.sessionId = mSessionId;

    Intent results = new Intent();
    results.putExtra("registerParam", registerParam);
    // Prevents setting the result again if a second success arrives after finish has started.
    if (mAttachedActivity != null && !mAttachedActivity.isFinishing()) {
      mAttachedActivity.setResult(Activity.RESULT_OK, results);
      mAttachedActivity.finish();
    }
  }

  public void initVerify() {
    mNoCaptchaViewGroup.initVerify();
  }
}
