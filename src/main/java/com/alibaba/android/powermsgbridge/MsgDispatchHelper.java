/*
 * Final class exposing one static entry point that takes a receiver and a merged message string.
 */
package com.alibaba.android.powermsgbridge;

public final class MsgDispatchHelper {
  public static void dispatch(IDataDispatcher dispatcher, String mergeMsg) {
  }
}
