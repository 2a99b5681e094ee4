/*
 * Keeps one user's state for deciding when the AI question popup may appear: a count of how often
 * the user closed it, and the earliest time it may show again. Both values are cached in fields
 * and saved in app cache shared preferences under keys that end with the user id. Instances are
 * cached per id in a static map, and creating one registers a local broadcast receiver. When the
 * user closes the popup, the count goes up and the allowed time moves forward by the configured
 * hours; reaching the maximum count opens the feedback page and resets the count. A feedback
 * submit event moves the allowed time forward by the number of days it carries.
 */
package com.alibaba.hermes.im.ai.question;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录每个用户当前对于AI评价需求场景相关的状态
 */
public class AIQuestionManager {

  private static final String DEFAULT_KEY = "_";
  /**
   * Keyed by user id, with null stored under DEFAULT_KEY. Entries are only ever added, so each
   * instance, and its receiver, lives as long as the process.
   */
  private static final Map<String, AIQuestionManager> mMap = new ConcurrentHashMap<>();
  private static final String SP_PREFIX_ALLOW_SHOW_TIME = "AIAQ_allow_show_time_"; // 任务窗口允许显示时间
  private static final String SP_PREFIX_CLOSE_CNT = "AIAQ_close_cnt_";
  // 表示弹窗允许展示的时间，没到时间都不会展示任务弹窗
  private Long mAllowShowTime;
  /**
   * Boxed so that null can mean "not yet read from preferences"; getCloseCnt fills it on first
   * use.
   */
  private Integer mCloseCnt;
  private final String mAllowShowTimeSPKey;
  private final String mCloseCntSPKey;
  private final String mSelfAliId;

  /**
   * 获取某个用户的场景状态管理类
   */
  public static AIQuestionManager getInstance(String selfAliId) {
    // All null callers share one instance, and their preference keys end in "_".
    if (selfAliId == null) {
      selfAliId = DEFAULT_KEY;
    }
    Map<String, AIQuestionManager> map = mMap;
    AIQuestionManager manager = map.get(selfAliId);
    // An instance is created only when none is cached. The id is kept as given, so an empty id
    // keeps one cached instance and one receiver of its own.
    if (manager == null) {
      manager = new AIQuestionManager(selfAliId);
      map.put(selfAliId, manager);
    }
    return manager;
  }

  private AIQuestionManager(String selfAliId) {
    mSelfAliId = selfAliId;
    // For example, id "123" gives the key "AIAQ_close_cnt_123", so each user's counts are kept
    // apart.
    mCloseCntSPKey = SP_PREFIX_CLOSE_CNT + selfAliId;
    mAllowShowTimeSPKey = SP_PREFIX_ALLOW_SHOW_TIME + selfAliId;

    // 注册一个反馈提交的广播监听器
    registerBroadcastReceiver();
  }

  public long getAllowShowTime() {
    // The default of 0 means that, before any close or feedback, the popup is never held back by
    // time.
    if (mAllowShowTime == null) {
      mAllowShowTime = AppCacheSharedPreferences.getCacheLong(SourcingBase.getInstance().getApplicationContext(), mAllowShowTimeSPKey, 0L);
    }
    return mAllowShowTime;
  }

  public int getCloseCnt() {
    if (mCloseCnt == null) {
      mCloseCnt = AppCacheSharedPreferences.getCacheInteger(SourcingBase.getInstance().getApplicationContext(), mCloseCntSPKey, 0);
    }
    return mCloseCnt;
  }

  /**
   * 累加弹窗关闭次数，达到上限时跳转评价任务页并清零
   */
  @VisibleForTesting
  public void increaseCloseCnt(@NonNull String requestId) {
    int closeCnt = getCloseCnt();
    closeCnt += 1;
    // Example with a maximum of 3: a stored count of 2 becomes 3, which opens the page and stores
    // 0; a stored count of 1 just stores 2.
    if (closeCnt >= AIQuestionUtils.getMaxCloseCnt()) {
      String targetUrl = "enalibaba://aiFeedback" + "?selfAliId=" + mSelfAliId + "&scene=question&requestId=" + requestId;
      Router.getInstance().getRouteApi().jumpPage(SourcingBase.getInstance().getApplicationContext(), targetUrl);

      closeCnt = 0;
    }

    // Saved in both branches, so after a jump the reset to 0 reaches preferences too.
    setCloseCnt(closeCnt);
  }

  // 用户关闭弹窗：累加关闭次数，并推迟弹窗允许显示的时间
  public void onAIQuestionCloseByUser(@NonNull String requestId) {
    increaseCloseCnt(requestId);

    // Example: with a 24-hour interval this is now + 86,400,000 ms. The time only ever moves
    // later, so a longer block already set by feedback is not cut short.
    long allowShowTime = System.currentTimeMillis() + AIQuestionUtils.getCloseIntervalHours() * 60L * 60L * 1000L;
    if (allowShowTime > getAllowShowTime()) {
      setAllowShowTime(allowShowTime);
    }
  }

  @VisibleForTesting
  public void setAllowShowTime(long allowShowTime) {
    // The field and the preference are written together, so later getAllowShowTime calls use the
    // new value without reloading. No check is made that the time moves forward; callers make that
    // check.
    mAllowShowTime = allowShowTime;
    AppCacheSharedPreferences.putCacheLong(SourcingBase.getInstance().getApplicationContext(), mAllowShowTimeSPKey,
        allowShowTime);
  }

  @VisibleForTesting
  public void setCloseCnt(int closeCnt) {
    mCloseCnt = closeCnt;
    AppCacheSharedPreferences.putCacheInteger(SourcingBase.getInstance().getApplicationContext(), mCloseCntSPKey,
        closeCnt);
  }

  private void registerBroadcastReceiver() {

    // im会话窗口 - 操作指令，当前支持：提交任务反馈
    // 同进程的跨模块通信，因此使用 LocalBroadcastManager
    IntentFilter intentFilter = new IntentFilter(EVENT_SUBMIT_ACTION);
    // Registered once per instance, from the constructor. The anonymous receiver keeps a reference
    // to this manager.
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (intent != null && EVENT_SUBMIT_ACTION.equals(intent.getAction())) {
          onFeedbackSubmitEvent(intent);
        }
      }
    };

    LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext())
        .registerReceiver(broadcastReceiver, intentFilter);
  }

  /**
   * 用户新开启了一个反馈页，并填完提交了 --- 消费对应的事件
   */
  public void onFeedbackSubmitEvent(@NonNull Intent intent) {
    if (intent.getExtras() == null) {
      return;
    }
    // The "params" extra must be a Map whose EVENT_SUBMIT_PARAM_KEY value is a digits-only String;
    // any other shape is ignored.
    Object params = intent.getExtras().get("params");
    if (!(params instanceof Map)) {
      return;
    }

    String dayCntStr = (String) ((Map<?, ?>) params).get(EVENT_SUBMIT_PARAM_KEY);
    if (TextUtils.isEmpty(dayCntStr) || !TextUtils.isDigitsOnly(dayCntStr)) {
      return;
    }

    int dayCnt = Integer.parseInt(dayCntStr);

    // Multiplying by 24L makes the math use long, so a large day count cannot overflow int.
    // Example: "7" gives now + 604,800,000 ms.
    long allowShowTime = System.currentTimeMillis() + dayCnt * 24L * 60L * 60L * 1000L;
    if (allowShowTime > getAllowShowTime()) {
      setAllowShowTime(allowShowTime);
    }
  }

  private static final String EVENT_SUBMIT_ACTION = "ai_feedback_submit_question";

  private static final String EVENT_SUBMIT_PARAM_KEY = "noLongerAppear"; // 在多少天内，不再出现 AIQuestion 卡片

}
