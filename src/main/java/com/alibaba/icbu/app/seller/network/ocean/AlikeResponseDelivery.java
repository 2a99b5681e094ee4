/*
 * Turns a parsed ocean server reply into a RemoteApiResponse and posts it to an Android Handler,
 * so successful and failed calls both arrive as the same object type under the delivery flag
 * chosen by the caller.
 */
package com.alibaba.icbu.app.seller.network.ocean;

import android.os.Handler;
import android.os.Message;

import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ocean response delivery
 */
public class AlikeResponseDelivery extends HandlerResponseDelivery<OceanServerResponse> {

  public AlikeResponseDelivery(Handler handler, int deliveryFlag) {
    super(handler, deliveryFlag);
  }

  /**
   * An error_code above zero yields a response with no entity type or body; otherwise the entity
   * is parsed as JSON, and an entity that is not a JSON object still yields a response, with a
   * null body.
   */
  public static RemoteApiResponse transfer(OceanServerResponse oceanResponse) {
    RemoteApiResponse response;
    if (oceanResponse.getError_code() > 0) {
      response = new RemoteApiResponse(null, null, oceanResponse.getError_code(), oceanResponse.getError_message());
    }
    else {
      JSONObject jsonObject = null;
      try {
        jsonObject = new JSONObject(oceanResponse.getEntity());
        Logger.d("PLUGINS_BUYER", "muti request:" + jsonObject.toString());
      } catch (JSONException e) {
        Logger.d("AlikeResponseDelivery", "Response entity is not json object");
      }

      response = new RemoteApiResponse(oceanResponse.getEntityType(), jsonObject, oceanResponse.getResponseCode(), oceanResponse.getErrorMsg());
    }

    return response;
  }


  @Override
  public void deliveryResult(OceanServerResponse result) {
    RemoteApiResponse response = transfer(result);
    Message msg = handler.obtainMessage(flag);
    msg.obj = response;
    handler.sendMessage(msg);
  }
}
