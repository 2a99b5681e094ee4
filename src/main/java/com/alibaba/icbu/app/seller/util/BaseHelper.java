/*
 * Static helpers for the seller app: blank and JSON string checks, number and time formatting,
 * opening links, a few device queries, and the logout and exit flows. The logout path runs from
 * logoutAlert's confirm button to logoutApp, which reports the event and on success hands over to
 * the member module. logoutBackgroundAction does the local teardown, and logoutAccount sends the
 * server logout on the network queue with a bounded retry. registerDaemonService and
 * unregisterDaemonService share one repeating alarm, which exitApp and logoutBackgroundAction both
 * stop. The class itself keeps no state.
 */
package com.alibaba.icbu.app.seller.util;

import android.alibaba.member.MemberApiDelegate;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.biz.BizMutiAccountLocal;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.ocean.OceanServerResponse;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.alibaba.android.intl.accs.interfaces.AccsInterface;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.push.NotificationUtil;
import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.WebActivity;
import com.alibaba.icbu.app.seller.activity.bm.BMModel;
import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.sdk.biz.BizAppUtil;
import com.alibaba.icbu.app.seller.sdk.pojo.LogoutResultEntity;
import com.alibaba.icbu.app.seller.service.CollectOnlineEventService;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.rootdetect.IRootDetectComponent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BaseHelper {
    /**
     * 判断字符串是否为空
     */
    public static boolean isBlank(String strIn) {
        // Only null and the empty string count as blank, so " " gives false.
        boolean flag = false;
        if (strIn == null || strIn.equals("")) {
            flag = true;
        }
        return flag;
    }

    /**
     * A null message is logged as the text "null", in this overload and the one below.
     */
    public static void log(String tag, String msg) {
        Logger.d(tag, msg == null ? "null" : msg);
    }

    public static void log(String tag, String msg, Exception e) {
        Logger.e(tag, msg == null ? "null" : msg, e);
    }

    public static boolean checkChinese(String strIn) {
        // Matches one CJK ideograph in U+4E00 to U+9FA5 or U+F900 to U+FA2D, and find() needs only
        // one such character anywhere, so "abc中" gives true. strIn must not be null, or matcher
        // throws.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5\uF900-\uFA2D]");
        Matcher m = p.matcher(strIn);
        return m.find();
    }

    /**
     * 利用浏览器打开链接，浏览器不存在则利用WebActivity打开
     *
     * @param link 链接
     * @param mContext Context实例
     */
    public static void openBrowser(String link, Context mContext) {

        try {
            // Any activity that handles ACTION_VIEW for the link may open it. Only when none
            // exists does the catch open WebActivity, with the link under the "url" extra. Other
            // exceptions are not caught here.
            Uri uri = Uri.parse(link);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
            webIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(webIntent);

        } catch (ActivityNotFoundException ex) {
            Intent webIntent = new Intent(mContext, WebActivity.class);
            webIntent.putExtra("url", link);
            mContext.startActivity(webIntent);
        }
    }

    public static String optString(JSONObject json, String name) {
        // A null json gives "", a missing name gives "" from optString, and the text "null" is
        // also turned into "", so this never returns null.
        String strRet = "";
        if (json != null) {
            strRet = json.optString(name);
            if (strRet == null || "null".equals(strRet)) {
                strRet = "";
            }
        }
        return strRet;
    }

    public static String parseTimeLeft(Long time) {
        String strRet = "";
        if (time != null && time > 0) {
            // Day and hour come from integer division of milliseconds. For example, 90,000,000 ms
            // gives day 1 (86,400,000 per day) and hour 25 - 24 = 1, so "1D 1H"; minutes are
            // dropped. Null, zero or a negative value gives "".
            long day = time / (24 * 3600 * 1000);
            long hour = time / (3600 * 1000) - 24 * day;
            strRet = day + "D " + hour + "H";
        }
        return strRet;
    }

    /** Dismisses the dialog if it is showing; null is ignored. */
    public static void closeProgress(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window is already gone with its activity.
            }
        }
    }

    /** The number rounded to a whole number with grouped thousands, e.g. 12345.6 gives "12,346". */
    public static String getGroupFormatInteger(double num) {
        return new DecimalFormat("#,##0").format(num);
    }

    /** The number with two decimals and grouped thousands, e.g. 12345.678 gives "12,345.68". */
    public static String getGroupFormatFloat(double num) {
        return new DecimalFormat("#,##0.00").format(num);
    }

    /** The time (epoch milliseconds) as parseTime shows it: HH:mm today, else yyyy-MM-dd. */
    public static String formatTime(long time) {
        return parseTime(time);
    }

    @SuppressLint("SimpleDateFormat")
    public static String parseTime(Long time) {
        String strRet = "";
        if (time != null && time > 0) {
            // Today's year, month and day are read before setTimeInMillis reuses the same Calendar
            // for the message time. Swapping these steps would compare the message time with
            // itself.
            Calendar nowCal = Calendar.getInstance();
            int year = nowCal.get(Calendar.YEAR);
            int month = nowCal.get(Calendar.MONTH);
            int date = nowCal.get(Calendar.DAY_OF_MONTH);
            nowCal.setTimeInMillis(time);
            int year1 = nowCal.get(Calendar.YEAR);
            int month1 = nowCal.get(Calendar.MONTH);
            int date1 = nowCal.get(Calendar.DAY_OF_MONTH);
            Date msgTime = new Date(time);
            SimpleDateFormat f;
            // The same calendar day in the default time zone gives only the clock time. Any other
            // day, past or future, gives the full date.
            if (year == year1 && month == month1 && date == date1) {
                f = new SimpleDateFormat("HH:mm");
                strRet = f.format(msgTime);
            } else {
                f = new SimpleDateFormat("yyyy-MM-dd");
                strRet = f.format(msgTime);
            }
        }
        return strRet;
    }

    public static void logoutAlert(final Activity activity) {
        // The confirm dialog is built on the given activity; cancel does nothing.
        DialogConfirm confirm = new DialogConfirm(activity);
        confirm.setCustomTitle(activity.getString(R.string.logout_content));
        confirm.setConfirmLabel(activity.getString(R.string.ensure));
        confirm.setConfirmPositiveColorRes(R.color.md_material_blue_600);
        confirm.setCancelLabel(activity.getString(R.string.cancel));

        confirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // logoutApp gets the application context, which stays valid after this
                    // activity has finished.
                    logoutApp(activity.getApplicationContext());
                }
            }
        });
        confirm.show();
    }


    public static void exitApp(Activity activity) {

        // The task goes to the background first and the alarm is stopped. Then this activity is
        // finished, pending notifications are cleared, and ActivityStackManager is asked to finish
        // all its activities.
        activity.moveTaskToBack(true);
        unregisterDaemonService(activity);
        activity.finish();

        NotificationUtil.getInstance(activity).clearMsg();
        ActivityStackManager.getInstance().finishAllActivity();
    }

    public static void logoutBackgroundAction(final Context context, boolean rememberPWD) {
        // Turns the notification widget setting off and removes the widget notification before any
        // account work.
        Global.getSettingMgr().saveSettingBoolean("open_noti_widget", false);
        SellerNotificationWidgetUtil notificationWidgetUtil = SellerNotificationWidgetUtil.getInstance();
        notificationWidgetUtil.cancelWidgetNotification(context);
        // When the password is not remembered, the current account is logged out on the server and
        // removed from the local multi-account list by its email. logoutAccount gets no callback
        // here, so it neither reports nor retries.
        if (!rememberPWD) {
            final BizMember bizMember = BizMember.getInstance();
            AccountInfo accountInfo = bizMember.getLoginAccountInfo();
            if (accountInfo != null) {
                logoutAccount(accountInfo, null);
                BizMutiAccountLocal.getInstance().deleteAccount(accountInfo.email);
            }
        }
        // Whatever rememberPWD is, push is unbound from the user, IM logs out, the repeating alarm
        // is cancelled and BMModel is cleared.
        AccsInterface.getInstance().unBindUser(context);
        ImContextFactory.getInstance().with().logout(null);
        unregisterDaemonService(context);
        BMModel.clear();
    }


    public static void logoutApp(final Context context) {
        // Only a success callback with isSuccess true completes logout through MemberApiDelegate.
        // A false result or a failed request shows the auth_fail_logout toast and does nothing
        // else.
        CollectOnlineEventService.getInstance().reportUserLogoutEvent(context, new CollectOnlineEventService.RequestCallback() {
            @Override
            public void onRequestSuccess(boolean isSuccess) {
                if (isSuccess) {
                    MemberApiDelegate.getInstance().logoutCallback();
                } else {
                    Toast.makeText(context, context.getString(R.string.auth_fail_logout), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailed(Exception e) {
                Toast.makeText(context, context.getString(R.string.auth_fail_logout), Toast.LENGTH_SHORT).show();
            }
        });
    }


    public static String simpleHtmlParser(String html) {

        String hrefPattern = "\\s*(?i)href\\s*=\\s*(\"([^\"]*\")|'[^']*'|([^'\">\\s]+))";
        Pattern p = Pattern.compile(hrefPattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(html);

        String href = null;
        if (m.find()) {
            href = m.group(0);
            href = href.replaceAll("(?i)\\s*href\\s*=\\s*(['|\"]*)", "");
            href = href.replaceAll("['|\"]", "");
        }

        return href;
    }

    public static void registerDaemonService(Context context) {
        Logger.v("registerDaemonService", "working...");
        // The "AlarmNotify" broadcast with request code 0 yields the same PendingIntent in both
        // daemon methods, so unregisterDaemonService cancels the alarm set here.
        Intent intent = new Intent("AlarmNotify");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Any earlier alarm is cancelled first. The new one fires at once, wakes the device, and
        // repeats every AppConfig.MSG_ALARM_CHECK_TIME milliseconds of elapsed time since boot.
        manager.cancel(pi);
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), AppConfig.MSG_ALARM_CHECK_TIME, pi);
    }

    public static void unregisterDaemonService(Context context) {
        Logger.v("!unregisterDaemonService", "working...");
        Intent intent = new Intent("AlarmNotify");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pi);
    }

    /**
     * 获取设备宽度
     */
    public static int getDeviceWidth() {
        // Read from the application context's current resources, in pixels; the same holds for the
        // height below.
        DisplayMetrics metrics = AppContext.getInstance().getContext().getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * 获取设备高度
     */
    public static int getDeviceHeight() {
        DisplayMetrics metrics = AppContext.getInstance().getContext().getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static boolean isRoot() {
        // Stays false when SecurityGuardManager or its root detection component is unavailable.
        boolean root = false;
        SecurityGuardManager gm = SecurityGuardManager.getInstance(AppContext.getInstance().getContext());
        if (gm != null) {
            IRootDetectComponent rootDetectComponent = gm.getRootDetectComp();
            if (null != rootDetectComponent) {
                // If root the function will be return true, otherwise it will be
                // return false.
                root = rootDetectComponent.isRoot();
            }
        }
        return root;
    }


    public static void logoutAccount(final AccountInfo loginAccount, final RequestProxy.RequestCallback callback) {
        // A resendCount of 1 allows one resend, so at most two server calls, and only while a
        // callback is given.
        logoutAccount(loginAccount, callback, 1);
    }

    /** Logs the bound account of token out (its user name as the login id), as logoutAccount does. */
    public static void logoutAccount(final OAuthToken token, final RequestProxy.RequestCallback callback) {
        // A null token logs out an empty login id.
        AccountInfo account = new AccountInfo();
        account.loginId = token == null ? "" : token.username;
        logoutAccount(account, callback, 1);
    }

    public static void logoutAccount(final AccountInfo loginAccount, final RequestProxy.RequestCallback callback, final int resendCount) {
        // Calls accountLogout on the network queue with fixed arguments and the account's login
        // id, or an empty id for a null account.
        Async.on(new Job<OceanServerResponse<LogoutResultEntity>>() {
            @Override
            public OceanServerResponse<LogoutResultEntity> doJob() throws Exception {
                final BizAppUtil bizAppUtil = BizAppUtil.getInstance();
                String uesrId = loginAccount == null ? "" : loginAccount.loginId;
                OceanServerResponse<LogoutResultEntity> logoutResultEntity = bizAppUtil.accountLogout("20905", "4", "0", uesrId);
                return (logoutResultEntity);
            }

        }).success(new Success<OceanServerResponse<LogoutResultEntity>>() {
            @Override
            public void result(OceanServerResponse<LogoutResultEntity> logoutResultEntity) {
                if (logoutResultEntity != null) {
                    // A non-200 response code is only reported to monitoring. Success or failure
                    // is decided by error_code with error_message, then by the body's isSuccess
                    // flag.
                    if (logoutResultEntity.responseCode != 200) {
                        AliMonitorConfig.loginOutFailed(String.valueOf(logoutResultEntity.responseCode), logoutResultEntity.errorMsg);
                    }

                    if (!TextUtils.isEmpty(logoutResultEntity.error_code) && !TextUtils.isEmpty(logoutResultEntity.error_message)) {
                        AliMonitorConfig.loginOutFailed(String.valueOf(logoutResultEntity.error_code), logoutResultEntity.error_message);
                        // Each failed attempt reports 1000 before retrying. With resendCount 1 the
                        // callback can see 1000 twice: count 1 retries with 0, and count 0 retries
                        // with -1, which stops. Without a callback there is no retry.
                        if (callback != null) {
                            callback.onRequestOver(1000);
                            int newCount = resendCount - 1;
                            if (newCount >= 0) {
                                logoutAccount(loginAccount, callback, newCount);
                            }
                        }
                    } else {
                        LogoutResultEntity logoutResultEntity1 = null;
                        try {
                            // A body that cannot be parsed is handled like an unsuccessful one.
                            logoutResultEntity1 = logoutResultEntity.getBody(LogoutResultEntity.class);
                        } catch (Exception e) {

                        }
                        if (logoutResultEntity1 != null && logoutResultEntity1.isSuccess) {
                            if (callback != null) {
                                // 0 means success; it is reported once and starts no further
                                // attempt.
                                callback.onRequestOver(0);
                            }
                        } else {
                            if (callback != null) {
                                callback.onRequestOver(1000);
                                int newCount = resendCount - 1;
                                if (newCount >= 0) {
                                    logoutAccount(loginAccount, callback, newCount);
                                }
                            }
                        }
                    }
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception error) {
                // A thrown exception counts as a failed attempt, with the same 1000 report and
                // retry rule.
                if (callback != null) {
                    callback.onRequestOver(1000);
                    int newCount = resendCount - 1;
                    if (newCount >= 0) {
                        logoutAccount(loginAccount, callback, newCount);
                    }
                }
            }
        }).fire(Queues.obtainNetworkQueue());

    }


}
