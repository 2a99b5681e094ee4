/*
 * Static facade that forwards feedback calls to an IXSupportFeedbackAPI supplied by a plugin. The
 * implementation is looked up once, when the class loads. If no plugin factory is registered at
 * that moment, the field stays null and each forwarding method throws IllegalStateException with
 * the plugin-not-found hint instead of doing any work. setCustomContact is the one exception: it
 * only records its arguments in static fields and needs no plugin.
 */
package com.alibaba.mobileim;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.xplugin.support.SupportPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.support.interfacex.IXSupportFeedbackAPI;
import com.alibaba.mobileim.xplugin.support.interfacex.IXSupportPluginKitFactory;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONObject;

public class FeedbackAPI {

  public static IXSupportFeedbackAPI mSupportFeedbackAPI;
  public static IWxCallback sActivityLoginCallback = null;
  public static String sFeedbackAccount = null;
  public static String sFeedbackAccountName = null;
  public static String sCustomContact = null;
  public static boolean sHideContactView = false;

  static {
    ReportUtil.by(28279693);
    // The factory is resolved only during class initialization, so a plugin factory registered
    // after this class first loads is not picked up here.
    IXSupportPluginKitFactory pluginFactory = SupportPluginKitFactoryMgr.getInstance().getPluginFactory();
    if (pluginFactory != null) {
      mSupportFeedbackAPI = pluginFactory.createSupportKit().createFeedbackAPI();
    }
  }

  public static String getFeedbackAppkey() {
    if (mSupportFeedbackAPI == null) {
      // The same guard opens every forwarding method, so callers get a described
      // IllegalStateException rather than a NullPointerException when no plugin was found.
      throw new IllegalStateException(SupportPluginKitFactoryMgr.getInstance().getPluginNotFoundHint());
    }
    return mSupportFeedbackAPI.getFeedbackAppkey();
  }

  /**
   * Synchronized on the class, so concurrent init calls reach the plugin one at a time.
   */
  public synchronized static void initFeedback(Context context, String appkey, String appName, final IWxCallback callback) {
    if (mSupportFeedbackAPI == null) {
      throw new IllegalStateException(SupportPluginKitFactoryMgr.getInstance().getPluginNotFoundHint());
    }
    mSupportFeedbackAPI.initFeedback(context, appkey, appName, callback);
  }


  /**
   * Unlike the other methods this one is not static, so it needs a FeedbackAPI instance even
   * though it reads only the shared static implementation.
   */
  public boolean isFeedbackChat(String talker) {
    if (mSupportFeedbackAPI == null) {
      throw new IllegalStateException(SupportPluginKitFactoryMgr.getInstance().getPluginNotFoundHint());
    }
    return mSupportFeedbackAPI.isFeedbackChat(talker);
  }

  /**
   * 通知SDK客户端使用场景
   * @param appExtInfo 场景信息
   */
  public static void setAppExtInfo(JSONObject appExtInfo) {
    if (mSupportFeedbackAPI == null) {
      throw new IllegalStateException(SupportPluginKitFactoryMgr.getInstance().getPluginNotFoundHint());
    }
    mSupportFeedbackAPI.setAppExtInfo(appExtInfo);
  }

  /**
   * 获取反馈的未读消息
   */
  public static void getFeedbackUnreadCount(String appkey, final IWxCallback callback) {
    if (mSupportFeedbackAPI == null) {
      throw new IllegalStateException(SupportPluginKitFactoryMgr.getInstance().getPluginNotFoundHint());
    }
    mSupportFeedbackAPI.getFeedbackUnreadCount(appkey, callback);
  }

  /**
   * 清空反馈的未读消息
   */
  public static void clearFeedbackUnreadCount(String appkey, final IWxCallback callback) {
    if (mSupportFeedbackAPI == null) {
      throw new IllegalStateException(SupportPluginKitFactoryMgr.getInstance().getPluginNotFoundHint());
    }
    mSupportFeedbackAPI.clearFeedbackUnreadCount(appkey, callback);
  }

  /**
   * 获取反馈的界面intent
   */
  public static Intent getFeedbackActivityIntent() {
    if (mSupportFeedbackAPI == null) {
      throw new IllegalStateException(SupportPluginKitFactoryMgr.getInstance().getPluginNotFoundHint());
    }
    return mSupportFeedbackAPI.getFeedbackActivityIntent();
  }

  /**
   * 异步获取反馈Fragment的intent
   */
  public static void asyncGetFeedbackFragmentIntent(IWxCallback callback) {
    if (mSupportFeedbackAPI == null) {
      throw new IllegalStateException(SupportPluginKitFactoryMgr.getInstance().getPluginNotFoundHint());
    }
    mSupportFeedbackAPI.asyncGetFeedbackFragmentIntent(callback);
  }

  /**
   * 设置自定义客服联系人
   *
   * @param customContact 自定义客服联系人
   * @param hideContactView  是否隐藏客服入口，true：隐藏；false：显示
   */
  public static void setCustomContact(String customContact, boolean hideContactView) {
    // The values are only stored in these public static fields; nothing is forwarded to the
    // plugin, and no plugin is required.
    sCustomContact = customContact;
    sHideContactView = hideContactView;
  }

}
