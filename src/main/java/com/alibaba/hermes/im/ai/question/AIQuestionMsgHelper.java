/*
 * Loads a conversation's messages page by page into mAllMessages and answers yes/no questions
 * through AIQuestionCallback, to decide whether the AI question should show. The questions are:
 * was there a recent exchange, is the last valid message from the other side, and has the user
 * sent no more than SELF_MSG_CNT_BORDER valid messages. getIsLastMsgFromTarget loads the newest
 * page and sets mHasMore. getIsSelfMsgCntLessThanBorder then pages further back, calling itself,
 * until the count passes the border or no useful history is left. It must run after the first
 * load, because with mHasMore still false it answers yes with nothing loaded. getIncreaseMessages
 * builds separate records of the messages sent after a given time.
 */
package com.alibaba.hermes.im.ai.question;

import android.alibaba.track.base.model.TrackFrom;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.message.model.load.LoadMessageArgs;
import com.alibaba.im.common.message.model.load.LoadMessageResult;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * 加载会话消息，并记录判断是否展示 AIQuestion 所需的数据
 */
public class AIQuestionMsgHelper {

  public static final String KEY_AIQuestion_MSG_SEND_TIME = "AIAQMsgSendTime";

  /**
   * 每页加载的消息条数
   */
  private static final int PAGE_SIZE = 30;

  // 自己发送的有效消息条数上限
  private static final int SELF_MSG_CNT_BORDER = 15;

  private static final String TAG = "AIQuestionMsgHelper";

  /**
   * Older pages are inserted at index 0, and live messages appended at the end, so the list stays
   * ordered from oldest to newest.
   */
  @VisibleForTesting
  final List<ImMessage> mAllMessages = new ArrayList<>(); // 期望结构内的第一个数据，是最早的；最后一个数据，是最新的

  private final String mCId;

  private final String mSelfAliId;

  private boolean mHasMore; // 是否有更旧的数据

  /**
   * Counts messages in mAllMessages that pass both the time check and the type check and were sent
   * by this user. It only ever increases.
   */
  private int mValidSelfMsgCnt;

  private ImMessage mLastValidMsg;

  /**
   * Set after the first page loads; after that, getIsLastMsgFromTarget answers from the cache
   * without another load.
   */
  private boolean mLoaded = false;

  /**
   * Set once loadHistoryMessages reaches a decision. From then on, getIsSelfMsgCntLessThanBorder
   * compares the current count without loading.
   */
  private boolean mHistoryLoaded = false;

  public AIQuestionMsgHelper(String selfAliId, String cId) {
    mSelfAliId = selfAliId;
    mCId = cId;

    mValidSelfMsgCnt = 0;
    mHasMore = false;
  }

  /**
   * Fallback order: first a receiver that differs from the sender; then, for a non-tribe
   * conversation, the other party taken from the cId; otherwise the sender. Example: sender "A"
   * with receivers ["A","B"] gives "B". Returns "" if the message or its sender is missing.
   */
  public static String getReceiverAliId(ImMessage message) {
    if (message == null) {
      return "";
    }

    String senderAliId = message.getSenderId();
    if (TextUtils.isEmpty(senderAliId)) {
      return "";
    }

    List<String> receiversId = message.getReceiversId();
    if (receiversId != null && !receiversId.isEmpty()) {
      // 取第一个不是发送者的接收者
      for (String receiverId : receiversId) {
        if (!senderAliId.equals(receiverId)) {
          return receiverId;
        }
      }
    }

    String cId = message.getConversationId();
    if (!ImUtils.isTribe(cId)) {
      // 认为是单聊
      String fromCId = getReceiverAliIdFromCid(cId, senderAliId);
      if (!TextUtils.isEmpty(fromCId)) {
        return fromCId;
      }
    }
    return senderAliId;
  }

  public static String getReceiverAliIdFromCid(String cId, String senderAliId) {
    // 单聊的cId由双方id以 "#" 或 "-" 连接，不是发送者的那一方即为接收者
    if (!TextUtils.isEmpty(cId) && !TextUtils.isEmpty(senderAliId)) {
      // Example: cId "111#222" with sender "111" gives "222"; if the sender does not match the
      // first part, the first part is returned. A result that is not all digits gives null.
      String[] sp = cId.split("-|#");
      String receiverAliId;
      if (senderAliId.equals(sp[0])) {
        receiverAliId = sp[1];
      } else {
        receiverAliId = sp[0];
      }

      if (!TextUtils.isEmpty(receiverAliId) && TextUtils.isDigitsOnly(receiverAliId)) {
        return receiverAliId;
      }
    }

    return null;
  }

  private void updateValidSelfMsgCnt(@NonNull List<ImMessage> msgs) {
    if (msgs.size() == 0) {
      return;
    }

    for (ImMessage msg : msgs) {
      if (AIQuestionUtils.isMsgTimeValid(msg) && AIQuestionUtils.isMsgTypeValid(msg)) {
        if (ImUtils.messageSentByMySelf(msg, mSelfAliId)) {
          mValidSelfMsgCnt++;
        }
      }
    }
  }

  // 是否与对面有过沟通记录
  public void checkHasCommunicated(@NonNull AIQuestionCallback callback) {
    // Does not pass mAllMessages, so this check neither reads nor fills the helper's cache.
    LoadMessageArgs loadMessageArgs = new LoadMessageArgs(mCId, 30);
    ImEngine.withAliId(mSelfAliId)
        .getImMessageService()
        .loadMessagesContinuously(loadMessageArgs, new ImCallback<LoadMessageResult>() {
          @Override
          public void onComplete() {
            ImCallback.super.onComplete();
          }

          @Override
          public void onError(Throwable throwable, String s) {
            callback.no();
          }

          @Override
          public void onProgress(int i) {
            ImCallback.super.onProgress(i);
          }

          @Override
          public void onSuccess(@NonNull LoadMessageResult loadMessageResult) {
            List<ImMessage> pageData = loadMessageResult.getPageData();
            int size = pageData.size();
            if (size == 0) {
              callback.no();
              return;
            }

            // Scans from newest to oldest. The first valid-type message found before any expired
            // one counts as recent contact.
            for (int i = size - 1; i >= 0; i--) {
              ImMessage imMessage = pageData.get(i);
              if (!AIQuestionUtils.isMsgTimeValid(imMessage)) {
                // 从最新的消息开始遍历，如果遇到过期消息，意味着近期没有聊过
                callback.no();
                return;
              }
              if (AIQuestionUtils.isMsgTypeValid(imMessage)) {
                callback.yes();
                return;
              }
            }
            callback.no();
          }
        });
  }

  // 最后一条有效消息是否来自对方，加载结果会缓存
  public void getIsLastMsgFromTarget(@NonNull AIQuestionCallback callback) {
    // The cached path recomputes from mAllMessages, so messages added by notifyNewMsgArrive are
    // included.
    if (mLoaded) {
      mLastValidMsg = getLastValidMsg();
      if (mLastValidMsg == null) {
        callback.no();
        return;
      }

      if (ImUtils.messageSentByMySelf(mLastValidMsg, mSelfAliId)) {
        callback.no();
      } else {
        callback.yes();
      }
      return;
    }

    loadMessages(new LoadMsgCallback() {
      @Override
      public void onError(String errorMsg) {
        if (ImLog.debug()) {
          ImLog.dMsg(TAG, "loadMessages onError + errorMsg: " + errorMsg);
        }
        callback.no();
      }

      @Override
      public void onSuccess(@NonNull LoadMessageResult loadMessageResult) {
        if (ImLog.debug()) {
          ImLog.eMsg(TAG, "getIsLastMsgFromTarget load success. " + loadMessageResult.getPageData().size());
        }

        List<ImMessage> loadMessageResultPageData = loadMessageResult.getPageData();
        // Prepended to keep the order from oldest to newest. mHasMore is set only if the server
        // has more and the oldest message in the page, at index 0, is still within the valid time;
        // if it has expired, any older pages would be expired too.
        mAllMessages.addAll(0, loadMessageResultPageData);

        // 标记最后一页是否有更多的消息
        mHasMore = loadMessageResultPageData.size() > 0
            && loadMessageResult.isHasMore()
            && AIQuestionUtils.isMsgTimeValid(loadMessageResultPageData.get(0));

        // 更新本人发的有效消息条数
        updateValidSelfMsgCnt(loadMessageResultPageData);

        // 更新最后一条有效消息
        mLastValidMsg = getLastValidMsg();

        // 标记已加载过
        mLoaded = true;

        if (mLastValidMsg != null) {
          if (ImUtils.messageSentByMySelf(mLastValidMsg, mSelfAliId)) {
            callback.no();
          } else {
            callback.yes();
          }
        } else {
          callback.no();
        }
      }
    });
  }

  // 自己发送的有效消息条数是否不超过 SELF_MSG_CNT_BORDER，加载结果会缓存
  public void getIsSelfMsgCntLessThanBorder(@NonNull AIQuestionCallback callback) {
    // The border is inclusive: a count of 15 answers yes, 16 answers no.
    if (mHistoryLoaded) {
      if (mValidSelfMsgCnt > SELF_MSG_CNT_BORDER) {
        callback.no();
      } else {
        callback.yes();
      }
      return;
    } else {
      loadHistoryMessages(callback);
    }
  }

  /**
   * 获取当前已加载的imMsg中，最后一条有效消息的msgId
   *
   * @return 最新的msgId
   */
  @NonNull
  public String getLastTargetMsgIdNow() {
    // Reads the engine's list of loaded messages, not mAllMessages, and checks only the message
    // type, not its time.
    List<ImMessage> allLoadMessages = ImEngine.withAliId(mSelfAliId).getImMessageService().getAllLoadMessages(mCId);
    if (allLoadMessages == null || allLoadMessages.size() == 0) {
      return "";
    }

    for (int i = allLoadMessages.size() - 1; i >= 0; i--) {
      ImMessage imMessage = allLoadMessages.get(i);
      if (!AIQuestionUtils.isMsgTypeValid(imMessage)) {
        continue;
      }

      return imMessage.getId();
    }

    return "";
  }

  /**
   * 获取当前缓存的imMsg中，最后一条有效消息的文本
   *
   * @return 最新有效消息的文本
   */
  @NonNull
  public String getLastTargetMsgText() {
    // Computed lazily. Once set it is not refreshed here, so a message from notifyNewMsgArrive
    // shows up only after getIsLastMsgFromTarget recomputes it.
    if (mLastValidMsg == null) {
      mLastValidMsg = getLastValidMsg();
      if (mLastValidMsg == null) {
        return "";
      }
    }

    // 1 表示文本消息
    if (PaasMessageUtils.getImMessageType(mLastValidMsg) == 1) {
      String content = mLastValidMsg.getMessageElement().content();
      return content != null ? content : "";
    }
    return "";
  }

  public ImMessage getLastValidMsg() {
    if (mAllMessages.size() == 0) {
      return null;
    }

    for (int i = mAllMessages.size() - 1; i >= 0; i--) {
      ImMessage imMessage = mAllMessages.get(i);
      // An expired message ends the search, because everything older is expired too; a message of
      // the wrong type is only skipped.
      if (!AIQuestionUtils.isMsgTimeValid(imMessage)) {
        // 从最新的消息开始遍历，如果遇到过期消息，后面的都已过期
        break;
      }
      if (!AIQuestionUtils.isMsgTypeValid(imMessage)) {
        continue;
      }

      return imMessage;
    }

    return null;
  }

  @VisibleForTesting
  public void loadHistoryMessages(@NonNull AIQuestionCallback callback) {
    // The recursion stops when the count passes the border (no), or when a page leaves mHasMore
    // false (yes): an empty page, no more data on the server, or an oldest message that has
    // expired.
    if (mValidSelfMsgCnt > SELF_MSG_CNT_BORDER) {
      mHistoryLoaded = true;
      callback.no();
      return;
    }
    if (!mHasMore) {
      mHistoryLoaded = true;
      callback.yes();
      return;
    }

    loadMessages(new LoadMsgCallback() {
      @Override
      public void onError(String errorMsg) {
        if (ImLog.debug()) {
          ImLog.dMsg(TAG, "loadMessages onError + errorMsg: " + errorMsg);
        }
        callback.no();
      }

      @Override
      public void onSuccess(@Nullable LoadMessageResult loadMessageResult) {
        if (loadMessageResult != null) {
          List<ImMessage> loadMessageResultPageData = loadMessageResult.getPageData();
          // The same prepend and mHasMore rule as the first load, so paging continues back from
          // the oldest message loaded.
          mAllMessages.addAll(0, loadMessageResultPageData);

          // 标记最后一页是否有更多的消息
          mHasMore = loadMessageResultPageData.size() > 0
              && loadMessageResult.isHasMore()
              && AIQuestionUtils.isMsgTimeValid(loadMessageResultPageData.get(0));

          // 更新本人发的有效消息条数
          updateValidSelfMsgCnt(loadMessageResultPageData);
          // 开启下一轮递归
          loadHistoryMessages(callback);
        } else {
          if (ImLog.debug()) {
            ImLog.dMsg(TAG, "loadMessages onSuccess null");
          }
          callback.no();
        }
      }
    });
  }

  @VisibleForTesting
  public void loadMessages(@NonNull LoadMsgCallback callback) {
    LoadMessageArgs loadMessageArgs = new LoadMessageArgs(mCId, PAGE_SIZE);
    // Hands the service a snapshot of what is already loaded, so the next page continues back from
    // it. Changes made to mAllMessages later do not affect this request.
    loadMessageArgs.setAllData(new ArrayList<>(mAllMessages));

    ImEngine.withAliId(mSelfAliId)
        .getImMessageService()
        .loadMessagesContinuously(loadMessageArgs, new ImCallback<LoadMessageResult>() {
          @Override
          public void onComplete() {
            ImCallback.super.onComplete();
          }

          @Override
          public void onError(Throwable throwable, String s) {
            callback.onError(s);
          }

          @Override
          public void onProgress(int i) {
            ImCallback.super.onProgress(i);
          }

          @Override
          public void onSuccess(@NonNull LoadMessageResult loadMessageResult) {
            callback.onSuccess(loadMessageResult);
          }
        });
  }

  public void notifyNewMsgArrive(ImMessage msg) {
    // Appended at the newest end and counted if valid. mLastValidMsg is left as it is.
    mAllMessages.add(msg);
    updateValidSelfMsgCnt(Collections.singletonList(msg));
  }

  /**
   * 获取某个时间之后 的所有符合条件的消息
   *
   * @param timeMills 毫秒
   */
  public void getIncreaseMessages(long timeMills, ImCallback<List<Map<String, Object>>> callback) {
    // Errors are posted to the main looper. Success is delivered on whatever thread the service
    // calls back on.
    ImEngine.withAliId(mSelfAliId)
        .getImMessageService()
        .loadMessageList(mCId, null, null, new ImCallback<ArrayList<ImMessage>>() {
          @Override
          public void onComplete() {
            ImCallback.super.onComplete();
          }

          @Override
          public void onError(Throwable throwable, String s) {
            new Handler(Looper.getMainLooper()).post(() -> {
              if (callback != null) {
                callback.onError(throwable, s);
              }
            });
          }

          @Override
          public void onProgress(int i) {
            ImCallback.super.onProgress(i);
          }

          @Override
          public void onSuccess(@Nullable ArrayList<ImMessage> imMessages) {
            if (imMessages == null || imMessages.size() == 0) {
              if (callback != null) {
                callback.onSuccess(null);
              }
              return;
            }

            // 是否遇到了不晚于 timeMills 的消息
            boolean reachedTimeBorder = false;
            long latestCreateAt = 0;
            List<Map<String, Object>> result = new ArrayList<>();

            for (ImMessage imMsg : imMessages) {
              if (!AIQuestionUtils.isMsgTypeValid(imMsg)) {
                continue;
              }
              ImMessageElement imMessageElement = imMsg.getMessageElement();
              if (imMessageElement == null) {
                continue;
              }
              IcbuMessageExtraInfo extraInfo = IcbuMessageExtraInfo.newInstance(imMessageElement.getExtraInfo());
              if (extraInfo == null) {
                continue;
              }
              long sendTimeInMillisecond = imMsg.getSendTimeInMillisecond();
              // Messages sent at or before timeMills are left out, but they show that the loaded
              // list reaches back to the border.
              if (sendTimeInMillisecond <= timeMills) {
                reachedTimeBorder = true;
                continue;
              }

              if (latestCreateAt < sendTimeInMillisecond) {
                latestCreateAt = sendTimeInMillisecond;
              }
              Map<String, Object> oneRecord = new HashMap<>();
              oneRecord.put("content", imMsg.getOriginalData());
              oneRecord.put("messageId", imMsg.getId());
              oneRecord.put("msgType", extraInfo.getBasicMessageInfo().getBizType());
              oneRecord.put("sendTime", sendTimeInMillisecond);
              oneRecord.put("senderAliId", imMsg.getSenderId());
              String receiverAliId = getReceiverAliId(imMsg);
              oneRecord.put("receiverAliId", receiverAliId);
              result.add(oneRecord);
            }

            if (callback != null) {
              // Null is passed when no valid message at or before timeMills was seen, even if
              // result has entries. Example with timeMills = 1000: sends at 1500 and 2000 give
              // null; adding one at 900 gives two records.
              if (reachedTimeBorder) {
                callback.onSuccess(result);
              } else {
                callback.onSuccess(null);
              }
            }
          }
        }, new TrackFrom("AIQuestion"));
  }

  /**
   * Narrows ImCallback to an error string and a result, for loadMessages callers.
   */
  public interface LoadMsgCallback {

    void onError(String s);

    void onSuccess(@NonNull LoadMessageResult loadMessageResult);
  }

}
