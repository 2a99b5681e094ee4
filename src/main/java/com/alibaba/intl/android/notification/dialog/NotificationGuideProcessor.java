/*
 * Handles both guide buttons the same way, except that opening also leads to the system
 * notification settings: each press sends one custom monitor event, raises the stored open count,
 * records the last-open date, clears the first-show flag and dismisses the dialog. The scene, show
 * type and first-show flag come from the constructor and are used only as event values.
 */
package com.alibaba.intl.android.notification.dialog;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.alibaba.intl.android.notification.NotificationUtil;

/**
 * Acts on the answer to the notification guide: opening leads to the system notification settings;
 * either answer is counted, and the guide is no longer the first one shown.
 */
public class NotificationGuideProcessor implements NotificationGuideDialogFragment.OnGuideClickListener {

    private static final String EVENT = "notification_guide_click";

    private final String mShowScene;
    private final int mShowType;
    private final boolean mFirstShow;

    public NotificationGuideProcessor(String showScene, int showType, boolean firstShow) {
        mShowScene = showScene;
        mShowType = showType;
        mFirstShow = firstShow;
    }

    @Override
    public void onOpenClick(DialogFragment dialog) {
        Context context = dialog.getContext();
        track("open");
        markShown(context);
        // dismissAllowingStateLoss does not throw if the click lands after the host has saved its
        // state; the context was read at the top, before the dismiss.
        dialog.dismissAllowingStateLoss();
        if (context != null) {
            NotificationUtil.goSystemNotificationPermissionActivity(context);
        }
    }

    @Override
    public void onCloseClick(DialogFragment dialog) {
        track("close");
        markShown(dialog.getContext());
        dialog.dismissAllowingStateLoss();
    }

    private void markShown(Context context) {
        if (context != null) {
            NotificationUtil.setNotificationGuideDialogOpenTimes(context,
                NotificationUtil.getNotificationGuideDialogOpenTimes(context) + 1);
            NotificationUtil.setNotificationGuideDialogOpenLastDate(context);
            AppCacheSharedPreferences.putCacheBoolean(context, NotificationUtil.IS_NOTIFICATION_GUIDE_FIRST_SHOW, false);
        }
    }

    private void track(String action) {
        MonitorTrackInterface monitor = MonitorTrackInterface.getInstance();
        // Without a monitor the event is dropped, but the rest of the click still runs.
        if (monitor == null) {
            return;
        }
        TrackMap map = new TrackMap();
        map.addMap("action", action);
        map.addMap("showType", mShowType);
        map.addMap("show_sence", mShowScene);
        map.addMap("isFirstShow", mFirstShow);
        monitor.sendCustomEvent(EVENT, map);
    }
}
