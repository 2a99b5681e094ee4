/*
 * Deprecated broadcast receiver whose onReceive ignores every intent, so a broadcast reaching it
 * has no effect.
 */
package com.taobao.daldafen.module.im.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

@Deprecated
public class HuaWeiPushReceiver extends BroadcastReceiver {
  private static final String TAG = "HuaWeiPushReceiver";

  @Override
  public void onReceive(Context context, Intent intent) {
  }
}
