/*
 * Chooses and builds the compositor for a configuration profile. Profile 0 is first resolved from
 * the app's package name. Profile 2 then yields one of two live compositors, picked by two remote
 * OrangeConfig switches, and any other profile gets a DefaultEngine.
 */
package com.taobao.tixel.stage.compat;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.alimedia.processor.DefaultEngine;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.tixel.api.stage.compat.ConfiguredCompositor;
import com.taobao.tixel.stage.android.LiveConfiguredCompositor;
import com.taobao.tixel.stage.android.LiveConfiguredRaceCompositor;

public class ConfiguredCompositors {

  private static final String PACKAGE_NAME_LIVE_FOR_ANCHOR = "com.taobao.live4anchor";

  /**
   * The return type is Object, though both paths produce a ConfiguredCompositor.
   */
  public static Object createCompositor(Context context, int configurationProfile) {
    // profile 0: pick the profile from the package name
    if (0 == configurationProfile) {
      return ConfiguredCompositors.createCompositorByPackageName(context);
    } else {
      return ConfiguredCompositors.createCompositorByProfile(context, configurationProfile);
    }
  }

  private static ConfiguredCompositor createCompositorByPackageName(Context context) {
    // Only the anchor live app maps to profile 2. Any other package keeps 0, which falls through
    // to the default engine.
    int profile = 0;
    switch (context.getPackageName()) {
      case PACKAGE_NAME_LIVE_FOR_ANCHOR:
        profile = 2;
        break;
    }

    return ConfiguredCompositors.createCompositorByProfile(context, profile);
  }

  private static ConfiguredCompositor createCompositorByProfile(Context context, int configurationProfile) {
    switch (configurationProfile) {
      // profile 2: live streaming
      case 2:
        // The engine module is initialized before either live compositor is constructed.
        EngineModule.initializeNoThrow();
        if (isRaceHitABTest(context)) {
          return new LiveConfiguredRaceCompositor(context);
        } else {
          return new LiveConfiguredCompositor(context);
        }
      default:
        return new DefaultEngine(context);
    }
  }

  /**
   * The context is only tested for null. With a context, both switches must be on:
   * renderRaceForLive must be exactly "true", and a missing or empty value means off;
   * useRaceLiveCompositorImpl must also allow it. With a null context only the second switch
   * counts.
   */
  public static boolean isRaceHitABTest(Context context) {
    if (null != context) {
      String config = OrangeConfig.getInstance().getConfig("taopai", "renderRaceForLive", "");
      if (TextUtils.isEmpty(config)) {
        return false;
      } else {
        return TextUtils.equals(config, "true") && useRaceForLive();
      }
    } else {
      return useRaceForLive();
    }
  }

  /**
   * Defaults to true when the switch is missing or empty. Otherwise only the exact string "true"
   * enables it, so "TRUE" or "1" disables it.
   */
  private static boolean useRaceForLive() {
    String  config = OrangeConfig.getInstance().getConfig("taopai", "useRaceLiveCompositorImpl", "");
    if (TextUtils.isEmpty(config)) {
      return true;
    }
    return TextUtils.equals(config, "true");
  }
}
