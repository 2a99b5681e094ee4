/*
 * Exposes a set of native feature handlers to Flutter through method channels, grouping each
 * handler under the channel name it reports. The constructor fills the channel-to-handler map, and
 * engine attachment then opens one MethodChannel per name with this object as the shared call
 * handler. Incoming calls, activity results and activity changes are fanned out to every
 * registered handler; calls stop at the first handler that reports it handled them. Native code
 * can also push calls to Flutter through invokeFlutterMethod and postParallelsResponse, but only
 * while the engine is attached and the channels exist.
 */
package com.alibaba.android.darkportal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.darkportal.ab.DpDataPhantABPlugin;
import com.alibaba.android.darkportal.biz.ChatEvidencePlugin;
import com.alibaba.android.darkportal.calendar.DpCalendarPlugin;
import com.alibaba.android.darkportal.crash.DpCrashAnalyticsPlugin;
import com.alibaba.android.darkportal.dpl.DpDPLPlugin;
import com.alibaba.android.darkportal.early.DpEarlyPlugin;
import com.alibaba.android.darkportal.event.DpEventBusPlugin;
import com.alibaba.android.darkportal.feedback.DpFeedbackPlugin;
import com.alibaba.android.darkportal.image.ImageLoaderPlugin;
import com.alibaba.android.darkportal.info.DpBaseInfoPlugin;
import com.alibaba.android.darkportal.info.SecurityInfoPlugin;
import com.alibaba.android.darkportal.inquiry.DpInquiryPlugin;
import com.alibaba.android.darkportal.inter.InvokeMethodHandler;
import com.alibaba.android.darkportal.market.DpMarketPlugin;
import com.alibaba.android.darkportal.mtop.DpMtopPlugin;
import com.alibaba.android.darkportal.notification.DpNotificationPlugin;
import com.alibaba.android.darkportal.orange.DpOrangePlugin;
import com.alibaba.android.darkportal.performance.DpPerformancePlugin;
import com.alibaba.android.darkportal.privacy.GooglePrivacyPlugin;
import com.alibaba.android.darkportal.router.CouponRouterPlugin;
import com.alibaba.android.darkportal.router.DpRouterPlugin;
import com.alibaba.android.darkportal.router.VerifyRouterPlugin;
import com.alibaba.android.darkportal.survey.DpSurveyPlugin;
import com.alibaba.android.darkportal.touch.TouchPlugin;
import com.alibaba.android.darkportal.track.DpTrackPPCPlugin;
import com.alibaba.android.darkportal.ut.DpUtContainerPlugin;
import com.alibaba.android.darkportal.ut.DpUtPlugin;
import com.alibaba.android.darkportal.widget.WidgetAccessPlugin;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** DarkPortalPlugin */
public class DarkPortalPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener, InvokeMethodHandler {
  private static final String TAG = "DarkPortalPlugin";
  private static final String CHANNEL_NAME = "dark_portal";
  /**
   * Route returned for the "getRoute" and "mainEntry" calls; it stays null until setRoute is
   * called.
   */
  private String currentRoute;

  /**
   * Handlers keyed by channel name, filled once in the constructor; 25 is only an initial capacity
   * hint.
   */
  private HashMap<String, List<IDarkPortalPlugin>> mPluginMethods = new HashMap<>(25);
  /**
   * Live channels keyed by name; empty before onAttachedToEngine and cleared again by
   * onDetachedFromEngine.
   */
  private HashMap<String, MethodChannel> mChannelHashMap = new HashMap<>(4);

  /**
   * Plain value holder that other code sets and reads; it is 0 until setStartTime is called.
   */
  private long startTime;

  /**
   * Runs the function on every handler in every channel list, skipping null lists; a null map or
   * null function makes it do nothing.
   */
  private void forEachValueOfListMap(HashMap<String, List<IDarkPortalPlugin>> map, Function function) {
    if (map != null && function != null) {
      for (List<IDarkPortalPlugin> plugin : map.values()) {
        if (plugin != null) {
          for (IDarkPortalPlugin iDarkPortalPlugin : plugin) {
            function.doSomething(iDarkPortalPlugin);
          }
        }
      }
    }
  }
  /**
   * Default channel name, used when no channel name is given
   */
  private static final String ASC_CONTAINER = "asc_flutter_container";

  public interface Function {
    void doSomething(IDarkPortalPlugin plugin);
  }

  /**
   * Creates 27 handlers, each holding a back-reference to this object, and groups them by their
   * channel name; channels are only opened later, when the engine attaches.
   */
  public DarkPortalPlugin() {
    mChannelHashMap.clear();
    registerChannel(
            new DpMtopPlugin(this),
            new DpBaseInfoPlugin(this),
            new DpCrashAnalyticsPlugin(this),
            new DpRouterPlugin(this),
            new CouponRouterPlugin(this),
            new ImageLoaderPlugin(this),
            new DpUtPlugin(this),
            new DpPerformancePlugin(this),
            new VerifyRouterPlugin(this),
            new ChatEvidencePlugin(this),
            new DpDataPhantABPlugin(this),
            new DpTrackPPCPlugin(this),
            new SecurityInfoPlugin(this),
            new DpOrangePlugin(this),
            new DpEventBusPlugin(this),
            new DpNotificationPlugin(this),
            new DpFeedbackPlugin(this),
            new DpEarlyPlugin(this),
            new DpUtContainerPlugin(this),
            new DpMarketPlugin(this),
            new DpCalendarPlugin(this),
            new DpSurveyPlugin(this),
            new DpDPLPlugin(this),
            new DpInquiryPlugin(this),
            new TouchPlugin(this),
        new GooglePrivacyPlugin(this),
        new WidgetAccessPlugin(this)
    );
  }

  /**
   * Handlers that report the same channel name share one list, kept in the order they were passed
   * in.
   */
  private void registerChannel(IDarkPortalPlugin... mPlugin) {
    for (IDarkPortalPlugin darkPortalPlugin: mPlugin){
      List<IDarkPortalPlugin> plugins = mPluginMethods.get(darkPortalPlugin.getChannelName());
      if (plugins == null) {
        plugins = new ArrayList<>();
        mPluginMethods.put(darkPortalPlugin.getChannelName(), plugins);
      }
      plugins.add(darkPortalPlugin);
    }
  }

  /**
   * An empty or null channel name falls back to ASC_CONTAINER, which has a channel only if a
   * registered handler reports that name.
   */
  @Override
  public void invokeFlutterMethod(String channelName, String scheme, Map<String, Object> params, MethodChannel.Result result) {
    if (TextUtils.isEmpty(channelName)) {
      channelName = ASC_CONTAINER;
    }
    MethodChannel channel = getChannel(channelName);
    // With no open channel, because the engine is not attached or the name was never registered,
    // the call returns without calling result.
    if (channel == null) {
      return;
    }
    channel.invokeMethod(scheme, params, result);
  }


  /**
   * Callback that native code supplies to decide whether a scheme with its parameters runs in
   * parallel.
   */
  public interface ParallelsExistCallback {
    boolean isParallels(String scheme, Map<String, String> map);

  }

  /**
   * Returns false when no callback has been set.
   */
  public boolean isParallels(String scheme, Map<String, String> param) {
    return mParallelsExistCallback != null && mParallelsExistCallback.isParallels(scheme, param);
  }


  /**
   * Handlers are asked one by one, and the first that returns true consumes the result; the order
   * across channels follows HashMap iteration and is not the registration order.
   */
  @Override
  public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    Set<Map.Entry<String, List<IDarkPortalPlugin>>> entrySet = mPluginMethods.entrySet();
    for (Map.Entry<String, List<IDarkPortalPlugin>> entry : entrySet) {
      List<IDarkPortalPlugin> list = entry.getValue();
      if (list != null) {
        for (IDarkPortalPlugin plugin : list) {
          if (plugin.onActivityResult(requestCode, resultCode, data)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    updateActivity(binding.getActivity());
    // Registered after the handlers receive the activity, so results arriving later reach handlers
    // that already hold it.
    binding.addActivityResultListener(this);
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
    Set<Map.Entry<String, List<IDarkPortalPlugin>>> entrySet = mPluginMethods.entrySet();
    for (Map.Entry<String, List<IDarkPortalPlugin>> entry : entrySet) {
      // An existing channel is kept, so a repeated attach does not create a duplicate channel for
      // the same name.
      if (mChannelHashMap.containsKey(entry.getKey())) {
        continue;
      }
      MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), entry.getKey());
      channel.setMethodCallHandler(this);
      mChannelHashMap.put(entry.getKey(), channel);
    }
  }

  /**
   * Removing the handler from each channel stops Flutter calls reaching this object, and clearing
   * the map makes getChannel return null until the next attach.
   */
  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    Collection<MethodChannel> channels = mChannelHashMap.values();
    for (MethodChannel channel : channels) {
      channel.setMethodCallHandler(null);
    }
    mChannelHashMap.clear();
  }

  /**
   * Every channel shares this handler, so a call is offered to handlers of all channels, not just
   * the one it arrived on; the first handler returning true owns the result.
   */
  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    Set<Map.Entry<String, List<IDarkPortalPlugin>>> entrySet = mPluginMethods.entrySet();
    for (Map.Entry<String, List<IDarkPortalPlugin>> entry : entrySet) {
      List<IDarkPortalPlugin> list = entry.getValue();
      if (list != null) {
        for (IDarkPortalPlugin plugin : list) {
          if (plugin.onMethodCall(call, result)) {
            return;
          }
        }
      }
    }
    // Built-in fallbacks used when no handler claims the call; both "getRoute" and "mainEntry"
    // answer with currentRoute.
    if (call.method.equals("getRoute")) {
      result.success(currentRoute);
    } else if (call.method.equals("mainEntry")) {
      result.success(currentRoute);
    } else {
      // Any exception thrown by notImplemented is swallowed so that an unclaimed call does not
      // propagate an error.
      try {
        result.notImplemented();
      } catch (Exception ignored) {

      }

    }
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    updateActivity(binding.getActivity());
    binding.addActivityResultListener(this);
  }

  /**
   * Sends "postMtopResponse" on the ASC_CONTAINER channel without a reply callback, and does
   * nothing if that channel is not open.
   */
  public void postParallelsResponse(boolean success, String scheme, String mtopApi, Map<String, String> params, Object data) {
    MethodChannel channel = getChannel(ASC_CONTAINER);
    if (channel != null) {
      Map<String, Object> arguments = new HashMap<>();
      // success is sent as the string "true" or "false", not as a boolean.
      arguments.put("success", String.valueOf(success));
      arguments.put("scheme", scheme);
      arguments.put("mtopApi", mtopApi);
      arguments.put("data", data);
      arguments.put("params", params);
      channel.invokeMethod("postMtopResponse", arguments);
    }
  }

  @Nullable
  private MethodChannel getChannel(String channelName) {
    return mChannelHashMap.get(channelName);
  }

  /**
   * Returns this so the call can be chained after construction.
   */
  public DarkPortalPlugin setParallelsExistCallback(ParallelsExistCallback listener) {
    this.mParallelsExistCallback = listener;
    return this;
  }

  public void setRoute(String route) {
    this.currentRoute = route;
  }

  /**
   * The argument is passed to each handler; the base handler ignores it and clears its stored
   * activity.
   */
  public void detachActivity(Activity oldActivity) {
    forEachValueOfListMap(mPluginMethods, plugin -> plugin.detachActivity(oldActivity));
  }

  public long getStartTime() {
    return startTime;
  }

  /**
   * Uses the activity FlutterBoost currently reports, since this callback receives none.
   */
  @Override
  public void onDetachedFromActivity() {
    detachActivity(FlutterBoost.instance().currentActivity());
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    detachActivity(FlutterBoost.instance().currentActivity());
  }

  /**
   * Package-private and null by default, which makes isParallels return false.
   */
  ParallelsExistCallback mParallelsExistCallback;

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  /**
   * A null activity is replaced by the FlutterBoost current activity before it is given to each
   * handler.
   */
  public void updateActivity(Activity activity) {
    forEachValueOfListMap(mPluginMethods,
        plugin -> plugin.updateActivity(activity == null ? FlutterBoost.instance().currentActivity() : activity));
  }

  /**
   * Base for every feature handler: it keeps a back-reference to the host plugin and a nullable
   * activity that the host updates on attach and clears on detach.
   */
  public abstract static class IDarkPortalPlugin implements PluginRegistry.ActivityResultListener {

    public final @NonNull
    DarkPortalPlugin plugin;
    @Nullable
    public Activity activity;

    public IDarkPortalPlugin(@NonNull DarkPortalPlugin plugin) {
      this.plugin = plugin;
    }

    /**
     * Prefers the stored activity and otherwise uses FlutterBoost's current activity, so it can
     * still return null; it logs at error level on every call.
     */
    public Activity getActivity() {
      Log.e(TAG, "sdlu darkportalplugin getActivity: " + activity + FlutterBoost.instance().currentActivity());

      return activity != null ? activity : FlutterBoost.instance().currentActivity();
    }

    /**
     * Falls back to the application context when no activity is available.
     */
    public Context getContext() {
      return getActivity() != null ? getActivity() : SourcingBase.getInstance().getApplicationContext();
    }

    public void detachActivity(Activity activity) {
      this.activity = null;
    }

    /**
     * Null until the host attaches to the engine, and again after it detaches.
     */
    public MethodChannel getChannel() {
      return plugin.getChannel(getChannelName());
    }

    /**
     * Subclasses can override this to use their own channel; registration and channel creation
     * both key on this value.
     */
    public String getChannelName() {
      return CHANNEL_NAME;
    }

    public void updateActivity(Activity activity) {
      this.activity = activity;
    }

    /**
     * Return true only when this handler has answered the call through result, because true stops
     * the host from offering the call to any other handler.
     */
    public abstract boolean onMethodCall(MethodCall call, MethodChannel.Result result);
  }
}
