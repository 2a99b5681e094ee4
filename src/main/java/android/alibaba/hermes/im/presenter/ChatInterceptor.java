/*
 * Holds a buyer-side chat back while the peer's shop account ids are looked up, a conversation id
 * is created, or both, and then releases the chat through ChatInterceptorCallback. blockChat must
 * run before execute, because it sets the two need flags and reads remote config into the timing
 * fields that execute uses. execute first tries a time-limited local cache; on a miss it fetches
 * the account in the background while a Handler arms a ROLLBACK timeout. The mBlocking flag lets
 * whichever of the timeout or the fetch result arrives first release the chat. Every result is
 * written directly into the shared ImTarget before the callback receives it.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.sdk.pojo.TmBypass;
import android.alibaba.hermes.im.util.LoginIdToAliIdUtil;
import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImChannelTrackModel;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.orange.OrangePlatform;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * PaaS【聊天】遮罩
 */
public class ChatInterceptor {

  private static final String TAG = "PaaSChatInterceptor";

  /**
   * Preferences name under which fetched accounts are cached, keyed by product id or company id.
   */
  private static final String TM_BYPASS = "TmBypass";

  /**
   * Handler message codes: ROLLBACK ends the wait and releases the chat, while LOADING_TIMEOUT
   * only turns off the loading hint.
   */
  private static final int ROLLBACK = 1;
  private static final int LOADING_TIMEOUT = 2;

  /**
   * 是否主动调用tmBypass接口
   */
  private boolean mNeedBypass;

  /**
   * 是否主动获取cid
   */
  private boolean mNeedGetPaasCId;

  /**
   * 是否需要给予loading提示
   */
  private boolean mShouldShowLoading = true;

  /**
   * True from blockChat until the chat is released; the ROLLBACK handler ignores messages once it
   * is false, so a late result or a late timeout cannot release the chat twice.
   */
  private boolean mBlocking;

  private String mFromPage;

  private String mProductId;

  private String mCompanyId;

  private Handler mTmHandler;

  /**
   * Milliseconds before a pending fetch is abandoned; it stays 0 if judgeTmBypass never set it.
   */
  private int mTimeout;

  /**
   * Cache lifetime in minutes; the default of 1440 keeps an entry for 24 hours.
   */
  private int mFlushTime;

  /**
   * Milliseconds after execute starts before shouldShowLoading turns false.
   */
  private int mLoadingTime;

  private ChatInterceptorCallback mInterceptorCallback;

  private boolean mForceByPass;

  /**
   * When true, blockChat runs the account check even though a conversation id is already present.
   */
  private boolean mConversationIdFromLoginId = false;

  private ImTarget mImTarget;

  private TmByPassTrackUtils mTmByPassTrackUtils;

  public ChatInterceptor(ChatInterceptorCallback interceptorCallback,
                         ImTarget imTarget,
                         String fromPage,
                         String productId,
                         String companyId,
                         boolean forceByPass,
                         boolean conversationIdFromLoginId) {
    mInterceptorCallback = interceptorCallback;
    mFromPage = fromPage;
    mProductId = productId;
    mCompanyId = companyId;
    mForceByPass = forceByPass;
    mImTarget = imTarget;
    // The tracker is built from the same keys, so every judge and fetch event carries them.
    mTmByPassTrackUtils = new TmByPassTrackUtils(companyId, productId, imTarget, fromPage);
    mConversationIdFromLoginId = conversationIdFromLoginId;
  }

  /**
   * @return true代表需要遮罩
   */
  public boolean blockChat() {
    // Only the buyer app is intercepted.
    if (!ImContextFactory.buyerApp()) {
      return false;
    }
    // The inquiry_success page is never held back unless bypass is forced.
    if (TextUtils.equals(mFromPage, "inquiry_success") && !mForceByPass) {
      return false;
    }
    if (TextUtils.isEmpty(mImTarget.conversationId) || mConversationIdFromLoginId || mForceByPass) {
      mNeedBypass = judgeTmBypass();
    } else {
      mTmByPassTrackUtils.judgeResult(false, "not from specific page", null);
    }

    // A missing conversation id means one must be created, whatever the bypass decision was.
    if (TextUtils.isEmpty(mImTarget.conversationId)) {
      mNeedGetPaasCId = true;
    }

    boolean needBlock = mNeedBypass || mNeedGetPaasCId;
    mBlocking = needBlock;
    return needBlock;
  }

  public void execute() {
    // Only a conversation id is needed, so the account lookup and its timers are skipped.
    if (!mNeedBypass && mNeedGetPaasCId) {
      getPaasConversationIdAfterTm();
      return;
    }

    String requestKey = null;
    int bizType;

    // Product id wins over company id; bizType 1, 2 or 0 tells the server which kind of key
    // requestKey holds.
    if (!TextUtils.isEmpty(mProductId)) {
      requestKey = mProductId;
      bizType = 1;
    } else if (!TextUtils.isEmpty(mCompanyId)) {
      requestKey = mCompanyId;
      bizType = 2;
    } else {
      bizType = 0;
    }

    Map<String, String> trackMap = new HashMap<>();
    // With no key and no conversation to create there is nothing to wait for, so the chat is
    // released at once.
    if (TextUtils.isEmpty(requestKey) && !mNeedGetPaasCId) {
      mBlocking = false;
      mInterceptorCallback.updateChatTargetAndReInit(mImTarget);
      mTmByPassTrackUtils.fetchFail("requestKey is null", trackMap);
      return;
    }

    // Handler(Callback) binds to the calling thread's Looper, so execute must run on a thread that
    // has one, and both messages are handled on that thread.
    mTmHandler = new Handler(mTmCallback);
    // The loading delay is armed before the cache check, so it also runs on a cache hit.
    mTmHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, mLoadingTime);
    String cache = AppCacheSharedPreferences.getCacheString(getContext(), TM_BYPASS, requestKey);
    // The cache value is "loginId;aliId;millis". With flush 1440 the limit is 1440*60*1000 =
    // 86,400,000 ms, so an entry written 25 hours ago is stale and is refetched.
    if (!TextUtils.isEmpty(cache) && cache.contains(";")) {
      String[] split = cache.split(";");
      if (split.length >= 3 && System.currentTimeMillis() - Long.valueOf(split[2]) < mFlushTime * 60 * 1000) {
        mImTarget.loginId = split[0];
        mImTarget.aliId = split[1];
        mTmByPassTrackUtils.fetchSuccess(split[0], true, trackMap);
        if (mNeedGetPaasCId) {
          getPaasConversationIdAfterTm();
        } else {
          mBlocking = false;
          mInterceptorCallback.updateChatTargetAndReInit(mImTarget);
        }
        return;
      }
    }

    // The timeout is armed only on a cache miss and races the fetch result.
    mTmHandler.sendEmptyMessageDelayed(ROLLBACK, mTimeout);
    getTmBypassAccount(requestKey, bizType);
  }

  private Handler.Callback mTmCallback = new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      if (msg.what == ROLLBACK) {
        if (!mBlocking) {
          return true;
        }
        mBlocking = false;
        mTmHandler.removeMessages(ROLLBACK);
        // Releasing drops every pending message, including LOADING_TIMEOUT, so shouldShowLoading
        // keeps its current value.
        mTmHandler.removeCallbacksAndMessages(null);

        // When a conversation id is still needed, the callback comes later, from
        // postUpdateChatTarget.
        if (mNeedGetPaasCId) {
          getPaasConversationIdAfterTm();
        } else {
          mInterceptorCallback.updateChatTargetAndReInit(mImTarget);
        }
      } else if (msg.what == LOADING_TIMEOUT) {
        mShouldShowLoading = false;
        mTmHandler.removeMessages(LOADING_TIMEOUT);
      }
      return false;
    }
  };

  private boolean judgeTmBypass() {
    // Without a product or company id there is no key to look up.
    if (TextUtils.isEmpty(mProductId) && TextUtils.isEmpty(mCompanyId)) {
      mTmByPassTrackUtils.judgeResult(false, "NoKey", null);
      return false;
    }
    Map<String, String> tmBypassToggle = OrangePlatform.getConfigs("TMBypassToggle");
    // With no remote config, the defaults apply and the lookup is turned on.
    if (tmBypassToggle == null) {
      buildDefaultConfig();
      mTmByPassTrackUtils.judgeResult(true, "No orange", null);
      return true;
    }

    if ("off".equals(tmBypassToggle.get("toggle"))) {
      mTmByPassTrackUtils.judgeResult(false, "Orange closed", null);
      return false;
    }

    // Integer.valueOf throws on a missing or non-numeric value. Fields parsed before the failure
    // keep their new value and the rest keep their old one, 0 on a fresh instance.
    try {
      mTimeout = Integer.valueOf(tmBypassToggle.get("timeout"));
      mFlushTime = Integer.valueOf(tmBypassToggle.get("flush"));
      mLoadingTime = Integer.valueOf(tmBypassToggle.get("loading"));
    } catch (Exception ignore) {
    }

    Map<String, String> trackMap = new HashMap<>();
    trackMap.put("timeout", String.valueOf(mTimeout));
    trackMap.put("flushTime", String.valueOf(mFlushTime));
    trackMap.put("loadingTime", String.valueOf(mLoadingTime));
    // For example, timeout "3000" with flush "0" makes unBlockElement true, so the result is false
    // unless bypass is forced; the loading time plays no part.
    boolean unBlockElement = mTimeout <= 0 || mFlushTime <= 0;
    boolean forceShow = mForceByPass;
    boolean result = !unBlockElement || forceShow;
    mTmByPassTrackUtils.judgeResult(result, "", trackMap);
    return result;
  }

  private void buildDefaultConfig() {
    mTimeout = 3000;
    mFlushTime = 24 * 60;
    mLoadingTime = 1000;
  }

  private void getTmBypassAccount(final String requestKey, final int bizType) {
    Async.on(new Job<TmBypass>() {
      @Override
      public TmBypass doJob() throws Exception {
        // Runs off the calling thread through fireNetworkAsync and passes along the target's
        // current loginId.
        return BizChat.getInstance().tmBypass(bizType, requestKey, mImTarget.loginId);
      }
    }).success(new Success<TmBypass>() {
      @Override
      public void result(TmBypass result) {
        Map<String, String> trackMap = new HashMap<>();
        // Each outcome sends ROLLBACK at once, so the wait ends without the timeout; if the
        // timeout already fired, this message is ignored.
        if (result == null) {
          mTmHandler.sendEmptyMessage(ROLLBACK);
          mTmByPassTrackUtils.fetchFail("get net result null", trackMap);
          return;
        }
        final String loginId = result.getShopLoginId();
        String aliId = result.getShopAliId();
        // One non-empty id is enough to accept the result.
        if (TextUtils.isEmpty(loginId) && TextUtils.isEmpty(aliId)) {
          mTmHandler.sendEmptyMessage(ROLLBACK);
          trackMap.put("reason", "id null");
          mTmByPassTrackUtils.fetchFail("server return an empty id", trackMap);
          return;
        }
        // The ids are written even if the timeout has already released the chat; the target then
        // changes after the callback, and no second callback follows.
        mImTarget.loginId = loginId;
        mImTarget.aliId = aliId;

        trackMap.put("distributeMessage", result.distributeMessage);
        mTmByPassTrackUtils.fetchSuccess(loginId, false, trackMap);

        mTmHandler.sendEmptyMessage(ROLLBACK);

        // Nulls are stored as empty strings so the value keeps its three parts; the cache is
        // written even on a late result.
        String saveValue = (loginId == null ? "" : loginId) + ";" + (aliId == null ? "" : aliId) + ";"
            + System.currentTimeMillis();
        AppCacheSharedPreferences.putCacheString(getContext(), TM_BYPASS, requestKey, saveValue);
      }
    }).error(new android.nirvana.core.async.contracts.Error() {
      @Override
      public void error(Exception e) {
        mTmHandler.sendEmptyMessage(ROLLBACK);
        Map<String, String> trackMap = new HashMap<>();
        trackMap.put("detail", e.toString());
        mTmByPassTrackUtils.fetchFail("network error", trackMap);
      }
    }).fireNetworkAsync();
  }

  private void getPaasConversationIdAfterTm() {
    // aliId is preferred. Otherwise loginId is first resolved to an aliId in the background. When
    // both are empty, neither branch runs and no callback is made from here.
    if (!TextUtils.isEmpty(mImTarget.aliId)) {
      ImEngine.with().getImConversationService().createConversation(mImTarget.aliId, new ImCallback() {
        @Override
        public void onSuccess(Object data) {
          Conversation conversation = null;
          // Data that is not a Conversation leaves conversationId unchanged, but the chat is still
          // released.
          if (data instanceof Conversation) {
            conversation = (Conversation) data;
            mImTarget.conversationId = conversation.getConversationCode();
          }
          if (ImLog.debug()) {
            ImLog.d(TAG, "cId=" + mImTarget.conversationId);
          }
          postUpdateChatTarget();
          // The channel check runs only when no Conversation came back.
          if (null == conversation) {
            ImChannelTrackModel channelTrackModel = new ImChannelTrackModel("getPaasCIdAfterTm", "onSuccess");
            ImChannelHelper.getInstance().checkIfNeedResetChannel(channelTrackModel);
          }
        }

        @Override
        public void onError(Throwable error, String message) {
          if (ImLog.debug()) {
            ImLog.e(TAG, "aliId=" + mImTarget.aliId);
          }
          // Failure still releases the chat, without a conversation id, and a monitoring event
          // records the message and the PaaS login status.
          postUpdateChatTarget();
          MonitorTrackInterface.getInstance().sendCustomEvent("ChatCreatePaasConv",
              new TrackMap("aliId", mImTarget.aliId)
                  .addMap("errorMsg", message)
                  .addMap("type", "createWithAliId")
                  .addMap("paasStatue", ImContextFactory.getInstance().withPaas().getLoginNetStatus()));
          ImChannelTrackModel channelTrackModel = new ImChannelTrackModel("getPaasCIdAfterTm", "onError", message);
          ImChannelHelper.getInstance().checkIfNeedResetChannel(channelTrackModel);
        }
      });
    } else if (!TextUtils.isEmpty(mImTarget.loginId)) {
      Async.on(new Job<String>() {
        @Override
        public String doJob() {
          // A blocking lookup, kept off the calling thread by the Job.
          return LoginIdToAliIdUtil.getAliIdByLoginIdWithIOBlock(getContext(), mImTarget.loginId);
        }
      }).success(new Success<String>() {
        @Override
        public void result(String aliId) {
          if (!TextUtils.isEmpty(aliId)) {
            // The resolved aliId is stored on the target before the conversation is created with
            // it.
            mImTarget.aliId = aliId;
            ImEngine.with().getImConversationService().createConversation(aliId, new ImCallback() {
              @Override
              public void onSuccess(Object data) {
                Conversation conversation = null;
                if (data instanceof Conversation) {
                  conversation = (Conversation) data;
                  mImTarget.conversationId = conversation.getConversationCode();
                }

                if (ImLog.debug()) {
                  ImLog.d(TAG, "cId=" + mImTarget.conversationId);
                }

                postUpdateChatTarget();
                if (null == conversation) {
                  ImChannelTrackModel channelTrackModel = new ImChannelTrackModel("getPaasCIdAfterTm", "onSuccess");
                  ImChannelHelper.getInstance().checkIfNeedResetChannel(channelTrackModel);
                }
              }

              @Override
              public void onError(Throwable error, String message) {
                if (ImLog.debug()) {
                  ImLog.e(TAG, "loginId=" + mImTarget.loginId);
                }
                postUpdateChatTarget();
                MonitorTrackInterface.getInstance().sendCustomEvent("ChatCreatePaasConv",
                    new TrackMap("loginId", mImTarget.loginId)
                        .addMap("errorMsg", message)
                        .addMap("type", "createWithAliIdByLoginId")
                        .addMap("paasStatue", ImContextFactory.getInstance().withPaas().getLoginNetStatus()));

                ImChannelTrackModel channelTrackModel = new ImChannelTrackModel("getPaasCIdAfterTm", "onError", message);
                ImChannelHelper.getInstance().checkIfNeedResetChannel(channelTrackModel);
              }
            });
          } else {
            if (ImLog.debug()) {
              ImLog.e(TAG, "loginId=" + mImTarget.loginId);
            }
            // An empty lookup result releases the chat without a conversation id.
            postUpdateChatTarget();
            MonitorTrackInterface.getInstance().sendCustomEvent("ChatCreatePaasConv",
                new TrackMap("loginId", mImTarget.loginId)
                    .addMap("type", "aliIdByLoginIdEmpty"));

            ImChannelTrackModel channelTrackModel = new ImChannelTrackModel("getPaasCIdAfterTm", "GetAliIdEmpty");
            ImChannelHelper.getInstance().checkIfNeedResetChannel(channelTrackModel);
          }
        }
      }).error(new android.nirvana.core.async.contracts.Error() {
        @Override
        public void error(Exception e) {
          if (ImLog.debug()) {
            ImLog.e(TAG, "loginId=" + mImTarget.loginId);
          }
          // A lookup exception is handled the same way as an empty result, with a different event
          // type.
          postUpdateChatTarget();
          MonitorTrackInterface.getInstance().sendCustomEvent("ChatCreatePaasConv",
              new TrackMap("loginId", mImTarget.loginId)
                  .addMap("type", "aliIdByLoginIdError"));
          ImChannelTrackModel channelTrackModel = new ImChannelTrackModel("getPaasCIdAfterTm", "GetAliIdError");
          ImChannelHelper.getInstance().checkIfNeedResetChannel(channelTrackModel);
        }
      }).fireNetworkAsync();
    }
  }

  /**
   * Clears mBlocking before the callback, so blocking() reports the release and any later ROLLBACK
   * is ignored.
   */
  private void postUpdateChatTarget() {
    mBlocking = false;
    mInterceptorCallback.updateChatTargetAndReInit(mImTarget);
  }

  /**
   * Starts true and turns false once the loading delay elapses, unless a ROLLBACK release removed
   * that message first.
   */
  public boolean shouldShowLoading() {
    return mShouldShowLoading;
  }

  public boolean blocking() {
    return mBlocking;
  }

  public boolean needGetPaasCId() {
    return mNeedGetPaasCId;
  }

  /**
   * Exposes the tracker built in the constructor, so callers can record further events with the
   * same product, company, target and page.
   */
  public TmByPassTrackUtils getTmByPassTrackUtils() {
    return mTmByPassTrackUtils;
  }

  private Context getContext() {
    return SourcingBase.getInstance().getApplicationContext();
  }

  /**
   * Receives the target with whatever ids were resolved, or with the original ids after a timeout,
   * failure or empty result.
   */
  public interface ChatInterceptorCallback {

    void updateChatTargetAndReInit(ImTarget imTarget);

  }

}
