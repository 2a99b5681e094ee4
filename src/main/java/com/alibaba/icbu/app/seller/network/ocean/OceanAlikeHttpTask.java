/*
 * Ocean task that sends a JSON parameter object either wrapped in a single requestData field or
 * spread out key by key, then adds the access token and a site number derived from the token type.
 * The static flag is shared by every instance, so one task switching it back to "0" affects all
 * later tasks.
 */
package com.alibaba.icbu.app.seller.network.ocean;

import android.os.Handler;

import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OceanAlikeHttpTask extends OceanBasicHttpTask<OceanServerResponse> {
  private static final String PARAM_TOKEN = "access_token";
  private static final String PARAM_SITE = "site";

  private final JSONObject paramsObject;
  // "1" sends the params as separate entries once, otherwise they go as one "requestData" value
  public static String flag;

  public OceanAlikeHttpTask(Handler handler, String url, JSONObject paramsObject, OAuthToken token, int deliveryFlag) {
    super(url, token, new OceanResponseParser(), new AlikeResponseDelivery(handler, deliveryFlag));
    this.paramsObject = paramsObject;
  }

  public OceanAlikeHttpTask(String url, JSONObject paramsObject, OAuthToken token,
                       ResponseDelivery<OceanServerResponse> responseDelivery) {
    super(url, token, new OceanResponseParser(), responseDelivery);
    this.paramsObject = paramsObject;
  }

  @Override
  protected HashMap<String, String> getParamsObject() {
    HashMap<String, String> params = new HashMap<String, String>();
    if ("1".equals(OceanAlikeHttpTask.flag)) {
      try {
        // The reset comes before the keys are read, so even if reading fails only this one call is
        // sent flat; a failure keeps the keys already copied and still adds token and site.
        OceanAlikeHttpTask.flag = "0";
        Iterator<?> iterator = paramsObject.keys();
        while (iterator.hasNext()) {
          String key = iterator.next().toString();
          if(key != null && !"".equals(key)) {
            params.put(key, paramsObject.getString(key));
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else {
      // For example {"a":1} is sent as requestData={"a":1}.
      params.put("requestData", paramsObject.toString());
    }
    if (token != null) {
      params.put(PARAM_TOKEN, token.accessToken);
    }
    params.put(PARAM_SITE, String.valueOf(getSite(token)));
    return params;
  }

  private int getSite(OAuthToken token) {
    // A null or master token gives site 4; any other type number is sent as the site itself, so a
    // token whose type is 2 gives site 2.
    int site = 4;
    if (token != null && token.type != OAuthToken.TYPE_MASTER) {
      site = token.type;
    }
    return site;
  }
}
