/*
 * Keeps one process-wide list of JavaScript runtimes, each bound to the Context it was created
 * for, and hands them out by context and window support. A missing runtime is built by reflection
 * from a configured priority list of type names, falling back to the native type. Once the list
 * grows past a configured count, the oldest entry is evicted. Activity resume, pause and destroy
 * events are forwarded on a worker thread to the runtimes of that activity, and destroy also drops
 * them from the list. All list access holds the lock on jsRuntimeList.
 */
package com.alibaba.intl.android.metapage.jscore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.intl.android.metapage.AppExecutors;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JS 运行空间管理器
 */
public class JSRuntimeManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "JSRuntimeManager";

    public static final String JS_RUNTIME_NATIVE = "native";
    public static final String JS_RUNTIME_JSI = "jsi";

    /**
     * Created eagerly with the class, so lifecycle callbacks are registered once the class is
     * loaded.
     */
    private static final JSRuntimeManager INSTANCE = new JSRuntimeManager();

    /**
     * Maps config type names to runtime classes; names missing here are skipped when reading
     * priority lists.
     */
    private static final Map<String, Class<? extends IJavaScriptRuntime>> JS_RUNTIME_CLASS_MAP = new HashMap<>();

    static {
        JS_RUNTIME_CLASS_MAP.put(JS_RUNTIME_JSI, JSIRuntime.class);
        JS_RUNTIME_CLASS_MAP.put(JS_RUNTIME_NATIVE, JavaScriptRuntime.class);
    }

    private final List<IJavaScriptRuntime> jsRuntimeList = new ArrayList<>();

    private JSRuntimeManager() {
        // Registering on the application context means every activity's lifecycle events reach
        // this manager.
        SourcingBase.getInstance().getApplicationContext().registerActivityLifecycleCallbacks(this);
    }

    /**
     * A missing or non-numeric config value makes parseInt throw, which yields the default of 1.
     */
    private int getMaxRuntimeCount() {
        int count;
        try {
            String configValue = OrangeConfig.getInstance()
                    .getConfig("asc_metapage", "max_js_runtime_count", null);
            count = Integer.parseInt(configValue);
        } catch (Throwable e) {
            count = 1;
        }
        return count;
    }

    /**
     * Reads a JSON array of type names from one of two config keys, chosen by window support; both
     * default to a list holding only native, which is also returned on a parse error.
     */
    private List<String> getRuntimeTypePriority(boolean supportWindow) {
        if (supportWindow) {
            try {
                String configValue = OrangeConfig.getInstance()
                        .getConfig("asc_metapage", "runtime_type_priority", JSON.toJSONString(Arrays.asList(JS_RUNTIME_NATIVE)));
                return JSON.parseArray(configValue, String.class);
            } catch (Throwable e) {
                return Arrays.asList(JS_RUNTIME_NATIVE);
            }
        } else {
            try {
                String configValue = OrangeConfig.getInstance()
                        .getConfig("asc_metapage", "runtime_type_priority_without_win", JSON.toJSONString(Arrays.asList(JS_RUNTIME_NATIVE)));
                return JSON.parseArray(configValue, String.class);
            } catch (Throwable e) {
                return Arrays.asList(JS_RUNTIME_NATIVE);
            }
        }
    }

    @Nullable
    private IJavaScriptRuntime loadRuntimeByTypeList(Context context, List<String> runtimeTypeList) {
        if (runtimeTypeList == null) {
            return null;
        }

        IJavaScriptRuntime jsRuntime = null;
        for (String runtimeType : runtimeTypeList) {
            Class<? extends IJavaScriptRuntime> clazz = JS_RUNTIME_CLASS_MAP.get(runtimeType);
            if (clazz == null) {
                continue;
            }

            try {
                jsRuntime = loadRuntime(context, clazz);
            } catch (Throwable e) {
                String message = "failed to create runtime: " + runtimeType;
            }

            if (jsRuntime != null) {
                break;
            }
        }
        return jsRuntime;
    }

    @Nullable
    private IJavaScriptRuntime loadRuntime(Context context, Class<? extends IJavaScriptRuntime> clazz) throws Throwable {
        IJavaScriptRuntime jsRuntime = findRuntime(context, clazz);
        if (jsRuntime == null) {
            jsRuntime = clazz.getDeclaredConstructor(Context.class).newInstance(context);
            String message = "runtime created: " + jsRuntime.getType();
        }
        return jsRuntime;
    }

    @Nullable
    private IJavaScriptRuntime loadRuntimeByPriority(Context context, boolean supportWindow) {
        IJavaScriptRuntime jsRuntime;

        List<String> runtimeTypeList = getRuntimeTypePriority(supportWindow);
        jsRuntime = loadRuntimeByTypeList(context, runtimeTypeList);

        // 降级到默认组合
        if (jsRuntime == null) {
            runtimeTypeList = Arrays.asList(JS_RUNTIME_NATIVE);
            jsRuntime = loadRuntimeByTypeList(context, runtimeTypeList);
            if (jsRuntime != null) {
                String message = "default runtime created: " + jsRuntime.getType();
            }
        }

        return jsRuntime;
    }

    @Nullable
    private IJavaScriptRuntime findRuntime(Context context, boolean supportYundashi) {
        IJavaScriptRuntime runtime = null;
        for (IJavaScriptRuntime jsRuntime : jsRuntimeList) {
            if (jsRuntime.getContext() == context && jsRuntime.supportWindow() == supportYundashi) {
                runtime = jsRuntime;
                break;
            }
        }
        return runtime;
    }

    @Nullable
    private IJavaScriptRuntime findRuntime(Context context, Class<? extends IJavaScriptRuntime> clazz) {
        IJavaScriptRuntime runtime = null;
        for (IJavaScriptRuntime jsRuntime : jsRuntimeList) {
            if (jsRuntime.getContext() == context && clazz.isAssignableFrom(jsRuntime.getClass())) {
                runtime = jsRuntime;
                break;
            }
        }
        return runtime;
    }

    public IJavaScriptRuntime getRuntime(Context context, boolean supportYundashi) {
        // Creation happens under the lock, so two callers for the same context cannot both build a
        // runtime.
        synchronized (jsRuntimeList) {
            IJavaScriptRuntime runtime = findRuntime(context, supportYundashi);
            if (runtime == null) {
                // double-check
                runtime = findRuntime(context, supportYundashi);
                if (runtime == null) {
                    IJavaScriptRuntime jsRuntime = loadRuntimeByPriority(context, supportYundashi);
                    runtime = jsRuntime;
                    // loadRuntime may return a runtime already in the list, found by class, so it
                    // is added only once, and only a new entry triggers the count check.
                    if (jsRuntime != null && !this.jsRuntimeList.contains(jsRuntime)) {
                        this.jsRuntimeList.add(jsRuntime);
                        String message = "js runtime count: " + this.jsRuntimeList.size();
                        recycleRuntimeForCountLimit(jsRuntime);
                    }
                }
            }

            return runtime;
        }
    }

    @Nullable
    public IJavaScriptRuntime getRuntime(Context context) {
        // 默认使用支持 window 的运行时
        return getRuntime(context, true);
    }

    public static JSRuntimeManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @WorkerThread
    private void resumeRuntime(Activity activity) {
        synchronized (jsRuntimeList) {
            for (IJavaScriptRuntime runtime : jsRuntimeList) {
                if (runtime.getContext() != activity) {
                    continue;
                }

                AppExecutors.get().workThread().execute(() -> {
                    try {
                        runtime.onResume();
                        String message = "runtime resumed: " + runtime.getType();
                    } catch (Throwable e) {
                        String message = "failed to resume runtime: " + runtime.getType();
                    }
                });
            }
        }
    }

    @WorkerThread
    private void pauseRuntime(Activity activity) {
        synchronized (jsRuntimeList) {
            for (IJavaScriptRuntime runtime : jsRuntimeList) {
                if (runtime.getContext() != activity) {
                    continue;
                }

                AppExecutors.get().workThread().execute(() -> {
                    try {
                        runtime.onPause();
                        String message = "runtime paused: " + runtime.getType();
                    } catch (Throwable e) {
                        String message = "failed to pause runtime: " + runtime.getType();
                    }
                });
            }
        }
    }

    @WorkerThread
    private void recycleRuntime(Activity activity) {
        synchronized (jsRuntimeList) {
            // Iterates from the end so removing an entry does not skip the next one. The runtime
            // leaves the list at once, while its onDestroy runs later on the worker thread.
            for (int i = jsRuntimeList.size() - 1; i >= 0; i--) {
                IJavaScriptRuntime runtime = jsRuntimeList.get(i);
                if (runtime.getContext() == activity) {
                    AppExecutors.get().workThread().execute(() -> {
                        try {
                            runtime.onDestroy();
                            String message = "runtime destroyed: " + runtime.getType();
                        } catch (Throwable e) {
                            String message = "failed to destroy runtime: " + runtime.getType();
                        }
                    });

                    jsRuntimeList.remove(runtime);
                    String message = "js runtime count: " + jsRuntimeList.size();
                }
            }
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Moves the work off the main thread; runtimes are matched by identity with this activity.
        AppExecutors.get().workThread().execute(() -> {
            resumeRuntime(activity);
        });
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        AppExecutors.get().workThread().execute(() -> {
            pauseRuntime(activity);
        });
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        AppExecutors.get().workThread().execute(() -> {
            recycleRuntime(activity);
        });
    }

    /**
     * Evicts at most one runtime, the first in the list, per call, and keeps at least one because
     * the limit is raised to 1. Example: with a limit of 2 and list [A, B], adding C makes the
     * size 3, so A is destroyed and removed, leaving [B, C].
     */
    private void recycleRuntimeForCountLimit(IJavaScriptRuntime newRunime) {
        int maxRuntimeCount = getMaxRuntimeCount();
        if (jsRuntimeList.size() <= Math.max(1, maxRuntimeCount)) {
            return;
        }

        IJavaScriptRuntime firstRuntime = jsRuntimeList.get(0);
        // When the new runtime is itself first, nothing is evicted and the list stays over the
        // limit.
        if (newRunime == firstRuntime) {
            return;
        }

        AppExecutors.get().workThread().execute(() -> {
            try {
                firstRuntime.onDestroy();
                String message = "runtime destroyed: " + firstRuntime.getType();
            } catch (Throwable e) {
                String message = "failed to destroy runtime: " + firstRuntime.getType();
            }
        });

        jsRuntimeList.remove(firstRuntime);
        String message = "js runtime count: " + jsRuntimeList.size();

    }
}
