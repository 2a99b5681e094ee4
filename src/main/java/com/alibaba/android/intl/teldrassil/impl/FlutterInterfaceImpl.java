/*
 * Implements FlutterInterface on top of FlutterBoost. Fragments are built from a URL's Flutter
 * path and query parameters, and method calls and events go to a plugin found on the engine
 * returned by engineProvider(). Method calls look up the plugin class by method name in
 * invokeMethodHandlerMap and fall back to DarkPortalPlugin. A private helper forwards the results
 * to an optional MethodChannelResult. getFlutterRouterResponse rebuilds a page result from an
 * Intent's extras.
 */
package com.alibaba.android.intl.teldrassil.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.android.darkportal.event.DpEventBusPlugin;
import com.alibaba.android.darkportal.inter.InvokeMethodHandler;
import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.FlutterRouterResponse;
import com.alibaba.android.intl.teldrassil.base.inter.IFlutterFragment;
import com.alibaba.android.intl.teldrassil.base.inter.IFlutterParallels;
import com.alibaba.android.intl.teldrassil.base.inter.IFlutterView;
import com.alibaba.android.intl.teldrassil.base.inter.MethodChannelResult;
import com.alibaba.android.intl.teldrassil.before.FlutterParallelsCenter;
import com.alibaba.android.intl.darnassus.utils.FlutterUtils;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.FlutterFragment;

import io.flutter.embedding.android.ExportAliFlutterFragment;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterInterfaceImpl extends FlutterInterface {
  /**
   * Maps a method name to the handler plugin class that is looked up on the engine; only
   * "dark_portal" is registered.
   */
  private static HashMap<String, Class<? extends InvokeMethodHandler>> invokeMethodHandlerMap = new HashMap<>();

  static {
    invokeMethodHandlerMap.put("dark_portal", DarkPortalPlugin.class);
  }

  @Override
  public IFlutterFragment createFragment(String url) {
    return createFragment(url, "common");
  }

  @Override
  public IFlutterFragment createFragment(String url, String engineName) {
    Uri uri = Uri.parse(url);
    // Builds a new-engine fragment with texture rendering; FlutterUtils splits the parsed URI into
    // the Flutter URL and its parameters.
    return (IFlutterFragment) new FlutterFragment.NewEngineFragmentBuilder(ExportAliFlutterFragment.class)
      .url(FlutterUtils.getFlutterUrl(uri))
      .params(FlutterUtils.getParams(uri))
      .renderMode(RenderMode.texture)
      .build();
  }

  @Override
  @Deprecated
  public IFlutterView createView(Activity applicationContext, Lifecycle lifecycle, String url) {
    return null;
  }

  @Override
  public void registerFlutterParallels(Class<? extends IFlutterParallels> parallelsClass) {
    FlutterParallelsCenter.getInstance().register(parallelsClass);
  }

  @Override
  public void invokeFlutterMethod(String methodName, String methodArgument, Map<String, Object> callParams) {
    // Delegates with a null callback, so the result is dropped.
    invokeFlutterMethod(methodName, methodArgument, callParams, null);
  }

  @Override
  public void invokeFlutterMethod(String engine, String methodName, String methodArgument, Map<String, Object> callParams, MethodChannelResult callback) {
    // The engine argument is not used; the call goes to the same engine as the other overloads.
    invokeFlutterMethod(methodName, methodArgument, callParams, callback);
  }

  @Override
  public void invokeFlutterMethod(String methodName, String methodArgument, Map<String, Object> callParams, MethodChannelResult callback) {
    FlutterEngine engine = FlutterBoost.instance().engineProvider();
    // With no engine, the call returns silently and the callback is never invoked.
    if (engine == null) return;
    // The double cast through raw Class lets an InvokeMethodHandler class be passed as a
    // FlutterPlugin class, and the cast is unchecked; a method name with no map entry gives a null
    // class.
    FlutterPlugin flutterPlugin = engine.a_14().get((Class<? extends FlutterPlugin>) (Class) invokeMethodHandlerMap.get(methodName));

    if (flutterPlugin == null) {
      // Falls back to DarkPortalPlugin when no name-specific plugin is found.
      flutterPlugin = engine.a_14().get(DarkPortalPlugin.class);
    }
    // If no plugin is found, or the plugin does not implement InvokeMethodHandler, the call is
    // skipped without invoking the callback.
    if (flutterPlugin instanceof InvokeMethodHandler) {
      invokeFlutterMethod(((InvokeMethodHandler) flutterPlugin), methodName, methodArgument, callParams, callback);
    }
  }

  @Override
  public void postFlutterEvent(String eventName, Map<String, Object> params) {
    // Passes null as the method name and "event_post" as the method argument, so
    // invokeMethodHandlerMap yields no class.
    invokeFlutterMethod(null, "event_post", DpEventBusPlugin.getInvokeFlutterParams(eventName, params));
  }

  @Override
  public void postFlutterEvent2Common(String eventName, Map<String, Object> params) {
    postFlutterEvent2Engine("common", eventName, params);
  }

  @Override
  public void postFlutterEvent2Engine(String engine, String eventName, Map<String, Object> params) {
    FlutterEngine flutterEngine = FlutterBoost.instance().engineProvider();
    if (flutterEngine == null) {
      return;
    }
    // Goes straight to DarkPortalPlugin; the cast fails if the registered object has another type.
    DarkPortalPlugin invokeMethodHandler = (DarkPortalPlugin) flutterEngine.a_14().get(DarkPortalPlugin.class);
    if (invokeMethodHandler != null) {
      invokeFlutterMethod(invokeMethodHandler, null, "event_post", DpEventBusPlugin.getInvokeFlutterParams(eventName, params), null);
    }
  }

  private void invokeFlutterMethod(InvokeMethodHandler flutterPlugin, String methodName, String methodArgument, Map<String, Object> callParams, MethodChannelResult callback) {
    // Wraps the optional callback so each outcome is forwarded only when a callback was given.
    flutterPlugin.invokeFlutterMethod(methodName, methodArgument, callParams, new MethodChannel.Result() {
      @Override
      public void success(@Nullable Object result) {
        if (callback != null) {
          callback.success(result);
        }
      }

      @Override
      public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
        if (callback != null) {
          callback.error(errorCode, errorMessage, errorDetails);
        }
      }

      @Override
      public void notImplemented() {
        if (callback != null) {
          callback.notImplemented();
        }
      }
    });
  }

  @Override
  public FlutterRouterResponse getFlutterRouterResponse(Intent intent) {
    // Without an intent or extras, returns a failed response with null data.
    if (intent != null && intent.getExtras() != null) {
      Map<String, Object> data = new HashMap<>();
      if (intent.getExtras() != null) {
        for (String key : intent.getExtras().keySet()) {
          // Every extra except the result map is copied as is.
          if (!"_flutter_result_".equals(key)) {
            data.put(key, intent.getExtras().get(key));
          }
        }
      }
      boolean result = false;
      Map<String, Object> flutterResult = (Map<String, Object>) intent.getSerializableExtra("_flutter_result_");
      if (flutterResult != null) {
        if (flutterResult.get("result") instanceof Map) {
          // Entries from the result map are added after the extras, so they replace extras that
          // have the same key.
          data.putAll((Map<String, Object>) flutterResult.get("result"));
        }
        if (flutterResult.get("success") instanceof Boolean) {
          // success stays false unless the result map holds a Boolean under that key. Example:
          // extras {a=1, _flutter_result_={success=true, result={b=2}}} give success true with
          // data {a=1, b=2}.
          result = (boolean) flutterResult.get("success");
        }
      }
      return new FlutterRouterResponse(result, data);

    }
    return new FlutterRouterResponse(false, null);
  }
}
