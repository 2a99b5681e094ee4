/*
 * Collects the host app's container classes, environment details and adapter implementations into
 * one config object that has no setters of its own. Callers get a Builder from newBuilder, chain
 * its setters in any order, then call build, whose private constructor copies each builder field
 * into the config. Any field that was never set stays null. QAPSDKManager.setInitConfig reads
 * these getters to fill its own state. EnvironmentInfo stays mutable after build, so later changes
 * through its setters are seen by everyone holding that instance.
 */
package com.alibaba.icbu.iwb.extension;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.config.EnvEnum;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.iwb.extension.adapter.IQAPAppPushAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPAppUpdateAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPEventModuleAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPImgLoaderAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPSecurityGuardAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPUserTrackAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPWebResourceAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPWebViewAdapter;

public class IWBConfigExt extends IWBConfig {

  /**
   * Returns a new Builder on each call; the context is passed along, but the Builder constructor
   * does not keep it.
   */
  public static Builder newBuilder(Context context) {
    return new Builder(context);
  }

  /**
   * Filled once from the Builder in the private constructor; with no setters here, other values
   * need a newly built config.
   */
  private Class<? extends Activity> mContainerActivityClass;
  private Class<? extends Fragment> mContainerFragmentClass;
  private EnvironmentInfo mEnvironmentInfo;
  private String[] mUcsdkappkeySec;
  private IQAPImgLoaderAdapter mImageLoaderAdapter;
  private IQAPUserTrackAdapter mWxUserTrackAdapter;
  private IQAPSecurityGuardAdapter mQapSecurityGuard;
  private IQAPEventModuleAdapter mEventModuleAdapter;
  private IQAPAppPushAdapter mQAPAppPushAdapter;
  private IQAPAppUpdateAdapter mQAPAppUpdateAdapter;
  private WebviewAdapter qapWebViewInitAdapter;


  /**
   * Maps this SDK's three environments onto WindVane's EnvEnum: DAILY to DAILY, PREPUB to PRE and
   * PRODUCT to ONLINE, with getEnvEnum returning the mapped constant.
   */
  public static enum Env {
    DAILY(EnvEnum.DAILY),
    PREPUB(EnvEnum.PRE),
    PRODUCT(EnvEnum.ONLINE);

    private EnvEnum mEnvEnum;

    Env(EnvEnum e) {
      mEnvEnum = e;
    }

    public EnvEnum getEnvEnum() {
      return mEnvEnum;
    }
  }

  /**
   * Each setter stores its argument and returns this same Builder so calls can be chained. Calling
   * a setter again replaces its earlier value, and a setter never called leaves its field null for
   * build() to pass on.
   */
  public static class Builder {
    private Class<? extends Activity> containerActivityClass;
    private EnvironmentInfo environmentInfo;
    private String[] ucsdkappkeySec;
    private Class<? extends Fragment> containerFragmentClass;
    private IQAPImgLoaderAdapter imageLoaderAdapter;
    private IQAPUserTrackAdapter wxUserTrackAdapter;
    private IQAPSecurityGuardAdapter qapSecurityGuard;
    private IQAPEventModuleAdapter eventModuleAdapter;
    private IQAPAppPushAdapter qapAppPushAdapter;
    private IQAPAppUpdateAdapter qapAppUpdateAdapter;
    private WebviewAdapter qapWebViewInitAdapter;

    /**
     * The context is neither stored nor used, so creating a Builder has no side effects.
     */
    private Builder(Context context) {

    }

    public Builder setContainerActivityClass(Class containerActivityClass) {
      this.containerActivityClass = containerActivityClass;
      return this;
    }

    public Builder setEnvironmentInfo(EnvironmentInfo environmentInfo) {
      this.environmentInfo = environmentInfo;
      return this;
    }

    /**
     * Each call makes a new config from the builder's current values; later setter calls do not
     * change configs already built, though those configs hold the same adapter and array
     * references.
     */
    public IWBConfigExt build() {
      return new IWBConfigExt(this);
    }

    public Builder setUcsdkappkeySec(String[] ucsdkappkeySec) {
      this.ucsdkappkeySec = ucsdkappkeySec;
      return this;
    }

    public Builder setContainerFragmentClass(Class<? extends Fragment> containerFragmentClass) {
      this.containerFragmentClass = containerFragmentClass;
      return this;
    }

    public Builder setImageLoaderAdapter(IQAPImgLoaderAdapter imageLoaderAdapter) {
      this.imageLoaderAdapter = imageLoaderAdapter;
      return this;
    }

    public Builder setUserTrackAdapter(IQAPUserTrackAdapter wxUserTrackAdapter) {
      this.wxUserTrackAdapter = wxUserTrackAdapter;
      return this;
    }

    public Builder setSecurityGuardAdapter(IQAPSecurityGuardAdapter qapSecurityGuard) {
      this.qapSecurityGuard = qapSecurityGuard;
      return this;
    }

    public Builder setEventModuleAdapter(IQAPEventModuleAdapter eventModuleAdapter) {
      this.eventModuleAdapter = eventModuleAdapter;
      return this;
    }

    public Builder setAppPushAdapter(IQAPAppPushAdapter qapAppPushAdapter) {
      this.qapAppPushAdapter = qapAppPushAdapter;
      return this;
    }

    public Builder setAppUpdateAdapter(IQAPAppUpdateAdapter qapAppUpdateAdapter) {
      this.qapAppUpdateAdapter = qapAppUpdateAdapter;
      return this;
    }

    public Builder setWebviewInitAdapter(WebviewAdapter qapWebViewInitAdapter) {
      this.qapWebViewInitAdapter = qapWebViewInitAdapter;
      return this;
    }
  }

  /**
   * Factory pair that QAPSDKManager asks again on every getWebViewAdapter and
   * getWebResourceAdapter call, so the implementation decides whether to hand out a fresh or a
   * shared instance. When none is set, QAPSDKManager supplies a default.
   */
  public static interface WebviewAdapter {
    IQAPWebViewAdapter getWebviewAdapater();

    IQAPWebResourceAdapter getWebResourceAdapter();
  }

  /**
   * Mutable holder of environment and app identity values: env and every String field stay null,
   * and debug stays false, until their setters are called.
   */
  public static class EnvironmentInfo {
    private Env env;
    private String imei;
    private String imsi;
    private String appKey;
    private String ttid;
    private String trackValue;
    private String appName;
    private String appVersion;
    private String appGroup;
    private boolean debug;

    public Env getEnv() {
      return env;
    }

    public void setEnv(Env env) {
      this.env = env;
    }

    public String getImei() {
      return imei;
    }

    public void setImei(String imei) {
      this.imei = imei;
    }

    public String getImsi() {
      return imsi;
    }

    public void setImsi(String imsi) {
      this.imsi = imsi;
    }

    public String getAppKey() {
      return appKey;
    }

    public void setAppKey(String appKey) {
      this.appKey = appKey;
    }

    public String getTtid() {
      return ttid;
    }

    public void setTtid(String ttid) {
      this.ttid = ttid;
    }

    public String getTrackValue() {
      return trackValue;
    }

    public void setTrackValue(String trackValue) {
      this.trackValue = trackValue;
    }

    public String getAppName() {
      return appName;
    }

    public void setAppName(String appName) {
      this.appName = appName;
    }

    public String getAppVersion() {
      return appVersion;
    }

    public void setAppVersion(String appVersion) {
      this.appVersion = appVersion;
    }

    public String getAppGroup() {
      return appGroup;
    }

    public void setAppGroup(String appGroup) {
      this.appGroup = appGroup;
    }

    public void setDebug(boolean debug) {
      this.debug = debug;
    }

    public boolean getDebug() {
      return debug;
    }

  }

  /**
   * Private, so configs come only from Builder.build(); copies every builder field one to one,
   * including nulls for values never set.
   */
  private IWBConfigExt(Builder builder) {
    mContainerActivityClass = builder.containerActivityClass;
    mContainerFragmentClass = builder.containerFragmentClass;
    mEnvironmentInfo = builder.environmentInfo;
    mUcsdkappkeySec = builder.ucsdkappkeySec;
    mImageLoaderAdapter = builder.imageLoaderAdapter;
    mWxUserTrackAdapter = builder.wxUserTrackAdapter;
    mQapSecurityGuard = builder.qapSecurityGuard;
    mEventModuleAdapter = builder.eventModuleAdapter;
    mQAPAppPushAdapter = builder.qapAppPushAdapter;
    mQAPAppUpdateAdapter = builder.qapAppUpdateAdapter;
    qapWebViewInitAdapter = builder.qapWebViewInitAdapter;
  }

  public Class getContainerActivityClass() {
    return mContainerActivityClass;
  }

  public EnvironmentInfo getEnvironmentInfo() {
    return mEnvironmentInfo;
  }

  public String[] getUcsdkappkeySec() {
    return mUcsdkappkeySec;
  }

  public Class<? extends Fragment> getContainerFragmentClass() {
    return mContainerFragmentClass;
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

  public IQAPAppPushAdapter getAppPushAdapter() {
    return mQAPAppPushAdapter;
  }

  public IQAPAppUpdateAdapter getQAPAppUpdateAdapter() {
    return mQAPAppUpdateAdapter;
  }

  public IQAPEventModuleAdapter getEventModuleAdapter() {
    return mEventModuleAdapter;
  }

  /**
   * Returns null when no adapter was set on the Builder; QAPSDKManager.setInitConfig replaces that
   * null with its own default.
   */
  public WebviewAdapter getQapWebViewInitAdapter() {
    return qapWebViewInitAdapter;
  }
}
