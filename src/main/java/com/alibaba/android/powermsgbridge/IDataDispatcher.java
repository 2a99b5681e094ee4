/*
 * Receiver for dispatched messages: the raw JSON of each new entry, plus a wrapper when one is
 * built.
 */
package com.alibaba.android.powermsgbridge;

public interface IDataDispatcher {


  void onDispatch(IcbuMsgWrapper msg);

  void onRawDataDispatch(String object);
}
