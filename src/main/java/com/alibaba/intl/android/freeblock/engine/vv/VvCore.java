/*
 * Keeps one process-wide virtual-view core: a shared VafContext whose ViewManager holds compiled
 * template binaries, plus a set of template names already loaded into it. init must run first; it
 * creates the context and view manager, routes VvMonitor events to FreeBlockTracker, and registers
 * the environment processors that template conditions query. loadTemplateString then
 * Base64-decodes a template string, loads it synchronously and records the name so later calls
 * with that name are skipped.
 */
package com.alibaba.intl.android.freeblock.engine.vv;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.intl.android.freeblock.engine.core.ICore;
import com.alibaba.intl.android.freeblock.monitor.FreeBlockTracker;
import com.tmall.wireless.vaf.expr.parser.condition.env.EnvProcessorFactory;
import com.tmall.wireless.vaf.expr.parser.condition.env.MemoryEnvProcessor;
import com.tmall.wireless.vaf.expr.parser.condition.env.ScreenWidthEnvProcessor;
import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.framework.ViewManager;
import com.tmall.wireless.vaf.virtualview.monitor.IMonitorAdapter;
import com.tmall.wireless.vaf.virtualview.monitor.VvMonitor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class VvCore implements ICore {

  /**
   * Created lazily by getInstance and reused for every later call.
   */
  private static VvCore sInstance;

  /**
   * Read only inside init, so it must be set before init runs to register the memory environment
   * processor.
   */
  public static boolean enableVvMemoryEnv = false;

  private VvCore() {
  }

  public static VvCore getInstance() {
    if (sInstance == null) {
      sInstance = new VvCore();

    }

    return sInstance;
  }

  private VafContext mCoreVafContext;

  private ViewManager mCoreViewManager;

  /**
   * Names whose binaries loaded with a positive result; stays null until init runs.
   */
  private Set<String> mLoadedTemplates;

  @Override
  public boolean support(String name) {
    return true;
  }

  public boolean alreadyLoaded(final String templateName) {
    // Before init the set is null, so every name reports as not loaded.
    return mLoadedTemplates != null ? mLoadedTemplates.contains(templateName) : false;
  }

  @Override
  public void init(Context context) {
    // Starting a new set means every template is loaded again after another init call.
    mLoadedTemplates = new HashSet<>();

    Context applicationContext = context.getApplicationContext();
    mCoreVafContext = new VafContext(applicationContext, true);
    mCoreViewManager = mCoreVafContext.getViewManager();
    mCoreViewManager.init(applicationContext);
    VvMonitor.getInstance().setMonitorAdapter(new IMonitorAdapter() {
      @Override
      public void monitor(String eventName, HashMap<String, String> args) {
        FreeBlockTracker.track(eventName, args);
      }
    });

    // The memory snapshot is taken once here, so env_mem reports the low-memory flag as it was at
    // init time, not at evaluation time.
    if (enableVvMemoryEnv) {
      final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
      ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
      // Without an ActivityManager the MemoryInfo keeps its default values.
      if (activityManager != null) {
        activityManager.getMemoryInfo(memoryInfo);
      }
      EnvProcessorFactory.registerEnvProcessor("env_mem", new MemoryEnvProcessor() {
        @Override
        public boolean isLowFreeMemory() {
          return memoryInfo.lowMemory;
        }
      });
    }

    EnvProcessorFactory.registerEnvProcessor("env_sw", new ScreenWidthEnvProcessor() {
      @Override
      public int getScreenWidth() {
        // Reads the configuration on each call, so the width follows later configuration changes.
        return applicationContext.getApplicationContext().getResources().getConfiguration().screenWidthDp;
      }
    });
  }

  @Override
  public void loadTemplateString(String templateName, String templateString) {
    // Empty strings and names already in the set are skipped without any work.
    if (!TextUtils.isEmpty(templateString) && !alreadyLoaded(templateName)) {
      try {
        byte[] binBuffer = Base64.decode(templateString, Base64.DEFAULT);

        // Only a positive result records the name, so a template that failed to load can be
        // retried by a later call.
        if (mCoreViewManager.loadBinBufferSync(binBuffer) > 0) {
          mLoadedTemplates.add(templateName);
        }
      } catch (Throwable e) {
        // Any Throwable from decoding or loading is reported under the same reason, and the name
        // stays unrecorded.
        VvMonitor.getInstance().trackLoadBinFailed(templateName, "bad_base-64");
      }

    }
  }

}
