/*
 * Picks the status marker shown beside a conversation in the list: an @ reminder, an inquiry
 * evaluation hint, a reply-on-behalf hint, or the send and read state of the user's own latest
 * message. getReadStatusIconPath runs its checks in a fixed priority and returns at the first
 * match. It relies on getLastAtMeTimeStamp, which reads @ and read timestamps from the
 * conversation's JSON extensions, for Tribe conversations only. Results are string keys such as
 * chat_text_read or one image path, and several paths return an empty string or null instead.
 */
package com.alibaba.hermes.im.conversationlist.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.official.OfficialAccountUtils;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;
import com.alibaba.openatm.util.ValueUtil;

import java.util.HashMap;
import java.util.Map;

public class ConversationListReadStatusUtils {

  private static Map<String, Long> getLastAtMeTimeStamp(ImConversation conversation, String selfAliId) {
    if (conversation.getConversationType() != ImConversation.ImConversationType.Tribe) {
      return null;
    }
    Map<String, Long> map = new HashMap<>();
    Map<String, String> extension = conversation.getExtension();
    if (extension != null && extension.size() > 0) {
      String atAllInfo = extension.get("atAllInfo");
      // The startsWith check skips values that are not JSON objects before they are parsed.
      if (!TextUtils.isEmpty(atAllInfo) && atAllInfo.startsWith("{")) {
        JSONObject atAllJSONObj = JSON.parseObject(atAllInfo);
        JSONObject json = atAllJSONObj;
        if (json != null) {
          String operateAliId = ValueUtil.getString(json, "operateAliId", "");
          // An @all sent by the current account is not recorded, so it never raises an @all marker
          // for its own sender.
          if (!operateAliId.equals(selfAliId)) {
            Long atAllTimeStamp = ValueUtil.getLong(json, "atTimeStamp", 0L);
            if (conversation.getJoinTime() < atAllTimeStamp) {
              map.put("lastAtAllTimeStamp", atAllTimeStamp);
            }
          }
        }
      }
    }

    Map<String, String> userExtension = conversation.getUserExtension();
    if (userExtension != null && userExtension.size() > 0) {
      String atInfo = userExtension.get("atInfo");
      if (!TextUtils.isEmpty(atInfo) && atInfo.startsWith("{")) {
        JSONObject atInfoJSONObj = JSON.parseObject(atInfo);
        JSONObject json = atInfoJSONObj;
        if (json != null) {
          long atMeTimeStamp = ValueUtil.getLong(json, "atMeTimeStamp", 0L);
          if (conversation.getJoinTime() < atMeTimeStamp) {
            map.put("lastAtMeTimeStamp", atMeTimeStamp);
          }
        }
      }
      map.put("lastReadTimeStamp", ValueUtil.getLong(userExtension, "readTime"));
    }

    return map;
  }

  /**
   * 获取未读状态文件地址
   * @return ICON文件名称
   */
  public static String getReadStatusIconPath(boolean isMultipleSelectMode, final ImConversation conversation) {
    if (null == conversation) {
      return "";
    }
    if (isMultipleSelectMode) {
      return "";
    }
    // A pending draft hides every marker, even the @ reminders.
    if (!TextUtils.isEmpty(conversation.getDraftContent())) {
      return "";
    }
    //@("有人@你","所有人@你")
    Map<String, Long> map = getLastAtMeTimeStamp(conversation, conversation.getSelfAliId());
    // A missing key, or the null map of a non-Tribe chat, counts as 0, so no @ marker can show
    // there. Example: read time 100 and @me time 150 give chat_text_someone_at_me, while an @me
    // time of 90 gives nothing.
    long lastReadTimeStamp = map != null && map.get("lastReadTimeStamp") != null ? map.get("lastReadTimeStamp") : 0;
    long lastAtMeTimeStamp = map != null && map.get("lastAtMeTimeStamp") != null ? map.get("lastAtMeTimeStamp") : 0;
    if (lastReadTimeStamp < lastAtMeTimeStamp) {
      return "chat_text_someone_at_me";
    }
    // @all is tested only after @me, so when both are unread the personal mention wins.
    long lastAtAllTimeStamp = map != null && map.get("lastAtAllTimeStamp") != null ? map.get("lastAtAllTimeStamp") : 0;
    if (lastReadTimeStamp < lastAtAllTimeStamp) {
      return "chat_text_at_all";
    }
    if(null == conversation.getLatestMessage()){
      return "";
    }
    //询盘卡片，判断评价状态
    int type = BusinessCardUtil.getBusinessCardType(conversation.getLatestMessage());
    // Inquiry cards of types 2085 and 2086 take priority over the reply-on-behalf hint and every
    // send or read state below.
    if(type == 2085 || type == 2086){
      return "chat_text_eva_need_follow_up";
    }

    ImMessage latestMessage = conversation.getLatestMessage();
    IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(latestMessage);
    // The reply-on-behalf hint shows only in the seller app, and only when the extra info names an
    // operator login id that differs from the author's login id.
    boolean bSameFlag = ImUtils.sellerApp();

    //代回复标识
    if(bSameFlag && (extraInfo != null)
            && (latestMessage.getAuthor() != null)
            && !TextUtils.isEmpty(extraInfo.getBasicMessageInfo().getOperateLoginId())
            && !extraInfo.getBasicMessageInfo().getOperateLoginId().equals(latestMessage.getAuthor().getLoginId())){
      return "im_conversation_list_instead_reply_tip2";
    }

    boolean bMessageSendByMyself = ImUtils.messageSentByMySelf(latestMessage, conversation.getSelfAliId());
    // 进入到这里，一定是自己发出的消息
    if (conversation.getLatestMessage().getSenderId() != null && bMessageSendByMyself) {
      // 消息撤回了
      if (latestMessage.isRecall()) {
        return "";
      }

      // Unsent or local-only messages, chats with an official account, and video control or
      // multi-meeting messages get no marker.
      if (latestMessage.getSendStatus() == ImMessage.SendStatus._SEND_NONE || latestMessage.isLocalMsg()) {
        return "";
      } else if(OfficialAccountUtils.isChatOfficial(conversation.getTargetAliId())) {
        return "";
      } else if (HermesUtils.isVideoControlMsg(latestMessage) || HermesUtils.isMultiMeetingMsg(latestMessage)) {
        return "";
      } else {
        IcbuMessageExtraInfo info = HermesAtmUtils.getExtraInfo(latestMessage);
        // Here the result is null rather than an empty string, both when extra info is missing and
        // for system messages.
        if (info == null) {
          return null;
        }

        boolean isSystemMsg = info.getBasicMessageInfo().isSystemMessage();
        // 系统消息不走以下逻辑
        if (isSystemMsg) {
          return null;
        }

        if (latestMessage.getSendStatus() == ImMessage.SendStatus._SEND_ING) {
          return "chat_text_sending";
        }
        if (latestMessage.getSendStatus() == ImMessage.SendStatus._SEND_FAILED) {
          return "images/ic_send_fail_list.png";
        }
        // Read and unread markers apply only outside Tribe conversations. A successfully sent
        // Tribe message falls through to the empty string.
        if (conversation.getConversationType() != ImConversation.ImConversationType.Tribe
            && latestMessage.getSendStatus() == ImMessage.SendStatus._SEND_SUCCESS) {
          if (latestMessage.getReadStatus() == ImMessage.ReadStatus._READ) {
            // 已读
            return "chat_text_read";
          } else {
            return "chat_text_unread";
          }
        }
      }
    }

    return "";
  }

}
