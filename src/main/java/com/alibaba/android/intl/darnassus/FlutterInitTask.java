/*
 * Starts the Flutter engine through FlutterBoost lazily, after the app's first screen has settled.
 * setupBeforeFirstActivityStartup installs a one-shot lifecycle callback whose first resumed
 * activity schedules preWarmUp, either after a home-startup broadcast or after a 5-second delay
 * and an idle main loop; seller apps instead warm up from run() and set the first-activity flag
 * from a 500 ms delayed task. preWarmUp starts the Flutter loader with a Dart VM warm-up, and its
 * warm-up callback together with the first-activity flag gate initAfterWarmUp, which calls init.
 * init sets up FlutterBoost with a delegate that forwards route pushes to the app Router,
 * broadcasts FLUTTER_INITED when the engine starts, and registers PowerImage loaders. The static
 * flags are shared across all these steps, and mHandler must exist before any of them run.
 */
package com.alibaba.android.intl.darnassus;

import android.alibaba.support.util.LogUtil;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.task.annotation.StartupTask;
import android.nirvana.core.task.annotation.StartupTaskFlowEnum;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.intl.darnassus.activity.DarnassusActivity;
import com.alibaba.android.intl.darnassus.power_image.PowerImageFileLoader;
import com.alibaba.android.intl.darnassus.power_image.PowerImageFlutterAssetLoader;
import com.alibaba.android.intl.darnassus.power_image.PowerImageNativeAssetLoader;
import com.alibaba.android.intl.darnassus.power_image.PowerImageNetworkLoader;
import com.alibaba.android.intl.darnassus.utils.FlutterUtils;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.framework.loader.Task;
import com.idlefish.flutterboost.ASCBoostLifecycleCallback;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.FlutterBoostSetupOptions;
import com.taobao.power_image.loader.PowerImageLoader;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.embedding.loader.FlutterLibraryLoader;

import java.io.Serializable;
import java.util.Map;

/**
 * Startup task whose run() does work only in pre-init mode; in every other case the lifecycle
 * callback from setupBeforeFirstActivityStartup drives warm-up and init.
 */
@StartupTask(
        name = "FlutterInitTask",
        taskFlow = StartupTaskFlowEnum.BUSINESS_ASYNC,
        processMode = 15,
        crashWhenException = false
)
public class FlutterInitTask extends Task {

    private static final String TAG = "FlutterInitTask";

    /**
     * Local broadcast action sent from the FlutterBoost onStart callback once the engine has
     * started.
     */
    public static final String FLUTTER_INITED = "flutter_inited";

    /**
     * Volatile so that the unsynchronized first checks in init and preWarmUp see a value written
     * under mLock by another thread.
     */
    private static volatile boolean hasInit = false;
    private static boolean hasSetupBeforeFirstActivity = false;
    /**
     * initAfterWarmUp proceeds only when this and isHasWarmUp are both true; non-seller apps set
     * it on the first resumed activity, and seller apps set it from a 500 ms delayed task.
     */
    private static boolean isFirstActivityLaunch = false;
    /**
     * Set by the Dart VM warm-up callback registered in preWarmUp.
     */
    private static boolean isHasWarmUp = false;
    /**
     * Monitor for the double-checked locking in init.
     */
    private final static Object mLock = new Object();
    /**
     * Kept in a field so the receiver can unregister itself after its first delivery.
     */
    private static BroadcastReceiver mHomeStartupFinishReceiver = null;
    /**
     * Main-looper handler created in setupBeforeFirstActivityStartup; run, preWarmUp and
     * initAfterWarmUp all post to it, so that method must be called first.
     */
    private static Handler mHandler = null;

    /**
     * Kept in a field so the callback can unregister itself after the first resumed activity.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = null;

    private static boolean isSeller = false;

    /**
     * True only for seller apps; then run() starts warm-up at task time and initAfterWarmUp calls
     * init without the extra 5-second idle delay.
     */
    private static boolean isPreInit = false;

    /**
     * Base name that getSoPath wraps as lib<name>.so.
     */
    private static final String SO_LIBRARY_NAME = "app";

    /**
     * Turns a route argument map into a Bundle, returning null for a null map. Integer, Long,
     * Float, Double and String are all Serializable, so they are tested first to land in typed
     * slots; other Serializable values such as Boolean go through putSerializable. A null value
     * fails every instanceof and is stored as the string "null". Example: {"id": 5, "flag": true,
     * "x": null} gives putInt("id", 5), putSerializable("flag", true) and putString("x", "null").
     */
    private static Bundle getBundleByMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        Bundle b = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry == null) {
                continue;
            }
            Object o = entry.getValue();
            if (o instanceof String) {
                b.putString(entry.getKey(), (String) o);
            } else if (o instanceof Integer) {
                b.putInt(entry.getKey(), (Integer) o);
            } else if (o instanceof Long) {
                b.putLong(entry.getKey(), (Long) o);
            } else if (o instanceof Float) {
                b.putFloat(entry.getKey(), (Float) o);
            } else if (o instanceof Double) {
                b.putDouble(entry.getKey(), (Double) o);
            } else if (o instanceof Serializable) {
                b.putSerializable(entry.getKey(), (Serializable) o);
            } else {
                b.putString(entry.getKey(), String.valueOf(o));
            }
        }
        return b;
    }


    /**
     * Sets up FlutterBoost once. The lock-free check skips the monitor after success, and the
     * second check inside the lock stops two racing callers from both running setup.
     */
    public static void init() {
        if (hasInit) {
            return;
        }
        synchronized (mLock) {
            if (hasInit) {
                return;
            }
            // Stays null when the release key is empty, so no shell arguments are passed.
            // Otherwise two arguments are built, the second like
            // "--aot-shared-library-name=<nativeLibraryDir>/libapp.so".
            String[] sArgs = null;
            try {
                String releaseHummerKey = SourcingBase.getInstance().getRuntimeContext().getReleaseHummerKey();
                if (!TextUtils.isEmpty(releaseHummerKey)) {
                    String key = "--user-authorization-code=" + releaseHummerKey;
                    String soName = "--aot-shared-library-name=" + getSoPath();
                    sArgs = new String[]{key, soName};
                }
                Application application = SourcingBase.getInstance().getApplicationContext();
                FlutterBoostSetupOptions.Builder builder = new FlutterBoostSetupOptions.Builder();
                if (sArgs != null) {
                    builder.shellArgs(sArgs);
                }
                builder.shouldOverrideBackForegroundEvent(true);
                FlutterBoostSetupOptions setupOptions = builder.build();
                // The same options object is given to FlutterLibraryLoader and to setup below, so
                // both see the same shell arguments.
                FlutterLibraryLoader.getInstance().setSetupOptions(setupOptions);
                FlutterBoost.instance().setup(application, new FlutterBoostDelegate() {
                    @Override
                    public void pushFlutterRoute(FlutterBoostRouteOptions options) {
                        // In debug or hook builds any push through this delegate fails with
                        // IllegalStateException; otherwise the page is opened through the app
                        // Router.
                        if (FlutterUtils.isDebugOrHook()) {
                            throw new IllegalStateException("pushFlutterRoute should not invoke, pageName[" + options.pageName() + "]!!!!!!");
                        }
                        // Pages are opened from FlutterBoost's current activity; if there is none,
                        // the push is dropped silently.
                        Activity topActivity = FlutterBoost.instance().currentActivity();
                        if (topActivity == null) {
                            return;
                        }
                        String pageName = options.pageName();
                        int requestCode = options.requestCode();
                        Map arguments = options.arguments();
                        Bundle arg1 = null;
                        Bundle exts = null;
                        // The "params" entry becomes the page argument bundle and "exts" the
                        // extras bundle; a missing key gives a null bundle through getBundleByMap.
                        if (arguments != null) {
                            arg1 = getBundleByMap((Map<String, Object>) arguments.get("params"));
                            exts = getBundleByMap((Map<String, Object>) arguments.get("exts"));
                        }
                        ActionContext context = new ActionContext(topActivity, pageName, arg1, requestCode, exts);
                        // A nonzero requestCode opens the page for result so the result returns to
                        // topActivity; 0 means a plain jump.
                        if (requestCode != 0) {
                            Router.getInstance().getRouteApi().jumpPageForResult(context);
                        }else {
                            Router.getInstance().getRouteApi().jumpPage(context);
                        }
                    }

                    @Override
                    public void pushNativeRoute(FlutterBoostRouteOptions options) {
                        if (FlutterUtils.isDebugOrHook()) {
                            throw new IllegalStateException("pushNativeRoute should not invoke, pageName[" + options.pageName() + "]!!!!!!");
                        }
                        if (options == null) {
                            return;
                        }
                        Activity topActivity = FlutterBoost.instance().currentActivity();
                        if (topActivity == null) {
                            return;
                        }
                        String pageName = options.pageName();
                        int requestCode = options.requestCode();
                        Map arguments = options.arguments();
                        Bundle arg1 = null;
                        Bundle exts = null;
                        if (arguments != null) {
                            arg1 = getBundleByMap((Map<String, Object>) arguments.get("params"));
                            exts = getBundleByMap((Map<String, Object>) arguments.get("exts"));
                        }
                        ActionContext context = new ActionContext(topActivity, pageName, arg1, requestCode, exts);
                        if (requestCode != 0) {
                            Router.getInstance().getRouteApi().jumpPageForResult(context);
                        }else {
                            Router.getInstance().getRouteApi().jumpPage(context);
                        }
                    }

                    @Override
                    public boolean popRoute(FlutterBoostRouteOptions options) {
                        return false;
                    }
                }, new FlutterBoost.Callback() {
                    @Override
                    public void onStart(FlutterEngine engine) {
                        if (FlutterUtils.isDebugOrHook()) {
                            new StringBuilder().append("Darnassus.onStart--------------->>>FlutterEngine: ").append(engine);
                        }
                        engine.getPlugins();
                        ASCBoostLifecycleCallback.instance().onBoostSetup(true);
                        Intent intent = new Intent(FLUTTER_INITED);
                        LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).sendBroadcast(intent);
                    }
                }, setupOptions);

                // Registers four PowerImage loaders under the keys "network", "nativeAsset",
                // "asset" and "file", each built with the application context.
                PowerImageLoader.getInstance().registerImageLoader(new PowerImageNetworkLoader(SourcingBase.getInstance().getApplicationContext()), "network");
                PowerImageLoader.getInstance().registerImageLoader(new PowerImageNativeAssetLoader(SourcingBase.getInstance().getApplicationContext()), "nativeAsset");
                PowerImageLoader.getInstance().registerImageLoader(new PowerImageFlutterAssetLoader(SourcingBase.getInstance().getApplicationContext()), "asset");
                PowerImageLoader.getInstance().registerImageLoader(new PowerImageFileLoader(SourcingBase.getInstance().getApplicationContext()), "file");
                // Set only after every step above has succeeded; if any step throws, hasInit stays
                // false and the next init call repeats the whole setup.
                hasInit = true;
            } catch (Throwable tr) {
                // In debug, HTTPS-hook or monkey runs the failure is rethrown to the caller;
                // otherwise it is logged and swallowed.
                if (SourcingBase.getInstance().getRuntimeContext().isDebug() ||
                        SourcingBase.getInstance().getRuntimeContext().isHttpsHook() ||
                        SourcingBase.getInstance().getRuntimeContext().isMonkeyEnable()) {
                    throw tr;
                }
                tr.printStackTrace();
                Log.e("flutter", "sdlu router FlutterInitTask: " + tr.toString());
            } finally {
                // In finally, so threads waiting on mLock are woken whether setup succeeded or
                // failed.
                mLock.notifyAll();
            }
        }

    }

    /**
     * Runs init only once both the VM warm-up and the first-activity flag are done; it is called
     * from each of those events, so whichever comes second triggers init. Without pre-init the
     * call waits 5 seconds and then for the next idle moment.
     */
    private static void initAfterWarmUp() {
        if (isHasWarmUp && isFirstActivityLaunch) {
            if (!isPreInit) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d(TAG, "add initAfterWarmUp task in queueIdle ");
                        // Looper.myQueue() is the main queue here because the runnable was posted
                        // to the main-looper handler; returning false removes the idle handler
                        // after one run.
                        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                            @Override
                            public boolean queueIdle() {
                                init();
                                return false;
                            }
                        });
                    }
                }, 5 * 1000L);
            } else {
                init();
            }
        }
    }

    /**
     * Starts Flutter loading in the background and registers the warm-up callback that later leads
     * to init; does nothing once init has succeeded.
     */
    private static void preWarmUp() {
        if (hasInit) {
            return;
        }
        FlutterInjector.instance().flutterLoader();
        // The callback is posted to mHandler when the Dart VM warm-up finishes, records it and
        // retries the init gate.
        FlutterLoader.registerWarmUpDartVMCallback(mHandler, new Runnable() {
            @Override
            public void run() {
                isHasWarmUp = true;
                initAfterWarmUp();
            }
        });
        Application applicationContext = SourcingBase.getInstance().getApplicationContext();
        FlutterInjector.instance().flutterLoader().startInitialization(applicationContext);
        // Passes --warm-up-dart-vm plus the same library path and authorization-code arguments
        // that init uses; the completion runnable is empty, so progress is observed only through
        // the warm-up callback.
        FlutterInjector.instance().flutterLoader().ensureInitializationCompleteAsync(
                applicationContext,
                new String[]{"--warm-up-dart-vm", "--aot-shared-library-name=" + getSoPath(), "--user-authorization-code=" + SourcingBase.getInstance().getRuntimeContext().getReleaseHummerKey()},
                mHandler,
                new Runnable() {
                    @Override
                    public void run() {
                    }
                }
        );
        // Hands the started loader to FlutterLibraryLoader.
        FlutterLibraryLoader.getInstance().setFlutterLoader(FlutterInjector.instance().flutterLoader());
    }

    /**
     * Synchronized and guarded by hasSetupBeforeFirstActivity, so repeated calls register nothing
     * more; it must run before run() because it creates mHandler.
     */
    public synchronized static void setupBeforeFirstActivityStartup(Application application) {
        if (hasSetupBeforeFirstActivity) {
            return;
        }

        // Registered for the life of the app, unlike lifecycleCallbacks below, which removes
        // itself.
        application.registerActivityLifecycleCallbacks(ASCBoostLifecycleCallback.instance());
        hasSetupBeforeFirstActivity = true;

        // The assignment inside the condition stores the seller flag, and a seller app switches to
        // pre-init mode.
        if (isSeller = SourcingBase.getInstance().getRuntimeContext().isSellerApp()) {
            isPreInit = true;
        }
        mHandler = new Handler(Looper.getMainLooper());
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                LogUtil.d(TAG, "FirstActivityLaunch");
                // Seller apps leave this flag to the 500 ms task below, so init waits at least
                // that long after the first screen.
                if (!isSeller) {
                    isFirstActivityLaunch = true;
                }
                // The home screen is matched by a class-name substring, and warm-up then waits for
                // the "home_startup_finished" local broadcast.
                if (activity.getComponentName().getClassName().contains("ActivityMainMaterial")) {
                    LogUtil.d(TAG, "ActivityMainMaterial Launch");
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("home_startup_finished");
                    mHomeStartupFinishReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            LogUtil.d(TAG, "mHomeStartupFinishReceiver Launch");
                            // After the broadcast, warm-up runs at the first idle moment after a
                            // 5-second delay.
                            if (intent != null && intent.getAction().equalsIgnoreCase("home_startup_finished")) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.d(TAG, "add preWarmup task in queueIdle");
                                        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                                            @Override
                                            public boolean queueIdle() {
                                                LogUtil.d(TAG, "run preWarmup task in queueIdle");
                                                preWarmUp();
                                                return false;
                                            }
                                        });
                                    }
                                }, 5 * 1000L);
                            }
                            // Unregistered after the first delivery whatever its action, so later
                            // broadcasts schedule nothing.
                            if (mHomeStartupFinishReceiver != null) {
                                LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).unregisterReceiver(mHomeStartupFinishReceiver);
                            }
                        }
                    };
                    LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).registerReceiver(
                            mHomeStartupFinishReceiver,
                            filter
                    );
                } else if (!(activity instanceof DarnassusActivity)) {
                    LogUtil.d(TAG, "OtherActivity Launch");
                    if (!isSeller) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d(TAG, "add preWarmup task in queueIdle ");
                                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                                    @Override
                                    public boolean queueIdle() {
                                        LogUtil.d(TAG, "run preWarmup task in queueIdle");
                                        preWarmUp();
                                        return false;
                                    }
                                });
                            }
                        }, 5 * 1000L);
                    } else {
                        // Seller path: warm-up was already started from run(), so after 500 ms
                        // only the flag is set; init follows at once if warm-up has finished, or
                        // later from the warm-up callback.
                        mHandler.postDelayed(() -> {
                            isFirstActivityLaunch = true;
                            initAfterWarmUp();
                        }, 500);
                    }
                }
                // Removes this callback so the scheduling above happens once per process.
                if (lifecycleCallbacks != null) {
                    SourcingBase.getInstance().getApplicationContext().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        };
        SourcingBase.getInstance().getApplicationContext().registerActivityLifecycleCallbacks(lifecycleCallbacks);

    }

    /**
     * Acts only in pre-init mode, posting preWarmUp to the main thread through mHandler; in other
     * modes the lifecycle callback starts warm-up.
     */
    @Override
    public void run() {
        if (isPreInit){
            mHandler.post(()-> {
                preWarmUp();
            });
        }
    }

    /**
     * Builds the full path of the AOT library, for example "<nativeLibraryDir>/libapp.so", used by
     * both init and preWarmUp.
     */
    private static String getSoPath() {
        return SourcingBase.getInstance().getApplicationContext().getApplicationInfo().nativeLibraryDir + "/lib" + SO_LIBRARY_NAME + ".so";
    }
}
