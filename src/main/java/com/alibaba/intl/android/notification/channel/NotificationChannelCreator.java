/*
 * Describes one notification channel through overridable getters and registers it on API 26 and
 * above. Registration happens either directly with NotificationManager via createChannel, or by
 * handing the built channel to a NotificationChannelProcessor for batch creation. The constructor
 * also stamps getChannelId onto each given displayer. Because that call runs inside the base
 * constructor, subclass ids must not depend on fields the subclass sets in its own constructor.
 * The defaults enable lights, vibration and badge at maximum importance.
 */
package com.alibaba.intl.android.notification.channel;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.displayer.NotificationDisplayer;

/**
 * 子类提供渠道参数，可单独向系统注册，也可通过 NotificationChannelProcessor 聚合注册。
 */
public abstract class NotificationChannelCreator {

    /**
     * May be null; getContext then fills it lazily with the application context.
     */
    private Context mContext;

    /**
     * 子类提供构造函数时，须调用父类的构造函数去初始化 context。
     */
    public NotificationChannelCreator(Context context, NotificationDisplayer... creator) {
        mContext = context;
        // A null varargs array and null elements are both skipped without error.
        if (creator == null) {
            return;
        }
        for (NotificationDisplayer c : creator) {
            if (c == null) {
                continue;
            }
            c.setChannelId(getChannelId());
        }
    }

    @TargetApi(26)
    private NotificationChannel createNotificationChannel() {
        NotificationChannel result;

        // Every call builds a fresh channel object from the getters; nothing is cached between
        // calls.
        NotificationChannel channel = new NotificationChannel(getChannelId(), getName(), getImportance());
        channel.setDescription(getDescription());
        channel.enableLights(isEnableLights());
        channel.setLightColor(getLightColor());
        channel.enableVibration(isEnableVibration());
        channel.setShowBadge(isShowBadge());
        result = channel;

        return result;
    }

    public void createChannel() {
        // Does nothing below API 26. Any failure is printed and swallowed, so channel setup never
        // throws to the caller.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 专门为 NotificationChannel 提供注册
                NotificationChannel channel = createNotificationChannel();
                NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 延迟处理-聚合创建 NotificationChannel，避免多次创建。
     */
    public void registerNotificationChannel(NotificationChannelProcessor processor) {
        try {
            // Returns before building because the NotificationChannel class is only available from
            // API 26.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return;
            }
            if (processor == null) {
                return;
            }
            NotificationChannel channel = createNotificationChannel();
            processor.registerNotificationChannel(channel);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // -----------------------------------  子类实现或覆盖的方法 ---------------------------------

    // 获取渠道ID
    public abstract String getChannelId();

    public abstract String getName();

    public abstract String getDescription();

    public boolean isEnableLights() {
        return true;
    }

    public int getLightColor() {
        // The light colour is read from resources on each channel build.
        return getContext().getResources().getColor(R.color.dpl_colorPrimary);
    }

    public boolean isEnableVibration() {
        return true;
    }

    public boolean isShowBadge() {
        return true;
    }

    public int getImportance() {
        return NotificationManager.IMPORTANCE_MAX;
    }

    public Context getContext() {
        if (mContext == null) {
            mContext = SourcingBase.getInstance().getApplicationContext();
        }
        return mContext;
    }

}
