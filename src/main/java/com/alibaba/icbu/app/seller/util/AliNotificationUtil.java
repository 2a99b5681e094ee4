/*
 * Checks whether the app may post notifications and, when it may not, prompts the user with a
 * confirm dialog that can open system settings. Checks run only from API 19 up; below that
 * checkPushStatusService does nothing and getNotificationAbleStatus reports 2. Declining stores
 * the current app version code under the "version_code" cache key, which checkPushStatusService
 * compares against when duplicateWarn is set, so a declined prompt stays quiet until the version
 * code rises. Dialog display and both button taps are reported as click events on Page_HomePage.
 */
package com.alibaba.icbu.app.seller.util;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import androidx.core.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;

public class AliNotificationUtil {

    /**
     * 前往开启通知页面
     */
    public static void goToSet(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Opens the general device settings screen, not an app-specific notification page, on
            // every API level.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        }
    }

    /**
     * 判断是否开启通知功能
     **/
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @SuppressWarnings("unused")
    public static boolean isNotificationSystem(Context cx) {
        // Any exception from the check, like an API level below 19, yields false, so callers treat
        // an unknown state the same as notifications being off.
        try {
            if (isSupportCheckNotification()) {
                return isNotificationsEnabled(cx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * from api 19
     */
    @SuppressLint("NewApi")
    private static boolean isNotificationsEnabled(Context ctx) {
        // Only reached after isSupportCheckNotification has passed, which is why the NewApi lint
        // warning is suppressed.
        return NotificationManagerCompat.from(ctx).areNotificationsEnabled();
    }

    public static boolean isSupportCheckNotification() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void checkPushStatusService(final Context context, boolean duplicateWarn, boolean isInsuranceConsult) {
        if (!isSupportCheckNotification())
            return;
        // Comes back as -1 when the package info can't be read.
        final int versionCode = AndroidUtil.getVerCode(context);
        if (!isNotificationSystem(context)) {
            // With duplicateWarn, the prompt is skipped once the user has declined on this version
            // or a later one; e.g. declining at version 120 stores 120, so calls at 120 return
            // here while 121 shows the dialog again. A version code of -1 is never above the
            // default 0, so it always returns here.
            if (duplicateWarn && versionCode <= AppCacheSharedPreferences.getCacheInteger(context, "version_code", 0)) {
                return;
            }
            new DialogConfirm(context)
                    .setCustomTitle(context.getString(R.string.home_memberinfo_off_service))
                    .setTextContent(context.getString(R.string.home_memberinfo_in_service_description))
                    .setConfirmLabel(context.getString(R.string.home_servicestatus_opennotification))
                    .setConfirmPositiveColorRes(R.color.color_standard_B2_8)
                    .setCancelLabel(context.getString(R.string.home_servicestatus_notremind))
                    .setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                        @Override
                        public void onDialogClick(int which) {

                            // Stays null when nobody is logged in or the id is empty, and is sent
                            // as-is in the tracking map.
                            String memberId = null;
                            AccountInfo account = BizMember.getInstance().getLoginAccountInfo();
                            if (account != null && !TextUtils.isEmpty(account.memberId)) {
                                memberId = account.memberId;
                            }
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                goToSet(context);

                                BusinessTrackInterface.getInstance().onClickEvent("Page_HomePage"
                                        , "notification_open_alarm_setting"
                                        , new TrackMap("MemberID", memberId));
                            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                // Only the negative button stores the version; the positive button
                                // leaves it unchanged, so the prompt can reappear after the user
                                // visits settings.
                                AppCacheSharedPreferences.putCacheInteger(context, "version_code", versionCode);
                                BusinessTrackInterface.getInstance().onClickEvent("Page_HomePage"
                                        , "notification_open_alarm_cancel"
                                        , new TrackMap("MemberID", memberId));
                            }
                        }
                    })
                    .show();

            // Logged each time the dialog is shown, before the user picks a button.
            BusinessTrackInterface.getInstance().onClickEvent("Page_HomePage", "notification_open_alarm", null);
        } else if (isInsuranceConsult) {
            new DialogConfirm(context)
                    .setCustomTitle(context.getString(R.string.home_memberinfo_in_service))
                    .setTextContent(context.getString(R.string.home_memberinfo_in_service_description))
                    .setConfirmPositiveColorRes(R.color.color_standard_B2_8)
                    .setConfirmLabel(context
                            .getString(R.string.common_ok)).show();
        }
    }


    public static int getNotificationAbleStatus(Context ctx) {
        // 2 is returned below API 19 or when the check throws; otherwise 1 means enabled and 0
        // disabled.
        int notificationStatus = 2;
        try {
            if (isSupportCheckNotification()) {
                notificationStatus = isNotificationsEnabled(ctx) ? 1 : 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notificationStatus ;
    }

}
