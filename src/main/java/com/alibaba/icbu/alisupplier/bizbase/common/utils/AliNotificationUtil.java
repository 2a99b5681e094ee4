/*
 * Checks whether the app may post notifications, reports that state to tracking, and can prompt
 * the user to open the app's system settings page. checkPushStatusService reads the state through
 * isNotificationSystem. Both isNotificationSystem and getNotificationAbleStatus pass the
 * isSupportCheckNotification gate and then query NotificationManagerCompat. A version code stored
 * in PriviVel limits the prompt to once per app version, and the prompt's open button leads to
 * startSetting.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.AndroidUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;

public class AliNotificationUtil {
    /**
     * Always true, so the fallback results of the two status methods are reached only when the
     * notification query throws.
     */
    public static boolean isSupportCheckNotification() {
               return true;
    }

    public static void checkPushStatusService(Context context, boolean isStatu) {
        if (isSupportCheckNotification()) {
            int count = AndroidUtil.getVerCode(context);
            boolean isOpen = isNotificationSystem(context);
            // The event is sent on every call, before any prompt check, with the enabled flag as
            // the string "true" or "false".
            QnTrackUtil.commitCustomUTEvent("track_mobile_push", "ReceivePushStatus", 0L, new TrackMap("show_to_user", isOpen + ""));
            if (!isOpen && isStatu) {
                // The prompt shows only for a version code higher than the last one stored. With
                // code 120 and nothing stored (0), it shows and stores 120; a second call with 120
                // is skipped, and an update to 121 shows it again.
                if (count > PriviVel.global().getInt("key_checknotification_count", 0)) {
                    new AlertDialog.Builder(context).setTitle(R.string.home_memberinfo_off_service).setMessage(R.string.home_memberinfo_in_service_description).setNegativeButton(R.string.home_servicestatus_opennotification,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AliNotificationUtil.startSetting(context);
                                }
                            }).setPositiveButton(R.string.home_servicestatus_notremind,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show().setCancelable(false);
                    PriviVel.global().putInt("key_checknotification_count", count);
                }
            }
        }
    }

    /**
     * 通知是否被系统打开
     * 0未开启 1开启 2不支持系统打开
     * @param context
     * @return
     */
    public static int getNotificationAbleStatus(Context context) {
        try {
            if (isSupportCheckNotification()) {
                return isNotificationsEnabled(context) ? 1 : 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isNotificationSystem(Context context) {
        try {
            if (isSupportCheckNotification()) {
                return isNotificationsEnabled(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isNotificationsEnabled(final Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen; the package shown comes
     * from AppContext, not from the passed context.
     */
    public static void startSetting(final Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", AppContext.getInstance().getContext().getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

}
