/*
 * Builds the app-update alert dialogs and wires each button to tracking, stored preferences and
 * the download or install step. generateDialog picks one of three dialogs. AAB runtimes get a
 * dialog that sends the user to the market app. A download status of COMPLETE gets a local install
 * dialog. Every other status gets a remote dialog, which asks for storage write permission and
 * then starts an APK download on a background thread into the external Downloads directory. A
 * forced update makes the dialog non-cancelable, keeps it open after button clicks and gives it no
 * negative button. Otherwise the negative button stores "<millis>_<versionCode>" under
 * close_update_tip_version_info.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.update;

import android.alibaba.support.func.AFunc1;
import android.alibaba.track.base.MonitorTrackInterface;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.bizbase.base.download.DownloadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.RequestPermissionUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.DownloadUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.preference.FileStoreProxy;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.qui.component.CoAlertDialog;

import java.io.File;

public class UpdateDialog {

    /**
     * 拼接网页下载提示语，引号内的文字可点击跳转网页下载
     */
    public static CharSequence addToWebDownloadTips(final Context context, String titleText) {
        // A null title becomes empty, so titleText.length() below is 0 and the smaller text size
        // starts right after the two inserted newlines.
        if (titleText == null) {
            titleText = "";
        }
        String message = titleText;

        message = message + "\n\n" + context.getString(R.string.app_update_to_web_download_tips);
        // The link text lies between the last double quote and the nearest quote before it, so the
        // appended tip string must contain a pair of quotes.
        int indexForLastQuoteMark = message.lastIndexOf("\"");
        int indexForFirstQuoteMark = message.substring(0, indexForLastQuoteMark).lastIndexOf("\"");
        // Each quote is replaced by a space of the same length, so both indices found above still
        // point at the right places in the new text.
        message = message.replace("\"", " ");

        SpannableString sp = new SpannableString(message);
        // Only the appended tip is drawn at 0.8 size; it starts after the title and the two
        // newline characters.
        sp.setSpan(new RelativeSizeSpan(0.8f), titleText.length() + 2, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = "http://m.app.example/apps.do?spm=5386.1701489.0.0.Ejtkwa&isSeller=true&ck=pcmobileseller";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK is set because the caller's context may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // A failure to open the page is only printed; the dialog stays as it is.
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The link is drawn in blue with an underline so it stands out from the shrunken
                // tip text.
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }
        };
        // Example: title "v2" plus the tip `see "site"` gives `v2\n\nsee "site"`. The quotes sit
        // at 8 and 13, so the link covers indices 9 to 13, which spell "site", and the size span
        // runs from 4 to 14.
        sp.setSpan(span, indexForFirstQuoteMark + 1, indexForLastQuoteMark, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Non-cancelable notice with a single button that only dismisses it; the remote flow shows it
     * when storage permission is denied.
     */
    private static void doAlertNoSDPermission(final Context context) {
        CoAlertDialog.Builder resultDailog = new CoAlertDialog.Builder(context).setCancelable(false);
        resultDailog.setMessage(R.string.aliwx_no_storage_permission_alert_message_common);
        resultDailog.setPositiveButton(R.string.aliwx_i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        CoAlertDialog tempDialog = resultDailog.create();
        if(tempDialog != null) {
            tempDialog.show();
        }
    }


    /**
     * The AAB check comes before the status check, so an AAB build always gets the market dialog,
     * even when the status is COMPLETE; status and auto are used only by the remote dialog.
     */
    public static CoAlertDialog generateDialog(final Context context, final ClientVersionInfo info, final int status, final boolean auto) {
        if (SourcingBase.getInstance().getRuntimeContext().isAAB()) {
            return generateGooglePlayRemoteDialog(context, info);
        } else {
            if (status == DownloadStatus.COMPLETE.getValue()) {
                return generateLocalDialog(context, info);
            }
            return generateRemoteDialog(context, info, status, auto);
        }
    }


    /**
     * One TrackMap is shared by both buttons and gets its StartDownload value only when a button
     * is clicked, so every event it sends carries the version, the channel flag and the name of
     * the calling class.
     */
    public static CoAlertDialog generateGooglePlayRemoteDialog(final Context context, final ClientVersionInfo info) {
        final String titleText = context.getString(R.string.find_new_version, info.getVersion());
        final String message = info.getMessage();
        final TrackMap trackMap = new TrackMap();
        trackMap.addMap("newVersion", info.getVersion());
        trackMap.addMap("playChannel", "true");
        trackMap.addMap("FromPage", context.getClass().getSimpleName());
        CoAlertDialog.Builder resultDailog = new CoAlertDialog.Builder(context)
                .setIcon(context.getResources().getDrawable(R.drawable.jdy_logo))
                .setTitle(titleText)
                .setMessage(message)
                .setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        trackMap.addMap("StartDownload", "true");
                        IcbuTrack.icbuMonitorTrack("AppUpgrade", trackMap);
                        // The context is cast to Activity, so callers must pass an Activity for
                        // this button to work.
                        final Activity activity = (Activity) context;
                        final Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setPackage("com.android.vending");
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // The first attempt targets the market app package directly. If that app
                        // is missing, any handler for the market URI is tried, and if none exists
                        // a toast shows the web download tip.
                        try {
                            final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                            marketIntent.setPackage("com.android.vending");
                            activity.startActivity(marketIntent);
                        } catch (ActivityNotFoundException e) {
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                            } catch (ActivityNotFoundException e2) {
                                ToastUtils.showLong(activity, activity.getString(R.string.app_update_to_web_download_tips));
                            }
                        }
                    }
                });
        // A forced update cannot be cancelled, and its buttons do not auto-dismiss, so the dialog
        // stays on screen after Install.
        if (info.isForceUpdate()) {
            resultDailog.setCancelable(false);
            resultDailog.setAutoDismissOnClickButton(false);
        } else {
            resultDailog.setNegativeButton(R.string.donot_download, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    trackMap.addMap("StartDownload", "false");
                    IcbuTrack.icbuMonitorTrack("AppUpgrade", trackMap);
                    // The record joins the current time in milliseconds and the version code with
                    // an underscore, for example "1700000000000_120".
                    PriviVel.global().putString("close_update_tip_version_info", System.currentTimeMillis() + "_" + info.getVersionCode());
                    dialog.dismiss();
                }
            });
        }
        return resultDailog.create();
    }

    /**
     * Used once the APK has already been downloaded; the message starts with the local update
     * title and ends with the clickable web download tip.
     */
    public static CoAlertDialog generateLocalDialog(final Context context, final ClientVersionInfo clientVersionInfo) {
        String titleText = context.getString(R.string.local_update_dialog, clientVersionInfo.getVersion());
        String title = context.getString(R.string.local_update_title);
        CoAlertDialog.Builder resultDailog = new CoAlertDialog.Builder(context)
                .setIcon(context.getResources().getDrawable(R.drawable.jdy_logo))
                .setTitle(titleText)
                .setMessage(addToWebDownloadTips(context, title + clientVersionInfo.getMessage()))
                .setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored update info is cleared before the install is attempted,
                        // whether or not the attempt succeeds.
                        FileStoreProxy.remove("updateInfoSp");
                        try {
                            // The install intent is built from the path part of the download URL,
                            // which is used as the location of the APK file.
                            Intent intent = CheckAndUpdateManager.buildInstallIntent(Uri.parse(clientVersionInfo.getDownloadUrl()).getPath());
                            context.startActivity(intent);
                        } catch (Throwable e) {
                            try {
                                IcbuTrack.icbuMonitorTrack("installDownloadedApkFailed", new TrackMap()
                                        .addMap("downloadUrl", clientVersionInfo.getDownloadUrl()).addMap("error", e.getMessage()));
                            } catch (Throwable t) {

                            }
                        }
                        // For a forced update the dialog stays open and a toast tells the user
                        // about the download, because auto-dismiss is off.
                        if (!clientVersionInfo.isForceUpdate()) {
                            dialog.dismiss();
                        } else {
                            ToastUtils.showLong(context, context.getString(R.string.force_update_download_tips));
                        }
                        IcbuTrack.icbuMonitorTrack("installApp", null);
                    }
                });
        if (clientVersionInfo.isForceUpdate()) {
            resultDailog.setCancelable(false);
            resultDailog.setAutoDismissOnClickButton(false);
        } else {
            resultDailog.setNegativeButton(R.string.donot_download, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On decline, isNeedNotify is set to true in the updateInfoSp store before the
                    // dismissal time is recorded.
                    FileStoreProxy.setValue("isNeedNotify", true, "updateInfoSp");
                    PriviVel.global().putString("close_update_tip_version_info", System.currentTimeMillis() + "_" + clientVersionInfo.getVersionCode());
                    dialog.dismiss();
                }
            });
        }
        return resultDailog.create();
    }


    /**
     * Message text passes through getUpdateMessageCompat first, so an empty or placeholder message
     * shows the default feature text with the web tip appended.
     */
    public static CoAlertDialog generateRemoteDialog(final Context context, final ClientVersionInfo info, final int status, final boolean auto) {
        String titleText = context.getString(R.string.find_new_version, info.getVersion());
        String message = getUpdateMessageCompat(context, info.getMessage());
        CoAlertDialog.Builder resultDailog = new CoAlertDialog.Builder(context)
                .setIcon(context.getResources().getDrawable(R.drawable.jdy_logo))
                .setTitle(titleText)
                .setMessage(addToWebDownloadTips(context, message))
                .setPositiveButton(R.string.download_install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //首先获取写SDCard权限
                        RequestPermissionUtil.requestWriteSdCardPermission((Activity) context, new AFunc1<Boolean>() {
                            @Override
                            public void call(Boolean arg) {
                                if(arg == null || !arg) {
                                    //无权限
                                    try{
                                        // A failure while dismissing is printed, so the permission
                                        // notice below is still shown.
                                        dialog.dismiss();
                                    } catch (Throwable tr) {
                                        tr.printStackTrace();
                                    }
                                    doAlertNoSDPermission(context);
                                } else {
                                    //有权限，下载新版本安装
                                    downloadAppNewVersion(context, dialog, info, status, auto);
                                }
                            }
                        });
                    }
                });
        if (info.isForceUpdate()) {
            resultDailog.setCancelable(false);
            resultDailog.setAutoDismissOnClickButton(false);
        } else {
            resultDailog.setNegativeButton(R.string.donot_download, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //ICBU账号不走后台静默下载
                    if (!AccountHelper.isIcbuAccount(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount())
                            && (auto || status != DownloadStatus.DOWNLOADING.getValue())) {
                        FileStoreProxy.remove("updateInfoSp");
                        final String downloadUri = StringUtils.trim(info.getDownloadUrl());
                        // The local file name comes from the trimmed URL and is placed under the
                        // Downloads directory; saveUpdateInfo stores the version, URL and path.
                        final String saveFilePath = UPDATE_APK_PATH + DownloadUtils.parseFileNameFromUrl(downloadUri);
                        CheckAndUpdateManager.saveUpdateInfo(info.getVersion(), info.getDownloadUrl(), saveFilePath);
                        boolean isWifi = 1 == NetworkUtils.getNetworkType(AppContext.getInstance().getContext());
                        // Only on Wi-Fi is the silent download submitted; on other networks the
                        // update info is only saved.
                        if (isWifi) { // 如果用户选择取消了升级,但是此时是WiFi环境,在后台启动静默下载
                            ThreadManager.getInstance().submit(new Runnable() {
                                @Override
                                public void run() {
                                    CheckAndUpdateManager.downloadApk(downloadUri, saveFilePath);
                                }
                            }, "download_apk", true);
                        }
                        IcbuTrack.icbuMonitorTrack("AppUpgrade", new TrackMap("StartDownload", "false").addMap("newVersion", info.getVersion()));
                    }
                    // The dismissal time and version code are recorded for every account and
                    // status, outside the condition above.
                    PriviVel.global().putString("close_update_tip_version_info", System.currentTimeMillis() + "_" + info.getVersionCode());
                    dialog.dismiss();
                }
            });
        }
        return resultDailog.create();
    }

    /**
     * Returns the default feature text in two cases: an empty message, or a message with both
     * placeholder markers. Each case sends its own custom event before returning.
     */
    private static String getUpdateMessageCompat(Context context, String message) {
        // 确保内容不空
        if (TextUtils.isEmpty(message)) {
            MonitorTrackInterface.getInstance().sendCustomEvent("UpdateMessageCompatEmpty", null);
            return context.getString(R.string.app_upgrade_features_seller_default);
        }

        // 校验信息
        if (message.contains("GENERATE BY ROBOT") && message.contains("PLEASE REPLACE THIS")) {
            MonitorTrackInterface.getInstance().sendCustomEvent("UpdateMessageCompatInvalid",
                    new android.alibaba.track.base.model.TrackMap("message", message));

            return context.getString(R.string.app_upgrade_features_seller_default);
        }
        return message;
    }

    /**
     * Runs only after write permission is granted. It logs the start, clears the stored update
     * info and submits the download with the version info to a background thread, then closes or
     * keeps the dialog without waiting for the download.
     */
    private static void downloadAppNewVersion(final Context context, final DialogInterface di, final ClientVersionInfo info, final int status, final boolean auto) {
        IcbuTrack.icbuMonitorTrack("downloadApp", null);
        FileStoreProxy.remove("updateInfoSp");
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                IcbuTrack.icbuMonitorTrack("AppUpgrade", new TrackMap("StartDownload", "true").addMap("newVersion", info.getVersion()));
                CheckAndUpdateManager.downloadApk(StringUtils.trim(info.getDownloadUrl()), UPDATE_APK_PATH + DownloadUtils.parseFileNameFromUrl(info.getDownloadUrl()), true, info);
            }
        }, "download_apk", false);
        FileStoreProxy.remove("updateInfoSp");

        // 非强制升级点下载后弹窗直接关闭，强制升级保留弹窗并提示
        if (!info.isForceUpdate()) {
            try {
                di.dismiss();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            ToastUtils.showLong(context, context.getString(R.string.force_update_download_tips));
        }
    }

    // 升级主要路径
    private static final String UPDATE_APK_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator;



    /**
     * The private constructor stops instances being made, so the class is used only through its
     * static methods.
     */
    private UpdateDialog() {
    }


}
