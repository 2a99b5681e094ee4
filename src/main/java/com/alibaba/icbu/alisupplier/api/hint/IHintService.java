/*
 * Service contract for the hint system. It registers and unregisters IHint handlers, looks them up
 * by type and posts HintEvents. Factory methods build events for each type and subtype family in
 * HintConstants. It also builds notification titles and PendingIntents, and returns the
 * NotificationHintHandlerBase that receives notification hints.
 */
package com.alibaba.icbu.alisupplier.api.hint;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.alisupplier.coreapi.system.service.IService;

import java.util.HashMap;

public interface IHintService extends IService {

  void registerHint(IHint hint);

  void unRegisterHint(IHint hint);

  @Nullable
  IHint findHintByType(int type);

  /**
   * forceTabUpdate is passed alongside the event; the event's own type and subtype select which
   * hints respond.
   */
  void post(HintEvent event, boolean forceTabUpdate);

  HintEvent buildQnSessionBubbleRefreshEvent();

  /**
   * Takes a desired state and a duration.
   */
  void setDisableSound(boolean expect, long duration);

  /**
   * Both the account id and topic must be non-null. The remaining values are the event's time
   * stamp, business type, silence flag and circle key.
   */
  HintEvent buildWWNewMsgEvent(@NonNull String accountId, @NonNull String topic, int bizType,
      boolean needSilence, long timeStamp, long circleKey);

  HintEvent buildWWMarkReadEvent(@NonNull String accountId, @NonNull String wangwangId);

  /**
   * Same as the two-argument form, with an explicit conversation type added.
   */
  HintEvent buildWWMarkReadEvent(@NonNull String accountId, @NonNull String wangwangId,
      int conversationType);
  HintEvent buildWWAccountChgEvent(@NonNull String accountId, boolean needSilence);

  HintEvent buildWWTribeAtEvent(@NonNull String accountId, @NonNull String tribeId,
      String circleId, String groupId, String conversationId);

  HintEvent buildWWCleanTribeAtEvent(@NonNull String accountId, String tribeId);
  HintEvent buildWWOnlineStatusChgEvent(@NonNull String accountId);

  HintEvent buildWWDelConvEvent(@NonNull String accountId, String conversationId);
  HintEvent buildWWChattingHintEvent(long bizId, String accountId);

  HintEvent buildCirclesRefreshEvent(String circleID, String relationshipType, String customName,
      String thoughtName, String thoughtType, String app_key, boolean needUpdate);

  HintEvent buildCircleClearEvent(String circleID);

  HintEvent buildNetWorkRefreshEvent();

  HintEvent buildFaqsRefreshEvent(String faqsID);

  HintEvent buildFwRefreshEvent(String fwID);

  /**
   * The full form carries every category attribute. The single-argument overload below takes only
   * the account id.
   */
  HintEvent buildCategoryRefreshEvent(String accountId, String formId, String categoryCode,
                                      String groupId, String platForm, String lowPrice, boolean forceRefresh,
                                      HashMap<String, String> attributes, int type,
                                      String ownerSeq, String memberSeq, String gmtAction, String resource, String gmtCreate);

  HintEvent buildCategoryRefreshEvent(String accountId);
  HintEvent buildWWFloatBallShowEvent();

  HintEvent buildSettingsRefreshEvent();

  /**
   * The reminder of a task that is due: TYPE_QTASK / SUB_TYPE_QTASK_REMIND with the task under
   * HintConstants.QTASK.
   */
  HintEvent buildQnTaskRemindEvent(com.alibaba.icbu.alisupplier.api.qtask.QTask qTask);

  HintEvent buildClientPushRefreshEvent(String id, String title, String msgType, String content,
      String picUrl, String fatigueId, String pubAccountId, String eventId, boolean showInBubble,
      HashMap<String, String> params, String cPv);

  String buildNfTitle(int type, String title);

  /**
   * Deprecated in favour of the tag-based overload that follows.
   */
  @Deprecated
  HintEvent buildAccsWWNewMsgEvent(@NonNull String accountId, @NonNull String topic, int bizType,
                               boolean needSilence, long timeStamp, long circleKey, String content);

  /**
   * The tag must be non-null. Notify source, notify type, silence flag, content, time stamp and
   * notify content are passed through.
   */
  HintEvent buildAccsWWNewMsgEvent(@NonNull String tag, String ntfrom, int ntType, boolean needSilence, String content, long ts, String nc);
  /**
   * The second overload additionally takes the notification id.
   */
  PendingIntent buildNfPendingIntent(Intent intent, int pid);

  PendingIntent buildNfPendingIntent(Intent intent, int pid, int notifyId);

  @NonNull
  NotificationHintHandlerBase getNotificationHintHandler();


}
