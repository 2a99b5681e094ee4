/*
 * Abstract contract for notification features, looked up at runtime through BaseInterface so
 * callers depend only on this type. Implementations supply the permission guide dialog, event
 * tracking, notification construction and wrapping of PendingIntents with analytic data. The
 * system-notification check and the permission-settings navigation have defaults here (always
 * true, and a no-op) that an implementation may override.
 */
package com.alibaba.intl.android.notification.base;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

public abstract class NotificationInterface extends BaseInterface {
    /**
     * Scene codes passed as showSence to checkAndShowGuide.
     */
    public static final int SHOW_SENCE_CHAT = 0;
    public static final int SHOW_SENCE_SEND_INQUIRY = 1;
    public static final int SHOW_SENCE_REPLY_INQUIRY = 2;

    /**
     * consumer有些是在weex顯示的
     */
    public static final int SHOW_SENCE_WEEX = 3;

    /**
     * Returns whatever implementation BaseInterface has registered for this class.
     */
    public static NotificationInterface getInstance() {
        return getInterfaceInstance(NotificationInterface.class);
    }

    /**
     * 显示引导弹窗
     *
     * @return true 弹出引导; false 没有弹出引导
     */
    public abstract boolean checkAndShowGuide(Context context, FragmentManager fragmentManager, int showSence);


    public abstract void track(String pageName, String spmSuffix, String keyValues);

    /**
     * 构建通知
     *
     * @param context
     * @param contentTitle：标题
     * @param contentText：内容
     */
    public abstract Notification buildNotifcation(Context context, String contentTitle, String contentText, String subText, String largeIconUrl, boolean isClickQuitApp, PendingIntent pendingIntent, NotificationCompat.Action action);

    /**
     * 构建通知
     */
    public abstract Notification buildNotifcation(Context context, String contentTitle, String contentText, String subText, PendingIntent pendingIntent);

    /**
     * 从缓存中读取系统通知是否开启
     *
     * @return
     */
    public boolean isSystemNotificationOpenFromCache() {
        // Default always reports notifications as enabled unless a subclass overrides it.
        return true;
    }

    /**
     * 打开系统的通知权限
     */
    public void goSystemNotificationPermissionActivity() {

    }

    /**
     * Add some analytic info into the pending intent of a system notification
     */
    public abstract PendingIntent buildAnalyticPendingIntent(Context context, Intent pi, String domainHint, String action);
}
