/*
 * Builds video and voice call signalling messages as internal custom messages whose JSON content
 * carries a customType code and a roomId, and sends them to a peer through one queued path. Every
 * public method fills a YWCustomMessageBody, sets its summary and, in most cases, a transparent
 * flag and storage or push options, then calls sendMessage. sendMessage needs setYWIMCore to have
 * been called with a non-null core, otherwise messages are discarded without notice. It posts the
 * send to mHandler, offering the message first to a registered VideoChatCustomOperation and
 * otherwise to the conversation found for the target ID.
 */
package com.alibaba.mobileim.vchat.presenter;

import android.os.Handler;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomManager;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomOperation;
import com.alibaba.wxlib.util.SysUtil;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class VideoChatPresenter {
  private static final String TAG = "VideoChatPresenter";

  /**
   * Created when the class is initialised, so the constructor's Handler binds to the Looper of
   * whichever thread first touches this class; that thread must have a Looper, or Handler
   * construction throws.
   */
  private static VideoChatPresenter mInstance = new VideoChatPresenter();

  private YWIMCore mYWIMCore;
  /**
   * Every send runs on that thread's message queue, in the order the messages were posted.
   */
  private Handler mHandler;

  private VideoChatPresenter() {
    mHandler = new Handler();
  }

  public static VideoChatPresenter getInstance() {
    return mInstance;
  }

  /**
   * Also supplies the show name used in accept summaries; until a non-null core is set,
   * sendMessage discards every message.
   */
  public void setYWIMCore(YWIMCore core) {
    mYWIMCore = core;
  }

  /**
   * 发送取消房间消息
   */
  public void sendVideoChatCancelMsg(String roomid,String summary,String userid){
    // Saved cancel message carrying an xpush extension whose JSON sets offMsg to 1; unlike most
    // senders, it leaves the transparent flag at the body's default.
    YWCustomMessageBody msgBody = new YWCustomMessageBody();
    JSONObject jsonObj = new JSONObject();

    try {
      jsonObj.put("customType", "13002");
      // org.json's put removes the key when the value is null, so a null roomid yields content
      // holding only customType.
      jsonObj.put("roomId", roomid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    msgBody.setContent(jsonObj.toString());
    msgBody.setSummary(summary);
    YWMessage ywMessage = YWMessageChannel.createInternalCustomMessage(msgBody);
    ywMessage.setNeedSave(true);
    ywMessage.addMsgExInfo("xpush","{\"offMsg\":1 }");

    sendMessage(ywMessage, userid);
  }

  /**
   * 发送取消房间消息
   */
  public void sendVideoChatCancelUnsaveMsg(String roomid,String summary,String userid){
    // Same content and xpush entry as sendVideoChatCancelMsg, but with transparent flag 0 and
    // needSave false, so this variant is built not to be stored.
    YWCustomMessageBody msgBody = new YWCustomMessageBody();
    JSONObject jsonObj = new JSONObject();

    try {
      jsonObj.put("customType", "13002");
      jsonObj.put("roomId", roomid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    msgBody.setTransparentFlag(0);
    msgBody.setContent(jsonObj.toString());
    msgBody.setSummary(summary);
    YWMessage ywMessage = YWMessageChannel.createInternalCustomMessage(msgBody);
    ywMessage.setNeedSave(false);
    ywMessage.addMsgExInfo("xpush","{\"offMsg\":1 }");

    sendMessage(ywMessage, userid);
  }


  /**
   * 发送取消房间消息
   */
  public void sendVoiceChatCancelMsg(String roomid,String summary,String userid){
    // Voice counterpart of sendVideoChatCancelMsg: the options are the same and only the
    // customType code differs.
    YWCustomMessageBody msgBody = new YWCustomMessageBody();
    JSONObject jsonObj = new JSONObject();

    try {
      jsonObj.put("customType", "14002");
      jsonObj.put("roomId", roomid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    msgBody.setContent(jsonObj.toString());
    msgBody.setSummary(summary);
    YWMessage ywMessage = YWMessageChannel.createInternalCustomMessage(msgBody);
    ywMessage.setNeedSave(true);
    ywMessage.addMsgExInfo("xpush","{\"offMsg\":1 }");
    sendMessage(ywMessage, userid);
  }

  /**
   * 发送挂断房间消息
   */
  public void sendVideoChatHangupMsg(String roomid,String duration,String userid){
    // The summary is the call-duration string resource followed directly by duration; for example,
    // duration "03:21" gives that label then 03:21. The duration is also stored in the JSON.
    YWCustomMessageBody msgBody = new YWCustomMessageBody();
    JSONObject jsonObj = new JSONObject();

    try {
      jsonObj.put("customType", "13004");
      jsonObj.put("roomId", roomid);
      jsonObj.put("duration",duration);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    msgBody.setTransparentFlag(0);
    msgBody.setContent(jsonObj.toString());
    msgBody.setSummary(SysUtil.getApplication().getString(R.string.aliyw_videochat_call_duration) + duration);
    YWMessage ywMessage = YWMessageChannel.createInternalCustomMessage(msgBody);
    ywMessage.setNeedSave(true);

    sendMessage(ywMessage, userid);
  }

  /**
   * 发送挂断房间消息
   */
  public void sendVoiceChatHangupMsg(String roomid,String duration,String userid){
    // The voice hangup reuses the video call-duration resource for its summary; only customType
    // differs from sendVideoChatHangupMsg.
    YWCustomMessageBody msgBody = new YWCustomMessageBody();
    JSONObject jsonObj = new JSONObject();

    try {
      jsonObj.put("customType", "14004");
      jsonObj.put("roomId", roomid);
      jsonObj.put("duration",duration);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    msgBody.setTransparentFlag(0);
    msgBody.setContent(jsonObj.toString());
    msgBody.setSummary(SysUtil.getApplication().getString(R.string.aliyw_videochat_call_duration) + duration);
    YWMessage ywMessage = YWMessageChannel.createInternalCustomMessage(msgBody);
    ywMessage.setNeedSave(true);

    sendMessage(ywMessage, userid);
  }


  /**
   * 发送拒绝接通房间消息
   */
  public void sendVideoChatRejectMsg(String roomid,String userid){
    // The summary is a fixed literal here, while the voice reject below takes its summary from a
    // string resource.
    YWCustomMessageBody msgBody = new YWCustomMessageBody();
    JSONObject jsonObj = new JSONObject();

    try {
      jsonObj.put("customType", "13003");
      jsonObj.put("roomId", roomid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    msgBody.setTransparentFlag(0);

    msgBody.setContent(jsonObj.toString());
    msgBody.setSummary("已拒绝");
    YWMessage ywMessage = YWMessageChannel.createInternalCustomMessage(msgBody);
    ywMessage.setNeedSave(true);

    sendMessage(ywMessage, userid);
  }
  
  /**
   * 发送拒绝接通房间消息
   */
  public void sendVoiceChatRejectMsg(String roomid,String userid){
    YWCustomMessageBody msgBody = new YWCustomMessageBody();
    JSONObject jsonObj = new JSONObject();

    try {
      jsonObj.put("customType", "14003");
      jsonObj.put("roomId", roomid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    msgBody.setTransparentFlag(0);
    msgBody.setContent(jsonObj.toString());
    msgBody.setSummary(SysUtil.getApplication().getString(R.string.video_chat_canceled_by_peer));
    YWMessage ywMessage = YWMessageChannel.createInternalCustomMessage(msgBody);
    ywMessage.setNeedSave(true);

    sendMessage(ywMessage, userid);
  }

  /**
   * 发送视频聊天错误消息
   */
  public void sendVideoChatErrorMsg(String error,String roomid,String userid){
    // Unlike the other senders, error messages are flagged local and use transparent flag 1, with
    // the caller's error text as summary; they still pass through sendMessage to the user ID.
    YWCustomMessageBody msgBody = new YWCustomMessageBody();
    JSONObject jsonObj = new JSONObject();

    try {
      jsonObj.put("customType", "13000");
      jsonObj.put("roomId", roomid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    msgBody.setTransparentFlag(1);
    msgBody.setContent(jsonObj.toString());
    msgBody.setSummary(error);
    YWMessage ywMessage = YWMessageChannel.createInternalCustomMessage(msgBody);
    ywMessage.setIsLocal(true);
    ywMessage.setNeedSave(true);

    sendMessage(ywMessage, userid);
  }

  /**
   * 发送语音聊天错误消息
   */
  public void sendVoiceChatErrorMsg(String error,String roomid,String userid){
    YWCustomMessageBody msgBody = new YWCustomMessageBody();
    JSONObject jsonObj = new JSONObject();

    try {
      jsonObj.put("customType", "14000");
      jsonObj.put("roomId", roomid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    msgBody.setTransparentFlag(1);

    msgBody.setContent(jsonObj.toString());
    msgBody.setSummary(error);
    YWMessage ywMessage = YWMessageChannel.createInternalCustomMessage(msgBody);
    ywMessage.setIsLocal(true);
    ywMessage.setNeedSave(true);

    sendMessage(ywMessage, userid);
  }

  /**
   * 发送视频通话提醒房间消息
   */
  public void sendVideoChatCallMsg(String roomid, String sender, String receiver, String senderNickName, String senderAvatar, String introduction, String title) {
    // The invite goes to receiver, which is also written into the JSON with the sender, nick,
    // avatar, introduction and title. setNeedSave is not called, so the body's default storage
    // setting applies. The xpush entry carries need, title, sound and d fields.
    YWCustomMessageBody msgBody = new YWCustomMessageBody();
    JSONObject jsonObj = new JSONObject();

    try {
      jsonObj.put("customType", "13001");
      jsonObj.put("roomId", roomid);
      jsonObj.put("senderId",sender);
      jsonObj.put("receiverId",receiver);
      jsonObj.put("nick",senderNickName);
      jsonObj.put("avatarUrl", senderAvatar);
      jsonObj.put("introduction", introduction);
      jsonObj.put("title", title);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    msgBody.setTransparentFlag(1);
    msgBody.setContent(jsonObj.toString());
    msgBody.setSummary(SysUtil.getApplication().getString(R.string.video_msg));
    YWMessage ywMessage = YWMessageChannel.createInternalCustomMessage(msgBody);
    ywMessage.addMsgExInfo("xpush", "{\"need\":1, \"info\":{\"title\":\"邀请你进行视频聊天\" , \"sound\":\"customsound.caf\" , \"d\":\"邀请你进行视频聊天\" }}");

    sendMessage(ywMessage, receiver);
  }

  /**
   * 发送语音通话提醒房间消息
   */
  public void sendVoiceChatCallMsg(String roomid, String sender, String receiver, String senderNickName, String senderAvatar, String introduction, String title) {
    // Mirrors sendVideoChatCallMsg, with its own customType, summary resource and xpush text.
    YWCustomMessageBody msgBody = new YWCustomMessageBody();
    JSONObject jsonObj = new JSONObject();

    try {
      jsonObj.put("customType", "14001");
      jsonObj.put("roomId", roomid);
      jsonObj.put("senderId",sender);
      jsonObj.put("receiverId",receiver);
      jsonObj.put("nick",senderNickName);
      jsonObj.put("avatarUrl", senderAvatar);
      jsonObj.put("introduction", introduction);
      jsonObj.put("title", title);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    msgBody.setTransparentFlag(1);
    msgBody.setContent(jsonObj.toString());
    msgBody.setSummary(SysUtil.getApplication().getString(R.string.audio_chat_msg));
    YWMessage ywMessage = YWMessageChannel.createInternalCustomMessage(msgBody);
    ywMessage.addMsgExInfo("xpush", "{\"need\":1, \"info\":{\"title\":\"邀请你进行语音聊天\" , \"sound\":\"customsound.caf\" , \"d\":\"邀请你进行语音聊天\" }}");

    sendMessage(ywMessage, receiver);
  }
  
  public void sendVideoChatAcceptMsg(String roomid, String userid) {
    YWCustomMessageBody msgBody = new YWCustomMessageBody();
    JSONObject jsonObj = new JSONObject();

    try {
      jsonObj.put("customType", "13005");
      jsonObj.put("roomId", roomid);
      
    } catch (JSONException e) {
      e.printStackTrace();
    }

    msgBody.setTransparentFlag(1);
    msgBody.setContent(jsonObj.toString());
    
    // The summary starts with the current account's show name, or an empty string when no core is
    // set; no save or xpush options are applied to accept messages.
    String showName = mYWIMCore != null ? mYWIMCore.getWxAccount().getShowName(): "";
    msgBody.setSummary(showName + "接受了视频聊天");
    YWMessage accMessage = YWMessageChannel.createInternalCustomMessage(msgBody);

    sendMessage(accMessage, userid);
  }
  
  public void sendVoiceChatAcceptMsg(String roomid, String userid) {
    YWCustomMessageBody msgBody = new YWCustomMessageBody();
    JSONObject jsonObj = new JSONObject();

    try {
      jsonObj.put("customType", "14005");
      jsonObj.put("roomId", roomid);
      
    } catch (JSONException e) {
      e.printStackTrace();
    }

    msgBody.setTransparentFlag(1);
    msgBody.setContent(jsonObj.toString());

      String showName = mYWIMCore != null ? mYWIMCore.getWxAccount().getShowName(): "";
    // Same as the video accept, except that the text after the show name comes from a string
    // resource.
    msgBody.setSummary(showName + SysUtil.getApplication().getString(R.string.accepted_audio_chat));
    YWMessage accMessage = YWMessageChannel.createInternalCustomMessage(msgBody);

    sendMessage(accMessage, userid);
  }


  private void sendMessage(final YWMessage message, final String mTargetId) {
    // Checked when the send is posted; the runnable reads mYWIMCore again when it runs on the
    // handler's thread.
    if(mYWIMCore == null ){
      return;
    }
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        // 优先交给自定义操作发送，未处理时走会话发送
        VideoChatCustomOperation operation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
        // A custom operation returning true has handled the send and no conversation is used. When
        // there is no operation, or it returns false, the default conversation path runs.
        if (operation == null || !operation.sendMessage(message, mTargetId)) {
          // The target ID is used directly as the conversation ID; the sender is passed 120 and a
          // null callback.
          YWConversation conv =  mYWIMCore.getConversationService().getConversationByConversationId(mTargetId);

          if (conv != null) {
            conv.getMessageSender().sendMessage(message,120,null);
            return;
          }
          // Fallback used only when the first lookup fails and the ID contains ':' after its first
          // character. For example, "abc:def" qualifies but ":abc" does not. The ID is then
          // reduced with AccountUtils.getMainAccouintId and looked up again; if that also misses,
          // the message is dropped silently.
          if (mTargetId != null && mTargetId.indexOf(":") > 0) {
            String mainshortuid = AccountUtils.getMainAccouintId(mTargetId);
            conv = mYWIMCore.getConversationService().getConversationByConversationId(mainshortuid);
            if (conv != null) {
              conv.getMessageSender().sendMessage(message,120,null);
            }
          }
        }
      }
    });
  }
}
