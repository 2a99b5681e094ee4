/*
 * Ocean task for buyer-side calls whose parameters are gathered as string key-value pairs through
 * addParam and sent together with device id and version code from TelephoneInfoHelper. Without an
 * explicit token the master token from the global token store is used; with any token the request
 * also carries needRefreshToken=true and the access token.
 */
package com.alibaba.icbu.app.seller.network.ocean;

import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.util.TelephoneInfoHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Connect to buyer service by ocean
 *
 * This api gives permission to add params by key and value,and quickly gather public app info<br>
 *
 */
public class OceanBuyerHttpTask extends OceanBasicHttpTask<OceanServerResponse> {

  /**
   * Filled by addParam; a later call with the same key replaces the earlier value, and numbers are
   * stored as their String.valueOf text, e.g. 1.5f as 1.5.
   */
  private final HashMap<String, String> paramMap = new HashMap<String, String>();

  public OceanBuyerHttpTask(String url, ResponseDelivery<OceanServerResponse> responseDelivery) {
    super(url, Global.getTokenStore().getMasterToken(), (new OceanResponseParser()), responseDelivery);
  }

  public OceanBuyerHttpTask(String url, OAuthToken token, ResponseDelivery<OceanServerResponse> responseDelivery) {
    super(url, token, (new OceanResponseParser()), responseDelivery);
  }

  public static String generateUrl(int version, String entryKey) {
    // For example version 10 and entry key collectAppInfo give OCEAN_ROOT_URL followed by
    // 10/ali.intl.mobile/collectAppInfo/20905.
    return AppConfig.OCEAN_ROOT_URL + version + "/ali.intl.mobile/" + entryKey + "/20905";
  }

  @Override
  protected HashMap<String, String> getParamsObject() {
    HashMap<String, String> requestData = new HashMap<String, String>();
    for (Map.Entry<String, String> entry : paramMap.entrySet()) {
      requestData.put(entry.getKey(), entry.getValue());
    }

    //add common params
    addCommonParams(requestData);

    if (token != null) {
      requestData.put("needRefreshToken", Boolean.TRUE.toString());
      requestData.put("access_token", token.accessToken);
    }
    return requestData;
  }

  //add params
  public void addParam(String key, String value) {
    paramMap.put(key, value);
  }

  public void addParam(String key, int value) {
    paramMap.put(key, String.valueOf(value));
  }

  protected void addParam(String key, boolean value) {
    paramMap.put(key, String.valueOf(value));
  }

  public void addParam(String key, float value) {
    paramMap.put(key, String.valueOf(value));
  }

  protected void addCommonParams(HashMap<String, String> params){
    TelephoneInfoHelper helper = TelephoneInfoHelper.getTelephoneHelper();
    String deviceId = helper.getDeviceId();
    params.put("deviceId", deviceId);
    params.put("device_id", deviceId);
    params.put("versionCode", helper.getProductVersionCode());
  }

}
