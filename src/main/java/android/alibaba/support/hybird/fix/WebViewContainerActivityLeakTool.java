/*
 * Releases a destroyed activity that a platform gesture-boost singleton still references, on
 * devices of two specific build brands. registerActivityListenerAsync checks the brand first. It
 * then runs detection on a background queue: read the system build.prop, require the level under
 * KEY_EMUI_API_LEVEL to be at least 11, and confirm the singleton class and its static field
 * resolve by reflection. The answer is cached in the static isHuaWeiLeak. Only when it is true are
 * lifecycle callbacks registered, and their onActivityDestroyed uses reflection to null the
 * singleton's mContext when that context leads to the destroyed activity.
 */
package android.alibaba.support.hybird.fix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * WebviewContainerActivity华为手机内存释放
 */
public class WebViewContainerActivityLeakTool {

    /**
     * The value under this build.prop key must parse as an integer of at least 11 for the
     * workaround to be enabled.
     */
    private static final String KEY_EMUI_API_LEVEL  = "ro.build.hw_emui_api_level";

    /**
     * Tri-state cache: null means detection has not run yet; after the first isHuaWeiLeak call it
     * holds the computed answer.
     */
    static Boolean isHuaWeiLeak = null;

    /**
     * Reads the singleton from the static field, then its mContext instance field, and clears
     * mContext only if isLeaked finds the given activity in its wrapper chain, so a context from
     * another activity is left untouched. Any reflection failure, such as a missing class or
     * renamed field, is caught and printed, and nothing is changed.
     */
    @SuppressLint("PrivateApi")
    public static void fixHuaWeiMemoryLeak(Activity context){
        try {
            Class c = Class.forName("android.gestureboost.GestureBoostManager");
            Field f = c.getDeclaredField("sGestureBoostManager");
            f.setAccessible(true);
            // The field is static, so the object passed to get is ignored.
            Object gestureBoostManager = f.get(c);
            Field field = c.getDeclaredField("mContext");
            field.setAccessible(true);
            Context mContext = (Context)field.get(gestureBoostManager);;
            // 防止华为自己页面引起的泄漏
            if(isLeaked(mContext,context)){
                // Dropping the reference lets the destroyed activity be garbage collected.
                field.set(gestureBoostManager,null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when build.prop is missing or unreadable (properties stay empty), when the
     * level is absent or not an integer (EMUI_SDK_INT stays null), or when it is below 11.
     */
    @SuppressLint("PrivateApi")
    private static boolean isEMUILeak(Application context) {
        boolean isEMUI = false;
        Properties properties = new Properties();
        File file = new File(Environment.getRootDirectory(), "build.prop");
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                properties.load(fis);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Integer EMUI_SDK_INT = null;
        if (properties.containsKey(KEY_EMUI_API_LEVEL)) {
            String verionName = properties.getProperty(KEY_EMUI_API_LEVEL);
            try {
                EMUI_SDK_INT = Integer.parseInt(verionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (EMUI_SDK_INT != null) {
            if (EMUI_SDK_INT >= 11) {
                try {
                    // These lookups only prove that the class and the field exist; if either is
                    // absent, the exception skips setting isEMUI.
                    Class c = Class.forName("android.gestureboost.GestureBoostManager");
                    Field f = c.getDeclaredField("sGestureBoostManager");
                    isEMUI = true;
                } catch (Exception e) {
                }
            }
        }
        return isEMUI;
    }

    /**
     * Runs the file and reflection checks once per process and serves later calls from the cache.
     */
    private static boolean isHuaWeiLeak(Application context) {
        if (isHuaWeiLeak == null) {
            isHuaWeiLeak = isEMUILeak(context);
        }
        return isHuaWeiLeak;
    }

    /**
     * Walks down the ContextWrapper chain through getBaseContext, comparing each context with the
     * activity by identity. For example, a wrapper around the activity recurses once and returns
     * true. A null context, or a non-wrapper that is not the activity, ends the walk with false.
     */
    public static boolean isLeaked(Context baseContext, Activity context) {
        boolean leaked = false;
        if (baseContext == null) {
            leaked = false;
        } else if (baseContext == context) {
            leaked = true;
        } else if (baseContext instanceof ContextWrapper) {
            leaked = isLeaked(((ContextWrapper) baseContext).getBaseContext(), context);
        }
        return leaked;
    }

    public static void registerActivityListenerAsync(final Application application) {
        String brand = Build.BRAND;
        // The brand is compared case-insensitively; any other brand returns here without reading
        // files or registering anything.
        if(!"Huawei".equalsIgnoreCase(brand)&&!"HONOR".equalsIgnoreCase(brand)){
            return;
        }
        // Detection reads a file, so it runs on the database queue, and registration happens in
        // the success callback.
        Async.on(new Job<Boolean>() {
            @Override
            public Boolean doJob() throws Exception {
                return isHuaWeiLeak(application);
            }
        }).success(new Success<Boolean>() {
            @Override
            public void result(Boolean aBoolean) {
                // The null check guards the unboxing before registration; each call that reaches
                // this point registers another listener.
                if (aBoolean != null && aBoolean) {
                    registerActivityListener(application);
                }
            }
        }).fire(Queues.obtainDatabaseQueue());
    }

    private static void registerActivityListener(final Application application) {
        /**
         * 注册Activity生命周期的回调
         */
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // 不需要处理
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // 不需要处理
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // 不需要处理
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // 不需要处理
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // 不需要处理
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                // 不需要处理
            }

            // Destruction is the point at which the activity must no longer be referenced, so the
            // singleton's context is checked and cleared here.
            @Override
            public void onActivityDestroyed(Activity activity) {
                // 修复华为手机的内存泄漏问题
                WebViewContainerActivityLeakTool.fixHuaWeiMemoryLeak(activity);
            }
        });
    }
}
