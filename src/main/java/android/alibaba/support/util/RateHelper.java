/*
 * Keeps five one-way flags (rating prompt displayed, chatted, inquiry, order, RFQ posted) in
 * SharedPreferences through AppCacheSharedPreferences, each with a static in-memory copy. Each
 * haveX method returns true from memory once the copy is true, and while it is false it re-reads
 * the stored value on every call. Each saveX method returns early when its flag is already true,
 * so these methods never turn a true flag back to false, and saveHaveChat is also skipped once the
 * prompt has been displayed. The class also tests the default locale for Simplified Chinese and
 * opens the app's market page.
 */
package android.alibaba.support.util;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;

import java.util.List;
import java.util.Locale;

/**
 * 评分弹框相关的状态记录与应用市场跳转
 *
 */
public class RateHelper {

  /**
   * 记录评分弹框是否已展示过
   */
  public static final String RATE_IS_DISPLAYED = "_rate_is_displayed`";
  /**
   * 记录是否已聊天
   */
  public static final String RATE_IS_CHAT = "_rate_is_chat";
  /**
   * 记录是否已提交询盘
   */
  public static final String RATE_IS_POST_INQUIRY = "_rate_is_post_inquiry";
  /**
   * 记录是否已提交订单
   */
  public static final String RATE_IS_POST_PO = "_rate_is_post_po";
  /**
   * 记录是否已发布RFQ
   */
  public static final String RATE_IS_POST_RFQ = "_rate_is_post_rfq";

  /**
   * Process-wide copies of the stored flags; they start false and are set by the haveX reads or
   * the saveX writes, and the *Cache getters return them without touching storage.
   */
  private static boolean sHaveDisplayed;
  private static boolean sHaveChat;
  private static boolean sHavePostInquiry;
  private static boolean sHavePostPo;
  private static boolean sHavePostRfq;

  public static boolean haveChat(Context context) {
    if (sHaveChat) {
      return true;
    }
    // A false result is not final, so the next call reads storage again; only true is cached for
    // the rest of the process.
    sHaveChat = AppCacheSharedPreferences.getCacheBoolean(context,
        RateHelper.RATE_IS_CHAT, false);
    return sHaveChat;
  }

  public static boolean haveDisplayed(Context context) {
    if (sHaveDisplayed) {
      return true;
    }
    sHaveDisplayed = AppCacheSharedPreferences.getCacheBoolean(context,
        RateHelper.RATE_IS_DISPLAYED, false);
    return sHaveDisplayed;
  }

  public static boolean havePostInquiry(Context context) {
    if (sHavePostInquiry) {
      return true;
    }
    sHavePostInquiry = AppCacheSharedPreferences.getCacheBoolean(context,
        RateHelper.RATE_IS_POST_INQUIRY, false);
    return sHavePostInquiry;
  }

  /**
   * @return 是否已提交过订单
   */
  public static boolean havePostPo(Context context) {
    if (sHavePostPo) {
      return true;
    }
    sHavePostPo = AppCacheSharedPreferences.getCacheBoolean(context,
        RateHelper.RATE_IS_POST_PO, false);
    return sHavePostPo;
  }

  public static boolean havePostRfq(Context context) {
    if (sHavePostRfq) {
      return true;
    }
    sHavePostRfq = AppCacheSharedPreferences.getCacheBoolean(context,
        RateHelper.RATE_IS_POST_RFQ, false);
    return sHavePostRfq;
  }

  /**
   * Both country and language must match Simplified Chinese: zh_CN gives true, zh_TW gives false
   * (country TW), and a bare zh locale gives false because its country is empty.
   */
  private static boolean isChinese(Locale locale) {
    if(locale != null) {
      return TextUtils.equals(locale.getCountry(), Locale.SIMPLIFIED_CHINESE.getCountry())
          && TextUtils.equals(locale.getLanguage(), Locale.SIMPLIFIED_CHINESE.getLanguage());
    } else {
      return false;
    }
  }

  /**
   * @return 当前的language  中文 还是 非中文
   */
  public static boolean isChineseRate() {
    // Uses the default locale at call time, so a locale change during the process changes the
    // answer on the next call.
    Locale locale = Locale.getDefault();
    return isChinese(locale);
  }

  /**
   * 判断是否为简体或繁体中文
   */
  private static boolean isHaveChinese(Locale locale) {
    // Accepts zh_CN or zh_TW; zh_HK gives false because its country HK matches neither constant.
    if(locale != null) {
      return (TextUtils.equals(locale.getCountry(), Locale.SIMPLIFIED_CHINESE.getCountry())
          && TextUtils.equals(locale.getLanguage(), Locale.SIMPLIFIED_CHINESE.getLanguage()))
          || (TextUtils.equals(locale.getCountry(), Locale.TRADITIONAL_CHINESE.getCountry())
          && TextUtils.equals(locale.getLanguage(), Locale.TRADITIONAL_CHINESE.getLanguage()));
    } else {
      return false;
    }
  }

  public static void rateApp(Context context) {
    String packageName = context.getPackageName();
    String str = "market://details?id=" + packageName;
    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
    marketIntent.setData(Uri.parse(str));
    PackageManager manager = context.getPackageManager();
    // Checks for any activity that handles the market URI; with none, a toast is shown and no
    // activity is started.
    List<ResolveInfo> infos = manager.queryIntentActivities(marketIntent, 0);
    if (infos.size() == 0) {
      ToastUtil.showToastMessage(context, R.string.setting_rate_app_no_market, Toast.LENGTH_SHORT);
      return;
    }
    // startActivity can still throw even after a match was found, so the exception is printed
    // instead of crashing the caller.
    try {
      context.startActivity(marketIntent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void saveHaveChat(Context context, boolean haveChat) {
    // Chat is recorded only while it is not yet stored and the rating prompt has not been shown;
    // once displayed is true, chat stays at its last value.
    if (RateHelper.haveChat(context)) {
      return;
    }
    if (RateHelper.haveDisplayed(context)) {
      return;
    }
    AppCacheSharedPreferences.putCacheBoolean(context, RateHelper.RATE_IS_CHAT, haveChat);
    sHaveChat = haveChat;
  }

  public static void saveHaveDisplayed(Context context,
      boolean haveDisplayed) {
    // Once displayed is true it is never rewritten; a call with false while unset stores false and
    // keeps the flag false.
    if (RateHelper.haveDisplayed(context)) {
      return;
    }
    AppCacheSharedPreferences.putCacheBoolean(context,
        RateHelper.RATE_IS_DISPLAYED, haveDisplayed);
    sHaveDisplayed = haveDisplayed;
  }

  public static void saveHavePostInquiry(Context context,
      boolean havePostInquiry) {
    if (RateHelper.havePostInquiry(context)) {
      return;
    }
    AppCacheSharedPreferences.putCacheBoolean(context,
        RateHelper.RATE_IS_POST_INQUIRY, havePostInquiry);
    sHavePostInquiry = havePostInquiry;
  }

  public static void saveHavePostPo(Context context, boolean havePostPo) {
    if (RateHelper.havePostPo(context)) {
      return;
    }
    AppCacheSharedPreferences.putCacheBoolean(context,
        RateHelper.RATE_IS_POST_PO, havePostPo);
    sHavePostPo = havePostPo;
  }

  public static void saveHavePostRfq(Context context, boolean havePostRfq) {
    if (RateHelper.havePostRfq(context)) {
      return;
    }
    AppCacheSharedPreferences.putCacheBoolean(context,
        RateHelper.RATE_IS_POST_RFQ, havePostRfq);
    sHavePostRfq = havePostRfq;
  }

  /**
   * Returns only the in-memory value, which stays false until haveChat finds true in storage or
   * saveHaveChat stores true in this process.
   */
  public static boolean haveChatCache() {
    return sHaveChat;
  }

  public static boolean haveDisplayedCache() {
    return sHaveDisplayed;
  }
}
