/*
 * Checks a remote service for a newer app version, offers it to the user, downloads the APK and
 * hands it to the system installer. detectUpdateInfoByMTL lazily creates one shared
 * CheckUpdateTask, which stays in place until clear() detaches its callback and drops it. The task
 * runs the version query on a network queue and records the version name, URL and force flag. It
 * then reports through a CheckUpdateCallback, and confirming that dialog calls downLoadApk, which
 * streams to a temp file on its own thread, renames it to .apk and reports the finished file.
 * UiThreadCallback moves each report onto the activity's UI thread and calls clear() after toasts,
 * the up-to-date message, cancellation and a started install.
 */
package com.alibaba.icbu.app.seller.util;

import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.util.SignatureUtil;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.constants.AppConstants;
import com.alibaba.icbu.app.seller.model.AppUpdateInfo;
import com.alibaba.icbu.app.seller.sdk.biz.BizAppUtil;
import com.alibaba.icbu.app.seller.ui.AliProgressDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app 更新工具类，获得新版本信息，并且进行安装，
 * 使用单例，使用完之后，需要调用clear置为null。
 */
public class UpdateHelper {
    /**
     * Shared task, created and reset only inside the synchronized static methods; after clear()
     * the next detect call builds a fresh task.
     */
    private static CheckUpdateTask task;

    /**
     * Reuses an existing task and only swaps its callback, so a check already in flight is not
     * started twice; returns whether the task is in the checking state when checkUpdate returns.
     */
    public static synchronized boolean detectUpdateInfoByMTL(Context context,
            CheckUpdateCallback callback) {
        if (task == null) {
            task = new CheckUpdateTask(context);
        }
        task.setCallback(callback);
        return task.checkUpdate();
    }

    /**
     * The callback is nulled before the task is dropped so that a download thread still holding
     * the task stops reporting to the old callback.
     */
    public static synchronized void clear() {
        if (task != null) {
            task.setCallback(null);
            task = null;
        }
    }

    /**
     * Picks one entry from a JSON map keyed by locale tag: any country other than CN or TW reads
     * "en-US", otherwise language-country, e.g. zh with TW reads "zh-TW"; a missing key gives ""
     * from optString, and text that is not JSON is returned unchanged.
     */
    public static String getUpdateHint(String updateHintMap) {
        String updateHint;
        try {
            JSONObject object = new JSONObject(updateHintMap);
            Locale locale = Locale.getDefault();
            String country = Locale.getDefault().getCountry();
            if (!"CN".equalsIgnoreCase(country) && !"TW".equalsIgnoreCase(country)) {
                updateHint = object.optString("en-US");
            } else {
                updateHint = object.optString(locale.getLanguage() + "-" + country);
            }
        } catch (JSONException e) {
            updateHint = updateHintMap;
        }
        return updateHint;
    }

    public static class CheckUpdateTask {

        /**
         * Status moves NONE to CHECKING, then back to NONE (no update, up to date, error) or to
         * HAS_UPDATE; nothing in the task resets HAS_UPDATE, so a task that found an update never
         * queries again.
         */
        private static final int STATUS_NONE = 0;
        private static final int STATUS_CHECKING = 1;
        private static final int STATUS_HAS_UPDATE = 2;

        private String defUrl;
        private String newVersionName;
        /**
         * When positive it replaces Content-Length for progress and adds a size line to the update
         * dialog; at 0 doDownload falls back to the response's Content-Length.
         */
        private int fileSize = 0;
        private boolean forceUpdate;
        private File apkFile;
        /**
         * Written by cancelDownLoad on the UI thread and read by the download thread on every
         * chunk, hence volatile.
         */
        private volatile boolean downLoadFile;
        private volatile int status = STATUS_NONE;
        private Context context;
        private CheckUpdateCallback callback;

        /**
         * Keeps only the application context, since the task lives in a static field and must not
         * hold an activity.
         */
        CheckUpdateTask(Context context) {
            this.context = context.getApplicationContext();
        }

        public synchronized void setCallback(CheckUpdateCallback callback) {
            this.callback = callback;
        }

        /**
         * Starts a query only from NONE; the success and error handlers set the next status when
         * the network job completes.
         */
        public boolean checkUpdate() {
            if (status == STATUS_NONE) {
                status = STATUS_CHECKING;
                Async.on(new Job<AppUpdateInfo>() {
                    @Override
                    public AppUpdateInfo doJob() throws Exception {
                        AppUpdateInfo appUpdateInfo = BizAppUtil.getInstance().getAppUpateInfo("scandroidclient", "android_seller", "20905");
                        return appUpdateInfo;
                    }
                }).success(new Success<AppUpdateInfo>() {
                    @Override
                    public void result(AppUpdateInfo info) {
                        // A null result or a notice flag of "0" is handled like "no update": the
                        // flag is stored false and the up-to-date message is shown.
                        if (info != null && (info.getNoticeFlag() == null || !"0".equals(info.getNoticeFlag()))) {
                            try {
                                // 当前版本已是最新
                                if (!StringUtil.isEmptyOrNull(info.getVerCode()) && Integer.parseInt(info.getVerCode()) <= AndroidUtil.getVerCode(context.getApplicationContext())) {
                                    LocalAccessor.getInstance().saveBoolean("NEWVERSION", false);
                                    showDialog();
                                    status = STATUS_NONE;
                                    return;
                                }
                            } catch (Exception e) {
                                showToast(e.getMessage());
                                status = STATUS_NONE;
                                return;
                            }
                            LocalAccessor.getInstance().saveBoolean("NEWVERSION", true);
                            String hint = "";
                            StringBuffer sb = new StringBuffer(16);
                            if (info.getNewFeature() != null) {
                                hint = info.getNewFeature();
                            }
                            forceUpdate = false;
                            // Only the string "1", in any case, makes the update forced.
                            if ("1".equalsIgnoreCase(info.getForceUpdate())) {
                                forceUpdate = true;
                            }
                            newVersionName = info.getVerName();
                            defUrl = info.getUrl();
                            // HAS_UPDATE is set before the dialog so the task keeps its pending
                            // update instead of querying again.
                            status = STATUS_HAS_UPDATE;
                            showUpdateDialog(hint);
                            status = STATUS_HAS_UPDATE;
                        } else {
                            LocalAccessor.getInstance().saveBoolean("NEWVERSION", false);
                            showDialog();
                            status = STATUS_NONE;
                        }
                    }
                }).error(new android.nirvana.core.async.contracts.Error() {
                    @Override
                    public void error(Exception e) {
                        showToast(e.getMessage());
                        status = STATUS_NONE;
                    }
                }).fire(Queues.obtainNetworkQueue());
            }
            // True means a query is pending and its result will arrive through the callback later.
            return status == STATUS_CHECKING;
        }

        /**
         * The callback is read under the task lock but called outside it, since the callback may
         * call clear(), which takes the class lock.
         */
        private synchronized CheckUpdateCallback currentCallback() {
            return callback;
        }

        public void showDialog() {
            CheckUpdateCallback cb = currentCallback();
            if (cb != null) {
                cb.showDialog(context.getString(R.string.newest_version));
            }
        }

        /**
         * Passes this task so the UI can call downLoadApk or cancelDownLoad on the same instance.
         */
        public void showUpdateDialog(String updateHint) {
            synchronized (this) {
                if (callback != null) {
                    callback.showUpdateDialog(forceUpdate, newVersionName, updateHint, fileSize, CheckUpdateTask.this);
                }
            }
        }

        private void showToast(String msg) {
            CheckUpdateCallback cb = currentCallback();
            if (cb != null) {
                cb.showToast(msg);
            }
        }

        public void cancelDownLoad() {
            downLoadFile = false;
        }

        /**
         * Needs a non-blank URL and mounted external storage; if either is missing it toasts and
         * starts no thread.
         */
        public void downLoadApk() {
            if (StringUtil.isBlank(defUrl)) {
                showToast(context.getString(R.string.update_url_invalid));
                return;
            }

            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                showToast(context.getString(R.string.cannot_download));
                return;
            }

            String dirPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + AppConstants.FileConstants.APP_DIR_NAME + AppConstants.FileConstants.UPDATE_DIR;
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Names come from the version name, e.g. version 5.2.0 gives a .tmp and a .apk file
            // with that version; the data is written under the .tmp name so the .apk path only
            // ever holds a complete download.
            final String name = "aliIntlSellerApp_" + newVersionName + ".apk";
            final String tmpName = "aliIntlSellerApp_" + newVersionName + ".tmp";
            apkFile = new File(dir, name);
            final File tmpFile = new File(dir, tmpName);

            // The flag is set before the dialog appears and the thread starts, so a cancel from
            // the dialog is seen by the loop.
            downLoadFile = true;
            showDownloadDialog(forceUpdate);
            final Thread downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    doDownload(tmpFile, apkFile);
                }
            });
            downloadThread.start();
        }

        public synchronized void showDownloadDialog(boolean forceUpdate) {
            if (callback != null) {
                callback.showDownLoadDialog(CheckUpdateTask.this, forceUpdate);
            }
        }

        /**
         * Runs on the worker thread. A non-200 first response is retried once on a new connection;
         * a second non-200 toasts a network error and returns before any file is opened.
         */
        void doDownload(File tmpFile, File apkFile) {
            InputStream is = null;
            OutputStream os = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(defUrl).openConnection();
                conn.setDoInput(true);
                conn.connect();

                // 第一次请求失败时重试一次
                if (200 != conn.getResponseCode()) {
                    conn.disconnect();
                    conn = (HttpURLConnection) new URL(defUrl).openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                }

                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    showToast(context.getString(R.string.error_network));
                    return;
                }

                int totalSize = 0;
                // getContentLength gives -1 when the length is unknown, in which case
                // showDownloadProgress reports nothing.
                int fileLength = fileSize > 0 ? fileSize : conn.getContentLength();
                int data;

                is = new BufferedInputStream(conn.getInputStream());
                byte d[] = new byte[2048];
                os = new FileOutputStream(tmpFile);
                // The read happens before the flag is checked, so after cancelling, the chunk just
                // read is dropped and the loop ends with the .tmp file left unrenamed.
                while ((data = is.read(d)) != -1 && downLoadFile) {
                    totalSize += data;
                    os.write(d, 0, data);
                    showDownloadProgress(fileLength, totalSize);
                }

                // A final progress report goes out, then the rename; if the rename returns false,
                // no finish callback is made.
                if (downLoadFile) {
                    showDownloadProgress(fileLength, totalSize);
                    // 当文件正确下载后，重命名该文件
                    if (tmpFile.renameTo(apkFile)) {
                        onDownloadFinish(apkFile);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                if (tmpFile != null && tmpFile.exists()) {
                    tmpFile.delete();
                }
                showToast(context.getString(R.string.error_network));
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

        }

        private void onDownloadFinish(File file) {
            CheckUpdateCallback cb = currentCallback();
            if (cb != null) {
                cb.onDownlodFinish(file, forceUpdate);
            }
        }

        private void showDownloadProgress(int fileLength, int totalSize) {
            synchronized (this) {
                if (callback != null && fileLength > 0) {
                    // Multiplies as long so large files do not overflow int, e.g. 5,242,880 of
                    // 10,485,760 bytes gives 50; 30 MB times 100 would exceed the int range.
                    callback.onDownlodProgress((int) (totalSize * 100L / fileLength));
                }
            }
        }
    }

    /**
     * Runs each report on the activity's UI thread; isManullyUpdate decides whether the up-to-date
     * message is shown.
     */
    public static class UiThreadCallback implements CheckUpdateCallback {

        private AliProgressDialog progressDialog;
        private Activity activity;
        private boolean isManullyUpdate;

        public UiThreadCallback(Activity activity, boolean isManullyUpdate) {
            this.activity = activity;
            this.isManullyUpdate = isManullyUpdate;
        }

        @Override
        public void showUpdateDialog(final boolean forceUpdate, final String versionName, final String updateHint, final int fileSize, final CheckUpdateTask task) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUpdateDialog(activity, forceUpdate, versionName, updateHint, fileSize, task);
                }
            });
        }

        @Override
        public void showDownLoadDialog(final CheckUpdateTask task, final boolean forceUpdate) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Maximum 100 matches the percentage from showDownloadProgress. Cancel stops
                    // the download loop, closes the dialog, drops the shared task and, for a
                    // forced update, exits the app.
                    progressDialog = UIHelper.buildAliProgressDialog(
                            activity,
                            R.string.dlg_msg_update,
                            100,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    task.cancelDownLoad();
                                    progressDialog.dismiss();
                                    UpdateHelper.clear();
                                    if (forceUpdate) {
                                        BaseHelper.exitApp(activity);
                                    }
                                }
                            }
                    );
                    progressDialog.show();
                }
            });
        }

        @Override
        public void showToast(final String msg) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UIHelper.showToastAsCenterForLong(activity, msg);
                }
            });
            // clear() runs on the calling thread right after posting; it takes the class lock,
            // which is why the task reads its callback under its own lock but calls it outside.
            UpdateHelper.clear();
        }

        @Override
        public void showDialog(final String msg) {
            // Only manual checks show the up-to-date text; automatic checks stay silent, but the
            // shared task is dropped in both cases.
            if (isManullyUpdate) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIHelper.showToastAsCenterForLong(activity, msg);
                    }
                });
            }
            UpdateHelper.clear();
        }

        @Override
        public void onDownlodProgress(final int progress) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.setProgress(progress);
                    }
                }
            });
        }

        @Override
        public void onDownlodFinish(File file, final boolean forceUpdate) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
            // Runs on the thread that reported the finish, which for a download is the worker
            // thread.
            installApk(file, forceUpdate);
        }

        /**
         * Starts the installer only when the downloaded APK's signature string equals the running
         * app's; otherwise no install is started.
         */
        private void installApk(File file, boolean forceUpdate) {
            String signatureOfApk = SignatureUtil.getSignatureOfApk(activity, file.getAbsolutePath());
            String mSign = SignatureUtil.getCurrentAppSign(activity);
            if(TextUtils.equals(signatureOfApk,mSign)){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + file.toString()),
                        "application/vnd.android.package-archive");
                activity.startActivity(intent);
                UpdateHelper.clear();
                if (forceUpdate) {
                    BaseHelper.exitApp(activity);
                }
            }
        }

        /**
         * The title is the install hint plus " V" and the version. The body is the update hint
         * with a size line when fileSize is positive, or a generic confirm text when the hint is
         * empty.
         */
        public void showUpdateDialog(Context context, final boolean forceUpdate, String versionName, String updateHint, int fileSize, final CheckUpdateTask task) {
            String title = context.getString(R.string.confirm_install_hint) + " V" + versionName;
            final StringBuilder sb = new StringBuilder();
            if (!StringUtil.isEmpty(updateHint)) {
                sb.append(updateHint);

                if (fileSize > 0) {
                    sb.append("\n");
                    sb.append(context.getString(R.string.update_file_size));
                    sb.append(getFileSizeString(fileSize));
                }
            } else {
                sb.append(context.getString(R.string.confirm_install));
            }

            DialogConfirm dialog = new DialogConfirm(activity);
            dialog.setCustomTitle(title);
            dialog.setTextContent(sb.toString());
            dialog.setConfirmLabel(context.getString(R.string.do_update_app));
            dialog.setConfirmPositiveColorRes(R.color.md_material_blue_600);

            if (forceUpdate) {
                // A forced update gets an empty cancel label and, below, is made non-cancelable.
                dialog.setCancelLabel("");
            } else {
                dialog.setCancelLabel(context.getString(R.string.cancel));
            }
            dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    // Confirm starts the download through the task; the negative button drops the
                    // shared task.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        task.downLoadApk();
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        UpdateHelper.clear();
                    }
                }
            });
            if (forceUpdate) {
                dialog.setCancelable(false);
            }
            dialog.show();
        }

        /**
         * Converts bytes to megabytes with two decimals, e.g. 1,572,864 bytes gives "1.50MB".
         */
        public String getFileSizeString(int fileSize) {
            DecimalFormat format = new DecimalFormat("0.00");
            float size = ((float) fileSize / 1024 / 1024);
            return format.format(size) + "MB";
        }
    }

    /**
     * Reports arrive from the network queue, from the caller of downLoadApk, and for progress and
     * finish from the download thread, so implementations handle their own threading.
     */
    public interface CheckUpdateCallback {
        /**
         * @param forceUpdate 是否强制更新
         * @param fileSize    文件大小，单位byte
         */
        void showUpdateDialog(boolean forceUpdate, String versionName, String updateHint, int fileSize, CheckUpdateTask task);

        void showDownLoadDialog(CheckUpdateTask task, boolean forceUpdate);

        void showDialog(String msg);

        void showToast(String msg);

        void onDownlodProgress(int progress);

        void onDownlodFinish(File file, boolean forceUpdate);
    }
}
