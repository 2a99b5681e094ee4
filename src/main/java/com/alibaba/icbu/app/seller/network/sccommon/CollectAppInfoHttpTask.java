/*
 * Request that reports device, locale and account details to the collectAppInfo entry (version 10)
 * of the ocean buyer service. Each setter stores one field with addParam and returns the task, so
 * calls can be chained before the task is run; setters left out simply send no such field. The
 * default constructor sends with the master token and only logs the outcome.
 */
package com.alibaba.icbu.app.seller.network.sccommon;

import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.OceanBuyerHttpTask;
import com.alibaba.icbu.app.seller.network.ocean.OceanServerResponse;
import com.alibaba.icbu.app.seller.util.Logger;

public class CollectAppInfoHttpTask extends OceanBuyerHttpTask {
  private static final String LOG_TAG="CollectAppInfo";

  public CollectAppInfoHttpTask() {
    // Delivery used when the caller gives none: errors and results go to the log only, and the
    // result log reads isSuccess from the body mapped to CollectAppInfoResult.
    this(new ResponseDelivery<OceanServerResponse>() {

      @Override
      public void deliveryError(int errCode, String message) {
        Logger.e(LOG_TAG, "CollectAppInfo Error:"+errCode+" msg:"+message);
      }

      @Override
      public void deliveryResult(OceanServerResponse model) {
        Logger.d(LOG_TAG, "CollectAppInfo result:"+model.getEntity());
        Logger.d(LOG_TAG, "CollectAppInfo result:"+model.getBody(CollectAppInfoResult.class).isSuccess);
      }

    });
  }

  public CollectAppInfoHttpTask(ResponseDelivery<OceanServerResponse> responseDelivery) {
    // Uses the master token from the global token store, since the parent constructor without a
    // token argument takes it from there.
    super(generateUrl(10, "collectAppInfo"), responseDelivery);
  }

  public CollectAppInfoHttpTask setTerminalType(String terminalType) {
    addParam("terminalType", terminalType);
    return this;
  }

  public CollectAppInfoHttpTask setLoginId(String loginId) {
    addParam("loginId", loginId);
    return this;
  }

  public CollectAppInfoHttpTask setAliId(String aliId) {
    addParam("aliId", aliId);
    return this;
  }

  public CollectAppInfoHttpTask setTaobaoAliId(String taobaoAliId) { //联合登陆集团淘宝登陆帐号
    addParam("taobaoAliId", taobaoAliId);
    return this;
  }

  public CollectAppInfoHttpTask setCountryCode(String countryCode) {
    addParam("countryCode", countryCode);
    return this;
  }

  public CollectAppInfoHttpTask setNetwork(String network) {
    addParam("network", network);
    return this;
  }

  public CollectAppInfoHttpTask setDeviceModel(String deviceModel) {
    addParam("deviceModel", deviceModel);
    return this;
  }

  public CollectAppInfoHttpTask setScreenWidth(int screenWidth) {
    addParam("screenWidth", screenWidth);
    return this;
  }

  public CollectAppInfoHttpTask setScreenHeight(int screenHeight) {
    addParam("screenHeight", screenHeight);
    return this;
  }

  public CollectAppInfoHttpTask setChannelId(String channelId) {
    addParam("channelId", channelId);
    return this;
  }

  public CollectAppInfoHttpTask setDpScaling(float dpScaling) {
    addParam("dpScaling", dpScaling);
    return this;
  }

  public CollectAppInfoHttpTask setOsVersion(String osVersion) {
    // The OS version is sent under the key opVersion, not osVersion.
    addParam("opVersion",osVersion);
    return this;
  }

  public CollectAppInfoHttpTask setSysLanguage(String sysLanguage) {
    addParam("systemLanguage", sysLanguage);
    return this;
  }

  public CollectAppInfoHttpTask setAppLanguage(String appLanguage) {
    addParam("appLanguage", appLanguage);
    return this;
  }

  public CollectAppInfoHttpTask setTimeZone(String timeZone) {
    addParam("timeZone", timeZone);
    return this;
  }

  /**
   * deviceId and versionCode share their keys with the common params, which are written later when
   * the request is built and take their place.
   */
  public CollectAppInfoHttpTask setDeviceIdZone(String deviceId) {
    addParam("deviceId", deviceId);
    return this;
  }

  public CollectAppInfoHttpTask setversionCodeZone(String versionCode) {
    addParam("versionCode", versionCode);
    return this;
  }

}
