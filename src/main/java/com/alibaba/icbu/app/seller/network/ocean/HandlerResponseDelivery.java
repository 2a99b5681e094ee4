/*
 * Posts network outcomes to an Android Handler as Messages whose what is the flag given at
 * construction; errors become a RemoteApiResponse carrying only the code and message, while
 * results are posted as they are.
 */
package com.alibaba.icbu.app.seller.network.ocean;

import android.os.Handler;
import android.os.Message;

import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.network.ResponseDelivery;

/**
 * Http response delivery in handler format
 */
public class HandlerResponseDelivery<T> implements ResponseDelivery<T> {
  /**
   * Receivers see the messages on this handler's looper thread.
   */
  protected final Handler handler;
  protected final int flag;

  public HandlerResponseDelivery(Handler handler, int flag) {
    this.handler = handler;
    this.flag = flag;
  }

  @Override
  public void deliveryError(int errorCode, String message) {
    Message msg = handler.obtainMessage(flag);
    msg.obj = new RemoteApiResponse(null, null, errorCode, message);
    handler.sendMessage(msg);
  }

  @Override public void deliveryResult(T result) {
    Message msg = handler.obtainMessage(flag);
    msg.obj = result;
    handler.sendMessage(msg);
  }
}
