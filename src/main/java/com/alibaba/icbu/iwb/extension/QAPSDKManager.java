/*
 * Process-wide holder of SDK settings, adapters and per-page records, reached through getInstance.
 * setInitConfig copies values out of an IWBConfigExt, and the getters hand them to other code. The
 * web view and resource getters depend on setInitConfig having run, because they call into an
 * adapter set only there. When crash reporting is on, setCurrentPage rewrites the page URL to
 * include the app key and reports it, with app details, to AliWXSDKEngine and the user track
 * adapter.
 */
package com.alibaba.icbu.iwb.extension;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.aliweex.AliWXSDKEngine;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.adapter.IQAPAppPushAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPAppUpdateAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPEventModuleAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPImgLoaderAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPSecurityGuardAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPUserTrackAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPWebResourceAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPWebViewAdapter;
import com.alibaba.icbu.iwb.extension.adapter.QAPResourceAdapter;
import com.alibaba.icbu.iwb.extension.adapter.QAPWebViewAdapter;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;

import java.util.HashMap;
import java.util.Map;

public class QAPSDKManager {

  /**
   * volatile lets the double-checked lock in getInstance publish a fully built instance to other
   * threads.
   */
  private static volatile QAPSDKManager sManager;

  private Class<? extends Activity> mContainerActivityClass;
  private Class<? extends Fragment> mContainerFragmentClass;
  private IWBConfigExt.EnvironmentInfo mEnvironmentInfo;
  private String[] mUcsdkappkeySec;
  private IQAPImgLoaderAdapter mImageLoaderAdapter;
  private IQAPUserTrackAdapter mWxUserTrackAdapter;
  private IQAPSecurityGuardAdapter mQapSecurityGuard;
  private IQAPEventModuleAdapter mEventModuleAdapter;
  private IQAPAppPushAdapter mQAPAppPushAdapter;
  private IQAPAppUpdateAdapter mQAPAppUpdateAdapter;
  /**
   * Custom options by name; a repeated key replaces the earlier value.
   */
  private Map<String, String> sOptions = new HashMap<>();
  
  private String UA;
  private boolean mMotuCrashEnable;

  private Map<String, QAPAppPageRecord> mPageRecordMap = new HashMap<>();

  private IWBConfigExt.WebviewAdapter webviewInitAdapter;


  /**
   * The outer null test skips the lock once the instance exists; the inner test keeps two threads
   * that both passed the outer test from each creating one.
   */
  public static QAPSDKManager getInstance() {
    if (sManager == null) {
      synchronized (QAPSDKManager.class) {
        if (sManager == null) {
          sManager = new QAPSDKManager();
        }
      }
    }
    return sManager;
  }

  /**
   * Overwrites everything from any earlier call, including nulls for adapters the config left
   * unset; only the web view adapter pair gets a fallback.
   */
  void setInitConfig(IWBConfigExt config) {
    mContainerActivityClass = config.getContainerActivityClass();
    mContainerFragmentClass = config.getContainerFragmentClass();
    mEnvironmentInfo = config.getEnvironmentInfo();
    mUcsdkappkeySec = config.getUcsdkappkeySec();
    mImageLoaderAdapter = config.getImageLoaderAdapter();
    mWxUserTrackAdapter = config.getUserTrackAdapter();
    mQapSecurityGuard = config.getSecurityGuardAdapter();
    mEventModuleAdapter = config.getEventModuleAdapter();
    mQAPAppPushAdapter = config.getAppPushAdapter();
    mQAPAppUpdateAdapter = config.getQAPAppUpdateAdapter();

    // Without a configured WebviewAdapter, this default builds a new QAPWebViewAdapter and a new
    // QAPResourceAdapter over IWB's application on every call, so each getter call below returns a
    // separate instance.
    webviewInitAdapter = (config.getQapWebViewInitAdapter() == null ? new IWBConfigExt.WebviewAdapter() {
      @Override
      public IQAPWebViewAdapter getWebviewAdapater() {
        return new QAPWebViewAdapter();
      }

      @Override
      public IQAPWebResourceAdapter getWebResourceAdapter() {
        return new QAPResourceAdapter(IWB.getApplication());
      }
    } : config.getQapWebViewInitAdapter());
  }

  public Class<? extends Activity> getContainerActivityClass() {
    return mContainerActivityClass;
  }

  public Class<? extends Fragment> getContainerFragmentClass() {
    return mContainerFragmentClass;
  }

  public IWBConfigExt.EnvironmentInfo getEnvironmentInfo() {
    return mEnvironmentInfo;
  }

  public String[] getUcsdkappkeySec() {
    return mUcsdkappkeySec;
  }

  public IQAPImgLoaderAdapter getImageLoaderAdapter() {
    return mImageLoaderAdapter;
  }

  public IQAPUserTrackAdapter getUserTrackAdapter() {
    return mWxUserTrackAdapter;
  }

  public IQAPSecurityGuardAdapter getSecurityGuardAdapter() {
    return mQapSecurityGuard;
  }

  public IQAPEventModuleAdapter getEventModuleAdapter() {
    return mEventModuleAdapter;
  }

  public IQAPAppPushAdapter getAppPushAdapter() {
    return mQAPAppPushAdapter;
  }

  public IQAPAppUpdateAdapter getAppUpdateAdapter() {
    return mQAPAppUpdateAdapter;
  }

  /**
   * Delegates on each call instead of caching; webviewInitAdapter is null until setInitConfig has
   * run.
   */
  public IQAPWebViewAdapter getWebViewAdapter() {
    return webviewInitAdapter.getWebviewAdapater();
  }

  public IQAPWebResourceAdapter getWebResourceAdapter() {
    return webviewInitAdapter.getWebResourceAdapter();
  }

  /**
   * 添加自定义配置
   */
  public void addCustomOptions(String key, String value) {
    sOptions.put(key, value);
  }

  /**
   * Returns the live map, so changes made by the caller appear in later reads and mix with
   * addCustomOptions.
   */
  public Map<String, String> getCustomOptions() {
    return sOptions;
  }

  public String getUA() {
    return UA;
  }

  public void setUA(String UA) {
    this.UA = UA;
  }

  /**
   * Does nothing unless setMotuCrashEnable(true) was called. A null record resets the crash URL to
   * an empty string and registers null crash info.
   */
  public void setCurrentPage(QAPAppPageRecord qapAppPageRecord) {
    if (!mMotuCrashEnable) {
      return;
    }
    if (qapAppPageRecord == null) {
      AliWXSDKEngine.setCurCrashUrl("");
      mWxUserTrackAdapter.registerCrashInfo(null);
    } else {
      String url = qapAppPageRecord.getQAPAppPage().getNakedValue();
      try {
        // The app key is inserted only when the record has an app and the URL is non-empty; an
        // exception during the rewrite is printed and url keeps its value so far.
        if (qapAppPageRecord.getQAPApp() != null && !TextUtils.isEmpty(url)) {
          if (url.startsWith("qap:///")) {
            url = url.replaceFirst("qap:///", "qap://" + qapAppPageRecord.getQAPApp().getAppKey() + "/");
          } else if (url.startsWith("qap://")) {
            url = url.replaceFirst("qap://", "qap://" + qapAppPageRecord.getQAPApp().getAppKey() + "/");
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      AliWXSDKEngine.setCurCrashUrl(url);
      JSONObject crashInfo = new JSONObject();
      // With an app, its key goes under both qapAppKey and appKey, plus its version name; without
      // one, appKey falls back to the page value of the record's page intent.
      if(qapAppPageRecord.getQAPApp() != null) {
        crashInfo.put("qapAppKey", qapAppPageRecord.getQAPApp().getAppKey());
        crashInfo.put("appKey", qapAppPageRecord.getQAPApp().getAppKey());
        crashInfo.put("qapAppVersion", qapAppPageRecord.getQAPApp().getVersionName());
      } else {
        crashInfo.put("appKey", qapAppPageRecord.getQAPAppPageIntent().getPageValue());
      }
      crashInfo.put("wx_currentUrl", url);
      mWxUserTrackAdapter.registerCrashInfo(crashInfo);
    }
  }

  public boolean isMotuCrashEnable() {
    return mMotuCrashEnable;
  }

  public void setMotuCrashEnable(boolean motuCrashEnable) {
    mMotuCrashEnable = motuCrashEnable;
  }

  /**
   * A second record for the same page code replaces the first; getPageRecord returns null for
   * codes never registered.
   */
  public void registerPageRecord(String pageCode, QAPAppPageRecord pageRecord) {
    mPageRecordMap.put(pageCode, pageRecord);
  }

  public QAPAppPageRecord getPageRecord(String pageCode) {
    return mPageRecordMap.get(pageCode);
  }

}
