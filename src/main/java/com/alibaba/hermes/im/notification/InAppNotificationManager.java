/*
 * Shows a short-lived banner at the top of the screen for incoming push messages and removes it
 * again. One shared instance learns the resumed activity through lifecycle callbacks registered in
 * init. showNotification removes any banner already showing, adds a new InAppNotification to a
 * window, may play a sound, and schedules removal after three seconds on a main-thread handler.
 * The banner goes into an application overlay window when the app may draw overlays on Android O
 * and later, otherwise into the current activity's window, and cancelNotification removes it for
 * the timer, taps and activity changes alike.
 */
package com.alibaba.hermes.im.notification;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.msgbox.base.MsgBoxInterface;
import com.alibaba.intl.android.notification.pojo.PushMessage;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.lang.ref.WeakReference;

public class InAppNotificationManager {

    private static final String TAG = "InAppNotificationManager";
    /**
     * Milliseconds the banner stays on screen before the scheduled cancel runs.
     */
    private static final int NORMAL_TIME = 3000;
    private Runnable mCancelRunnable;
    /**
     * Bound to the main looper, so the auto-cancel runs on the UI thread where the window view is
     * removed.
     */
    private Handler sHandler = new Handler(Looper.getMainLooper());
    private InAppNotification mInAppNotification;
    private boolean isShowing;

    /**
     * Recomputed by detectMode on each show; cancel and the lifecycle callbacks act on the last
     * computed value.
     */
    private boolean isOverlayNotification;

    /**
     * Weak, so this process-long singleton does not keep a finished activity alive.
     */
    private WeakReference<Activity> sCurActivityRef;

    private Uri mDingdongSoundUri;

    /**
     * The instance is created once, when Holder is first touched through getInstance.
     */
    public static class Holder {
        private static final InAppNotificationManager INSTANCE = new InAppNotificationManager();

        private Holder() {
        }
    }

    public static InAppNotificationManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Each resume replaces the remembered activity; in activity-window mode a banner
                // from the previous screen is removed because it lives in that screen's window.
                sCurActivityRef = new WeakReference<>(activity);
                if (!isOverlayNotification) {
                    cancelNotification();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // Only a finishing activity triggers removal; an activity merely covered by
                // another keeps the banner until the next resume.
                if (activity.isFinishing() && !isOverlayNotification) {
                    cancelNotification();
                }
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
    }

    /**
     * 悬浮窗模式下总是可以显示；否则需要当前 Activity 存在且未结束、未销毁
     */
    public boolean canShowNotification() {
        if (isOverlayNotification) {
            return true;
        } else if (sCurActivityRef != null) {
            // Example: a remembered activity that has started finishing, or one already collected,
            // makes this return false.
            Activity curActivity = sCurActivityRef.get();
            if (curActivity != null) {
                if (curActivity.isFinishing() || curActivity.isDestroyed()) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }


    @VisibleForTesting
    public void cancelNotification() {
        WindowManager windowManager;
        // The window manager must be the one the view was added with: the application context's
        // for overlay banners, the remembered activity's otherwise.
        if (isOverlayNotification) {
            windowManager = (WindowManager) SourcingBase.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        } else if (sCurActivityRef != null && sCurActivityRef.get() != null && mInAppNotification != null) {
            windowManager = (WindowManager) sCurActivityRef.get().getSystemService(Context.WINDOW_SERVICE);
        } else {
            return;
        }

        // getParent is non-null only while the view is attached, so repeat calls after removal do
        // nothing; removing the runnable stops the timer from firing after a tap or lifecycle
        // cancel.
        if (mInAppNotification != null && mInAppNotification.getParent() != null) {
            windowManager.removeView(mInAppNotification);
            isShowing = false;
            mInAppNotification = null;
            sHandler.removeCallbacks(mCancelRunnable);
        }
    }

    /**
     * 从 Android 6.0（API 级别 23）开始，所有应用都必须拥有 SYSTEM_ALERT_WINDOW 权限 (Manifest.permission.SYSTEM_ALERT_WINDOW)
     * 才能允许使用 TYPE_APPLICATION_OVERLAY
     */
    public void detectMode() {
        if (Build.VERSION.SDK_INT >= 23) {
            // With the overlay permission granted the banner uses overlay mode; without it the
            // activity window is used.
            isOverlayNotification = Settings.canDrawOverlays(SourcingBase.getInstance().getApplicationContext());

        } else {
            isOverlayNotification = false;
        }
    }

    public Uri getDingdongSoundUri() {
        // Built once and cached; the URI points at a raw sound resource inside this app's own
        // package.
        if (mDingdongSoundUri == null) {
            mDingdongSoundUri = Uri.parse("android.resource://" + SourcingBase.getInstance().getApplicationContext().getPackageName() + "/raw/dingdong");
        }
        return mDingdongSoundUri;
    }

    @VisibleForTesting
    public void showFakeNotificationBar(PushMessage pushMessage, final View.OnClickListener pendingIntent) {
        /**
         * Android Status bar notification view is interactive. So best to show notification inside app.
         */
        if (!canShowNotification()) {
            return;
        }
        // canShowNotification above was judged with the previous mode, before detectMode refreshes
        // it here.
        detectMode();

        final WindowManager.LayoutParams lp;
        WindowManager windowManager;

        DisplayMetrics dm = SourcingBase.getInstance().getApplicationContext().getResources().getDisplayMetrics();

        // TYPE_APPLICATION_OVERLAY exists only from O, so on older releases the banner uses the
        // activity window even when overlay drawing is allowed.
        if (isOverlayNotification && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lp = new WindowManager.LayoutParams(dm.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // 不能抢占窗口焦点
                    PixelFormat.TRANSLUCENT);
            windowManager = (WindowManager) SourcingBase.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        } else {
            Activity activity = sCurActivityRef != null ? sCurActivityRef.get() : null;
            if (activity == null) {
                return;
            }
            // Full screen width and content height; the flags let touches outside the banner reach
            // the window below while the banner never takes focus.
            lp = new WindowManager.LayoutParams(dm.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // 不能抢占窗口焦点
                    PixelFormat.TRANSLUCENT);
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        }

        lp.windowAnimations = R.style.InAppPushAnim;
        lp.gravity = Gravity.TOP;

        // Each call builds a new view and overwrites the field, which is why showNotification
        // cancels an existing banner first.
        mInAppNotification = new InAppNotification(SourcingBase.getInstance().getApplicationContext());
        windowManager.addView(mInAppNotification, lp);
        mInAppNotification.show(pushMessage);
        // A tap removes the banner before passing the click to the caller's listener, which may be
        // null.
        mInAppNotification.setOnClickListener(v -> {
            cancelNotification(); // 取消通知

            if (pendingIntent != null) {
                pendingIntent.onClick(v);
            }
        });
    }

    /**
     * Elapsed-realtime of the last sound that passed the 500 ms gap check; starting at zero lets
     * the first call through.
     */
    private long mLastNotifiySoundTime = 0;

    public void showNotification(PushMessage pushMessage, final View.OnClickListener pendingIntent) {
        // Only one banner is kept; a new message replaces the one on screen instead of stacking.
        if (isShowing) {
            cancelNotification();
        }
        showFakeNotificationBar(pushMessage, pendingIntent);

        if (ImUtils.sellerApp()) {
            playSound();
        }

        isShowing = true;
        // A new runnable is created per show, so the removeCallbacks in cancel targets the timer
        // of the current banner.
        mCancelRunnable = new Runnable() {
            @Override
            public void run() {
                cancelNotification();
            }
        };
        sHandler.postDelayed(mCancelRunnable, NORMAL_TIME);
    }

    @VisibleForTesting
    public void playSound() {

        // Example: calls at 1000 ms and 1300 ms give a gap of 300, so the second is dropped; a
        // third at 1600 ms is 600 after the last accepted one and passes.
        boolean gapOverLimit = SystemClock.elapsedRealtime() - mLastNotifiySoundTime > 500;
        if (!gapOverLimit) {
            // 500ms内多次调用，只处理第一次，后续忽略
            return;
        }
        mLastNotifiySoundTime = SystemClock.elapsedRealtime();

        /**
         * 给客户开一个关闭提示音的开关
         */
        boolean msgSoundSwitchOn = MsgBoxInterface.getInstance().isMsgSoundSwitchOn();
        if (ImLog.debug()) {
            ImLog.dPush(TAG, "notifyNotification. msgSoundSwitchOn=" + msgSoundSwitchOn + ",gapOverLimit=" + gapOverLimit);
        }
        /**
         * 免打扰时间段内不播放提示音
         */
        boolean inDisturbArea = MsgBoxInterface.getInstance().isInDisturbArea();
        // The sound plays only when the user's switch is on and the time is outside the
        // do-not-disturb period; any error from the player is caught so it cannot interrupt
        // showing the banner.
        if (msgSoundSwitchOn && !inDisturbArea) {
            try {
                NotificationSoundPlayer.getInstance().playSound(getDingdongSoundUri());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
