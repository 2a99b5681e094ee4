/*
 * Handles XPush notification broadcasts: onReceive dispatches by action, passing the PushMessage
 * parcelled under extra_message to the click or remove handler. A click whose extra map is
 * non-empty builds a router intent to the notification forwarding activity, fills it with the
 * conversation id, receiver id and conversation type taken from that map, and starts it. A removal
 * is only logged.
 */
package com.taobao.daldafen.module.im.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.tcms.notice.PushMessage;

import java.util.Map;

public class XPushMessageReceiver extends BroadcastReceiver {
  private static final String TAG = "XPushMessageReceiver";

  @Override
  public void onReceive(final Context context, final Intent intent) {
    // Every Throwable below is swallowed, so a bad intent or a failing router call never
    // propagates out of the receiver.
    try {
      if (intent == null || TextUtils.isEmpty(intent.getAction())) {
        return;
      }
      switch (intent.getAction()) {
        case "com.alibaba.xpush.notification_click":
          // getParcelableExtra returns null when the extra is missing; onNotificationClicked then
          // throws on message.extra, and the catch in onReceive absorbs it.
          PushMessage clickMessage = intent.getParcelableExtra("extra_message");
          onNotificationClicked(context, clickMessage);
          break;
        case "com.alibaba.xpush.notification_remove":
          PushMessage cancelledMessage = intent.getParcelableExtra("extra_message");
          onNotificationRemoved(context, cancelledMessage);
          break;
        default:
          break;
      }
    } catch (Throwable t) {
      // 忽略所有异常
    }
  }

  /**
   * 通知被点击事件。
   */
  public void onNotificationClicked(Context context, PushMessage message) {
    LogUtil.d(TAG, "onNotificationClicked");
    // 获取消息附带的扩展信息
    Map<String, String> extraMaps = message.extra;
    if (extraMaps != null && extraMaps.size() > 0) {
      Bundle bundle = new Bundle();
      bundle.putInt("key_notify_type", 2);
      bundle.putString("acc_id", extraMaps.get("target_id"));
      Intent intent = UIPageRouter.createIntentByClass(AppContext.getInstance().getContext(), "com.alibaba.icbu.app.seller.hint.NotificationForwardActivity", bundle);

      Bundle extras = intent.getExtras();
      if (extras == null) {
        extras = new Bundle();
      }
      // session_id is converted with AccountUtils.tbIdToHupanId before being stored as
      // conversationId; each key is written only when the map contains it.
      if (extraMaps.containsKey("session_id")) {
        extras.putString("conversationId", AccountUtils.tbIdToHupanId(extraMaps.get("session_id")));
      }

      if (extraMaps.containsKey("target_id")) {
        extras.putString("receiverId", extraMaps.get("target_id"));
      }

      String msgType = extraMaps.get("msg_type");
      // Defaults to P2P; msg_type "wwtribe" selects Tribe and "amp_msg" selects AMPTribe, so a
      // missing or unknown msg_type opens a P2P conversation.
      YWConversationType cvsType = YWConversationType.P2P;
      if (TextUtils.equals(msgType, "wwtribe")) {
        cvsType = YWConversationType.Tribe;
      } else if (TextUtils.equals(msgType, "amp_msg")) {
        cvsType = YWConversationType.AMPTribe;
      }

      extras.putInt("cvsType", cvsType.getValue());

      LogUtil.d(TAG, "handleWithClick:" + extras);
      // putExtras merges the collected entries into the intent, so additions to extras take effect
      // only after this call.
      intent.putExtras(extras);
      AppContext.getInstance().getContext().startActivity(intent);
    }

  }

  /**
   * 通知被删除事件。
   */
  public void onNotificationRemoved(Context context, PushMessage message) {
    LogUtil.d(TAG, "onNotificationRemoved");
  }
}
