package com.alibaba.android.intl.privacy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.android.intl.privacy.interfaces.PrivacyControlInterface;

/**
 * Holds the start of the app until the user has agreed to the privacy terms. While consent is
 * missing the application skips its start, and every activity that would open is replaced by the
 * app's privacy startup activity, which shows the privacy dialog. Once the user agrees, the app
 * is started again from its main activity in a fresh process, so its whole start runs.
 */
public class PrivacyInterceptor {
    private static final String TAG = "PrivacyInterceptor";

    private static PrivacyControlInterface sControl;
    private static boolean sIntercepting = false;

    public static void init(PrivacyControlInterface control) {
        sControl = control;
    }

    public static PrivacyControlInterface getControl() {
        return sControl;
    }

    /**
     * True while consent is missing; false without a control.
     */
    public static boolean isNeedShowPrivacyDialog(Context context) {
        if (sControl == null || context == null) {
            return false;
        }
        try {
            return sControl.isNeedShowPrivacyDialog(context);
        } catch (Throwable t) {
            Log.e(TAG, "isNeedShowPrivacyDialog", t);
            return false;
        }
    }

    /**
     * When consent is missing, sends every activity that opens to the privacy startup activity
     * and returns true: the caller then stops its own start.
     */
    public static boolean intercept(Context context) {
        if (!isNeedShowPrivacyDialog(context)) {
            return false;
        }
        Context appContext = context.getApplicationContext();
        if (!(appContext instanceof Application) || sIntercepting) {
            return true;
        }
        sIntercepting = true;
        ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                if (isPrivacyActivity(activity) || !isNeedShowPrivacyDialog(activity)) {
                    return;
                }
                Intent intent = new Intent(activity, sControl.getPrivacyStartupActivityClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.finish();
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    onActivityPreCreated(activity, savedInstanceState);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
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
        });
        return true;
    }

    /**
     * Keeps the consent, then opens the main activity in a new task and ends this process, whose
     * start was skipped; the main activity's process starts afresh.
     */
    public static void agreeAndRestart(Activity activity) {
        if (sControl == null) {
            return;
        }
        sControl.agreePrivacy(activity);
        Intent intent = new Intent(activity, sControl.getDefaultMainActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        Process.killProcess(Process.myPid());
    }

    private static boolean isPrivacyActivity(Activity activity) {
        Class<?> clazz = activity.getClass();
        return sControl == null || clazz == sControl.getPrivacyStartupActivityClass()
                || clazz == sControl.getPrivacyDialogActivityClass();
    }
}
