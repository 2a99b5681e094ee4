/*
 * Checks the server for a newer build, downloads the APK and hands it to the system installer,
 * keeping download state in the "updateInfoSp" store. checkUpdateInfo sends a request through
 * MtopWrapper.syncRequestMtop and maps the reply into a ClientVersionInfo, which checkNeedUpdate
 * then judges by version code. checkDownloadStatus reuses a completed download only when the
 * stored version, the file and the APK's versionName all agree. downloadApk either records status
 * in the store itself or, with notifications, lets ApkDownloadListener show progress and launch
 * the installer when the download finishes.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.update;

import android.alibaba.support.pendingintent.ActivityOptionsUtil;
import android.alibaba.support.pendingintent.IntentFlagUtil;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.alibaba.analytics.utils.ParseUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.bizbase.base.download.CommonSyncDownloader;
import com.alibaba.icbu.alisupplier.bizbase.base.download.DownloadListener;
import com.alibaba.icbu.alisupplier.bizbase.base.download.DownloadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.notification.NotificationIconCompat;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.monitor.TrafficConstants;
import com.alibaba.icbu.alisupplier.preference.FileStoreProxy;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.ta.utdid2.device.UTDevice;
import com.taobao.orange.OrangeConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAndUpdateManager {
    private static String TAG = CheckAndUpdateManager.class.getSimpleName();

    //更新提示关闭
    public static final String CLOSE_UPDATE_TIP_TODAY_VERSION_INFO = "close_update_tip_version_info";
    public static final String SCENE_SETTING = "setting";
    public static final String SCENE_SELLER_HOME = "seller_home";
    /**
     * The legacy API is used unless the Orange config "supplier_update" has "new_mtop" set to
     * exactly "true"; then the supplier API is used.
     */
    public static final String MTOP_CHECK_APP_UPDATE = "mtop.alibaba.intl.common.getAppUpdateInfo";
    public static final String SUPPLIER_MTOP_CHECK_APP_UPDATE = "mtop.icbu.mobile.supplier.getAppUpdateInfo";
    /**
     * Compared with String.equals on the constant, so any value but exactly "1", including null,
     * means false.
     */
    public static final String FLAG_FORCE_UPDATE = "1";
    public static final String FLAG_SHOW_UPDATE_DIALOG = "1";

    public CheckAndUpdateManager() {
    }

    public static Intent buildInstallIntent(String filePath) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getPackageName() + ".interactProvider", new File(filePath));
        } else {
            uri = Uri.fromFile(new File(filePath));
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required because the intent is started from the application context and from
        // a notification; the read grant lets the installer open the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Tracking errors are swallowed so the intent is always returned.
        try {
            if (null != uri) {
                IcbuTrack.icbuMonitorTrack("AppInstallInfo", new TrackMap("infot", uri.toString()).addMap("intent", intent.toString()));
            }
        } catch (Exception e) {
        }
        return intent;
    }

    /**
     * Only non-blank arguments go into the map, which is written to "updateInfoSp" in one
     * transaction; checkDownloadStatus later reads version and localUri from there.
     */
    public static void saveUpdateInfo(String version, String downloadUrl, String localUri) {
        Map<String, String> map = new HashMap<>();
        if (StringUtils.isNotBlank(version)) {
            map.put("version", version);
        }
        if (StringUtils.isNotBlank(downloadUrl)) {
            map.put("downloadUrl", downloadUrl);
        }
        if (StringUtils.isNotBlank(localUri)) {
            map.put("localUri", localUri);
        }
        FileStoreProxy.setValueByTransaction(map, "updateInfoSp");
    }

    /**
     * Overload with no listener, so it shows no progress notification and starts no install when
     * the download ends.
     */
    public static void downloadApk(String url, final String filePath) {
        downloadApk(url, filePath, false, null);
    }

    /**
     * The download runs on the calling thread and the method returns once downloader.download has
     * returned or thrown.
     */
    public static void downloadApk(String url, final String filePath, boolean showNotification, final ClientVersionInfo clientVersionInfo) {
        boolean isSuccess = false;
        // Failure counter, read before the status is reset to DOWNLOADING below: with a stored 1
        // this attempt counts 2, a failure saves 2, and the next failed call counts 3 and wipes
        // the store.
        int status = FileStoreProxy.getIntValue("status", "updateInfoSp", DownloadStatus.DOWNLOADING.getValue()) + 1;
        //如果不是通知栏下载的
        if (!showNotification) {
            updateDownloadStatus(DownloadStatus.DOWNLOADING.getValue());
        }
        try {
            // Any old file at the path is deleted so the download starts from scratch.
            File f = new File(filePath);
            if (f.exists()) {
                f.delete();
            }
            CommonSyncDownloader downloader = new CommonSyncDownloader();
            // If the user has turned notifications off, a toast says so and the download continues
            // without the listener, so the finally block records COMPLETE itself and no
            // auto-install follows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationManager nm = (NotificationManager) AppContext.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                boolean areNotificationsEnabled = nm.areNotificationsEnabled();
                if (!areNotificationsEnabled) {
                    ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.has_no_permission);
                    showNotification = false;
                }
            }
            if (showNotification) {
                downloader.setListener(new ApkDownloadListener(clientVersionInfo));
            }
            // Tags this thread's sockets so APK traffic is counted under the DOWNLOAD_APK module
            // in TrafficStats; any failure here is ignored.
            try {
                TrafficStats.setThreadStatsTag(TrafficConstants.TrafficModule.DOWNLOAD_APK.getValue());
            } catch (Throwable e) {
            }
            isSuccess = downloader.download(url, filePath);
        } catch (CommonSyncDownloader.CancelException e) {
            IcbuTrack.icbuMonitorTrack("AppDownloaderError", new TrackMap("error", e.getMessage())
                    .addMap("type", "CancelException"));
        } catch (CommonSyncDownloader.ErrorException e) {
            IcbuTrack.icbuMonitorTrack("AppDownloaderError", new TrackMap("error", e.getMessage())
                    .addMap("type", "ErrorException"));
            LogUtil.e(TAG, e.getMessage(), e);
        } finally {
            // With the listener active, a success leaves the stored status unchanged, since the
            // listener handles the result.
            if (isSuccess) {
                if (!showNotification) {
                    updateDownloadStatus(DownloadStatus.COMPLETE.getValue());
                }
            } else {
                //下载失败累计到3次后清除下载信息
                if (status == 3) {
                    // Removing the store also drops version and localUri, so a later
                    // checkDownloadStatus finds nothing and a fresh download is needed.
                    FileStoreProxy.remove("updateInfoSp");
                } else {
                    updateDownloadStatus(status);
                }
            }

            //统计
            IcbuTrack.icbuMonitorTrack("AppUpgrade", new TrackMap("Downloaded", isSuccess ? "success" : "false")
                    .addMap("newVersion", clientVersionInfo != null ? clientVersionInfo.getVersion() : null));
        }
    }

    /**
     * Overwrites the "status" key that both downloadApk and checkDownloadStatus read.
     */
    public static void updateDownloadStatus(int status) {
        FileStoreProxy.setValue("status", status, "updateInfoSp");
    }

    /**
     * Launches the installer from the application context; any exception, such as no activity to
     * handle the intent, is logged and tracked instead of thrown.
     */
    private static void installAPK(final String filePath) {
        try {
            Intent i = buildInstallIntent(filePath);
            AppContext.getInstance().getContext().startActivity(i);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            IcbuTrack.icbuMonitorTrack("AppInstallError", new TrackMap("error", e.getMessage()));
        }
    }

    /**
     * Returns the stored status, or -1 if none is stored. When the status is COMPLETE for the same
     * version (ignoring case), the file at localUri must still exist and parse as an APK whose
     * versionName matches exactly. If it passes, versionInfo's download URL is pointed at the
     * local file URI so the caller can install without downloading again. Otherwise the store is
     * cleared and -1 is returned.
     */
    public int checkDownloadStatus(ClientVersionInfo versionInfo) {
        int status = -1;
        String version = FileStoreProxy.getValue("version", null, "updateInfoSp");
        String localUri = FileStoreProxy.getValue("localUri", null, "updateInfoSp");
        status = FileStoreProxy.getIntValue("status", "updateInfoSp", -1);
        if (DownloadStatus.COMPLETE.getValue() == status &&
                StringUtils.isNotBlank(localUri) &&
                StringUtils.equalsIgnoreCase(version, versionInfo.getVersion())) {

            File file = new File(localUri);
            PackageManager pkgManager;
            boolean installed = false;
            Context context = AppContext.getInstance().getContext();

            if (file.exists() && context != null) {
                PackageInfo packageInfo;
                if ((pkgManager = context.getPackageManager()) != null) {
                    try {
                        packageInfo = pkgManager.getPackageArchiveInfo(file.getAbsolutePath(), 16384);
                        // An exact versionName match rejects a different or broken file left at
                        // the same path.
                        if (packageInfo != null && StringUtils.equals(packageInfo.versionName, version)) {
                            versionInfo.setDownloadUrl(file.toURI().toString());
                            installed = true;
                        }
                    } catch (Throwable e) {
                    }
                }
            }


            if (!installed) {
                //状态有误，重新下载
                FileStoreProxy.remove("updateInfoSp");
                status = -1;
            }

        }
        return status;
    }

    /**
     * Defaults to true when the key is absent.
     */
    public boolean checkNeedNotify() {
        return FileStoreProxy.getBooleanValue("isNeedNotify", "updateInfoSp", true);
    }

    /**
     * Example: a server versionCode of 121 against an installed 120 returns true, and 120 against
     * 120 returns false.
     */
    public boolean checkNeedUpdate(ClientVersionInfo versionInfo) {
        // Builds that are both debug and tester never prompt.
        if (AppContext.getInstance().isDebug() && AppContext.getInstance().isTester()) {
            //内部测试包不需要升级提示
            return false;
        }
        // Rejects a version or URL that is empty or is the literal text "null".
        boolean valid = versionInfo != null && StringUtils.isNotEmpty(versionInfo.getVersion()) &&
                !StringUtils.equalsIgnoreCase("null", versionInfo.getVersion()) &&
                StringUtils.isNotEmpty(versionInfo.getDownloadUrl()) &&
                !StringUtils.equalsIgnoreCase("null", versionInfo.getDownloadUrl());
        if (!valid) {
            return false;
        }

        //服务侧弹窗 标识
        if (!versionInfo.isShowUpdateDialog()) {
            return false;
        }
        return versionInfo.getVersionCode() > AppContext.getInstance().getAppVersionCode();
    }

    /**
     * On an API success with a data object, the result is marked successful and, if the reply
     * parses, carries the mapped ClientVersionInfo. A failed or empty response, or a JSONException
     * while building the request, is tracked as an error and returns the result without setting
     * success.
     */
    public APIResult<ClientVersionInfo> checkUpdateInfo(IAccount account, String upgradeSourceScene) {
        APIResult<ClientVersionInfo> result = new APIResult<ClientVersionInfo>();
        try {
            JSONObject rootJson = new JSONObject();
            // A missing config map or key keeps the legacy API.
            Map<String, String> map = OrangeConfig.getInstance().getConfigs("supplier_update");
            boolean isNewMtop = false;
            if (map != null && map.containsKey("new_mtop")) {
                String isNewMtopStr = map.get("new_mtop");
                isNewMtop = "true".equals(isNewMtopStr);
            }
            if (isNewMtop) {
                rootJson.put("api", SUPPLIER_MTOP_CHECK_APP_UPDATE);
            } else {
                rootJson.put("api", MTOP_CHECK_APP_UPDATE);
            }
            // Request parameters: the installed versionCode, the default language, the UT device
            // id, the OS release prefixed with "android ", and the caller's scene string as given.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("versionCode", AppContext.getInstance().getAppVersionCode());
            jsonObject.put("language", CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang());
            jsonObject.put("deviceId", UTDevice.getUtdid(AppContext.getInstance().getContext()));
            jsonObject.put("opVersion", "android " + Build.VERSION.RELEASE);
            jsonObject.put("scene", upgradeSourceScene);
            rootJson.put("param", jsonObject);

            // Fixed envelope values sent the same on every call.
            rootJson.put("code", "0");
            rootJson.put("isHttps", "1");
            rootJson.put("isSec", "0");
            rootJson.put("post", "0");
            rootJson.put("v", "1.0");
            // The response comes back directly, so the caller's thread waits for it.
            MtopResponse response = MtopWrapper.syncRequestMtop(account, rootJson, false, true);
            if (response != null && response.isApiSuccess()) {
                JSONObject dataObject = response.getDataJsonObject();
                if (null != dataObject) {
                    // fastjson sets the public fields by key name; absent keys keep their field
                    // defaults.
                    AppUpdateInfo appUpdateInfo = JSON.parseObject(dataObject.toString(), AppUpdateInfo.class);
                    if (null != appUpdateInfo) {
                        ClientVersionInfo versionInfo = new ClientVersionInfo();
                        versionInfo.setMessage(appUpdateInfo.newFeature);
                        versionInfo.setDownloadUrl(appUpdateInfo.url);
                        versionInfo.setVersion(appUpdateInfo.verName);
                        versionInfo.setShowUpdateDialog(FLAG_SHOW_UPDATE_DIALOG.equals(appUpdateInfo.noticeFlag));
                        // The verCode string becomes the int that checkNeedUpdate compares with
                        // the installed version code.
                        versionInfo.setVersionCode(ParseUtils.parseInteger(appUpdateInfo.verCode));
                        versionInfo.setForceUpdate(FLAG_FORCE_UPDATE.equals(appUpdateInfo.forceUpdate));
                        result.setResult(versionInfo);
                    }
                    // Set whenever the data object exists, even if parsing returned null and no
                    // result was stored.
                    result.setSuccess(true);
                    IcbuTrack.icbuMonitorTrack("checkVersion", new TrackMap("status", "success"));
                    return result;
                }
            }
        } catch (JSONException e) {
        }
        IcbuTrack.icbuMonitorTrack("checkVersion", new TrackMap("status", "error"));
        return result;
    }

    /**
     * Used only when downloadApk shows notifications: it posts progress under one random id,
     * replaces that with a tap-to-install notification on finish, and starts the installer right
     * away. On Android O and later it posts to channel "10001", which the constructor creates with
     * sound and vibration off.
     */
    public static class ApkDownloadListener implements DownloadListener {
        private NotificationManager mNotificationManager = null;
        private Notification mNotification = null;

        private int notificationId;
        private int progress;
        private ClientVersionInfo versionInfo;

        public ApkDownloadListener(ClientVersionInfo clientVersionInfo) {
            mNotificationManager = (NotificationManager) AppContext.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "10001";
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "应用更新通知", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableVibration(false);
                notificationChannel.setSound(null, null);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            mNotification = new Notification();
            // One random id per download, so the progress and finish notifications replace each
            // other in place.
            notificationId = new Random().nextInt();
            versionInfo = clientVersionInfo;
        }

        /**
         * Only values from 1 to 100 post anything; each call rebuilds the notification under the
         * same id so it updates in place.
         */
        private void updateProgress(int progress) {
            if (progress > 0 && progress <= 100) {
                Notification.Builder builder;
                if (Build.VERSION.SDK_INT >= 26) {
                    builder = new Notification.Builder(AppContext.getInstance().getContext(), "10001");
                } else {
                    builder = new Notification.Builder(AppContext.getInstance().getContext());
                }
                builder.setSound(null);
                Notification notification = builder.setProgress(100, progress, false)
                        .setSmallIcon(NotificationIconCompat.getSmallIconResId(NotificationIconCompat.Type.DALDAFEN))
                        .setLargeIcon(NotificationIconCompat.getLargeIcon())
                        .setContentText(AppContext.getInstance().getContext().getString(R.string.download_progress))
                        .setContentTitle(AppContext.getInstance().getContext().getString(R.string.download_apk, versionInfo.getVersion()))
                        .setDefaults(Notification.DEFAULT_LIGHTS)
                        .build();
                mNotificationManager.notify(notificationId, notification);
            }
        }

        @Override
        public void onDownloading(String url, long total, long current) {

            // The multiplication is done in long before dividing, so 2,500,000 of 10,000,000 bytes
            // gives 25 instead of truncating to 0.
            int newProgress = (int) (100 * current / total);

            if (newProgress == this.progress) {
                // 进度没有变化
                return;
            }

            // Storing the value lets later callbacks skip repeats, so roughly one notification per
            // whole percent is posted.
            this.progress = newProgress;

            updateProgress(progress);
        }

        @Override
        public void onSupportPartialDownload() {

        }

        @Override
        public void onDownloadStart(String url, String localUrl) {
        }

        /**
         * Swaps the progress notification for one that opens the installer when tapped, then
         * starts the installer directly and tracks the attempt.
         */
        @Override
        public void onFinish(String url, String localUrl, final long size, String contentType) {
            final String filePath = localUrl;
            int requestCode = 0;  //没有单独处理这个值。
            int flag = PendingIntent.FLAG_UPDATE_CURRENT;
            Intent intent1 = CheckAndUpdateManager.buildInstallIntent(filePath);

            // FLAG_UPDATE_CURRENT lets a later download reuse request code 0 while carrying the
            // new install intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.getInstance().getContext(),
                    requestCode,
                    intent1,
                    IntentFlagUtil.wrapImmutableFlag(flag),
                    ActivityOptionsUtil.createBackgroundActivityStartAllowBundle());

            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                builder = new Notification.Builder(AppContext.getInstance().getContext(), "10001");
                // On O and later this blocks the callback thread for 300 ms before the final
                // notification is posted.
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                builder = new Notification.Builder(AppContext.getInstance().getContext());
            }

            Notification notification = builder.setContentTitle(AppContext.getInstance().getContext().getString(R.string.download_apk, versionInfo.getVersion()))
                    .setSmallIcon(NotificationIconCompat.getSmallIconResId(NotificationIconCompat.Type.DALDAFEN))
                    .setLargeIcon(NotificationIconCompat.getLargeIcon())
                    .setContentText(AppContext.getInstance().getContext().getString(R.string.click_2_install))
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setContentIntent(pendingIntent)
                    .build();
            mNotification = notification;
            // Assigning flags replaces whatever build() set, leaving only auto-cancel, so the
            // notification is removed once tapped.
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.notify(notificationId, mNotification);
            installAPK(filePath);
            IcbuTrack.icbuMonitorTrack("AppUpgrade", new TrackMap("tryInstallAPK", "true")
                    .addMap("newVersion", versionInfo.getVersion()));
        }
    }
}
