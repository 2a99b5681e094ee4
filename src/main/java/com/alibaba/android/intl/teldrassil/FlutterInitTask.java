/*
 * Startup task that sets up FlutterBoost once: run posts the static init to the main thread. init
 * builds a Platform whose router forwards page jumps to the app Router, starts the engine
 * immediately in texture render mode, then adds every plugin collected by addPlugin to the engine.
 * Plugins must be added before init runs, because the list is read only there.
 */
package com.alibaba.android.intl.teldrassil;

import android.nirvana.core.bus.route.Router;
import android.nirvana.core.task.annotation.StartupTask;
import android.nirvana.core.task.annotation.StartupTaskFlowEnum;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.framework.loader.Task;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.Platform;
import com.idlefish.flutterboost.Utils;
import com.idlefish.flutterboost.interfaces.INativeRouter;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import java.util.ArrayList;

@StartupTask(
  crashWhenException = false,
  name = "FlutterInitTask",
  processMode = 15,
  taskFlow = StartupTaskFlowEnum.BUSINESS_ASYNC)
public class FlutterInitTask extends Task {

  /**
   * Set only after init finishes without an exception, so a failed init can be tried again by a
   * later call.
   */
  public static boolean hasInit = false;

  /**
   * Static, so plugins added through any instance go into one shared list; addPlugin returns this
   * for chaining.
   */
  private static ArrayList<FlutterPlugin> flutterPlugins = new ArrayList<>();

  public FlutterInitTask addPlugin(FlutterPlugin plugin) {
    flutterPlugins.add(plugin);
    return this;
  }

  @Override
  public void run() {
    // init is posted to the main looper rather than run on the task's own thread.
    new Handler(Looper.getMainLooper()).post(() -> {
      Log.e("flutter", "sdlu router FlutterInitTask: init");
      FlutterInitTask.init();
      Log.e("flutter", "sdlu router FlutterInitTask: end");
    });
  }

  public static void init() {
    if (hasInit) {
      return;
    }
    try {
      INativeRouter router = (context, url, urlParams, requestCode, exts) -> {
        // Query parameters are merged into the URL before it is handed to the app router.
        String newUrl = Utils.assembleUrl(url, urlParams);
        Router.getInstance().getRouteApi().jumpPage(context, newUrl);
      };
      FlutterBoost.BoostLifecycleListener boostLifecycleListener =
        new FlutterBoost.BoostLifecycleListener() {
          @Override
          public void beforeCreateEngine() {
          }

          @Override
          public void onEngineCreated() {
          }

          @Override
          public void onPluginsRegistered() {

          }

          @Override
          public void onEngineDestroy() {

          }
        };
      Platform platform =
        new FlutterBoost.ConfigBuilder(SourcingBase.getInstance().getApplicationContext(), router)
          .isDebug(SourcingBase.getInstance().getRuntimeContext().isDebug())
          .whenEngineStart(FlutterBoost.ConfigBuilder.IMMEDIATELY)
          .renderMode(FlutterView.RenderMode.texture)
          .lifecycleListener(boostLifecycleListener)
          .build();
      FlutterBoost.instance().init(platform);

      // Plugins added to flutterPlugins after this loop are not attached to the engine.
      for (FlutterPlugin flutterPlugin : flutterPlugins) {
        FlutterBoost.instance().engineProvider().a_14().add(flutterPlugin);
      }
      hasInit = true;
    } catch (Exception e) {
      e.printStackTrace();
      Log.e("flutter", "sdlu router FlutterInitTask: " + e.toString());
    }
  }

}
