/*
 * Rebuilds two Flutter isolate snapshot files on the device from baseline copies bundled as assets
 * plus binary diffs downloaded from a URL prefix. The constructor loads the expected MD5 strings
 * from a cached map. start() then runs one background job: copy the baseline assets, download both
 * diffs, check existence and MD5 of the inputs, apply Bspatch, check the patched outputs, and
 * finally set the replace-resource flag. A failed check throws FlutterUpdateException with a code
 * from 101 to 106, and any other exception is reported as -1000. Downloads land in a ".download"
 * file first and are moved into place while the instance lock is held.
 */
package com.alibaba.android.intl.teldrassil.update;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.MD5Utils;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.res.AssetManager;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.intl.Bspatch;
import com.alibaba.android.sourcingbase.SourcingBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FlutterUpdateDownloadTask {
    private static final String TAG                        = "flutter_update";

    /**
     * Used only by copyOriginFile; downloadFile reads through its own 1024-byte buffer.
     */
    private static final int    BUFFER_SIZE                = 16 * 1024;

    private static final String PAGE_NAME                  = "flutter_update";

    /**
     * 用于更新时锁住文件
     */
    private final        Lock   installationLock           = new ReentrantLock();

    private final        Context mContext;

    /**
     * Expected MD5 strings read from the cached map under keys named like the on-disk files; all
     * of them stay null when that map is missing or empty.
     */
    private String mOriginIsolateDataFileMD5;
    private String mOriginIsolateInstrFileMD5;

    private String mDiffIsolateDataFileMD5;
    private String mDiffIsolateInstrFileMD5;

    private String mNewFinalIsolateDataFileMD5;
    private String mNewFinalIsolateInstrFileMD5;

    /**
     * Assigned only when the cached map is non-empty, so a task built without cached MD5s never
     * has a prefix, but start() also returns early in that case.
     */
    private String mDownloadUrlPrefix;

    public FlutterUpdateDownloadTask(String urlPrefix) {
        mContext = SourcingBase.getInstance().getApplicationContext();

        Map<String, String> map = AppCacheSharedPreferences.getCacheHashMap(mContext, "flutter_update_md5_map");
        // A null or empty map leaves every MD5 field null, which makes start() log an error and
        // return without scheduling anything.
        if (null != map && map.size() != 0) {
            mNewFinalIsolateDataFileMD5 = map.get("isolate_snapshot_data_new");
            mNewFinalIsolateInstrFileMD5 = map.get("isolate_snapshot_instr_new");
            mOriginIsolateDataFileMD5 = map.get("isolate_snapshot_data_origin");
            mOriginIsolateInstrFileMD5 = map.get("isolate_snapshot_instr_origin");
            mDiffIsolateDataFileMD5 = map.get("isolate_snapshot_data_diff");
            mDiffIsolateInstrFileMD5 = map.get("isolate_snapshot_instr_diff");
            mDownloadUrlPrefix = urlPrefix;
        }
    }

    public void start() {
        // Only the two final MD5s are checked up front; origin and diff MD5s are compared later
        // inside the background job.
        if(TextUtils.isEmpty(mNewFinalIsolateDataFileMD5) || TextUtils.isEmpty(mNewFinalIsolateInstrFileMD5)) {
            Log.e(PAGE_NAME, "Read orange config error!");
            return;
        }

        // Taken on the calling thread so the delayTime event measures how long the job waited in
        // the queue before it began.
        final long mStartTime = SystemClock.elapsedRealtime();
        // The lambda runs on the default queue given to fire(); its boolean result goes to an
        // empty success callback, so outcomes are visible only through logs and tracking events.
        Async.on(() -> {
            boolean success;
            try {
                Log.v(TAG, "download resource begin!");

                MonitorTrackInterface.getInstance().sendCustomEvent("flutter_update_download_start", new TrackMap("delayTime", SystemClock.elapsedRealtime() - mStartTime + ""));
                final long downloadStartTime = SystemClock.elapsedRealtime();
                // The boolean results of copyOriginFile and downloadFile are ignored here; a
                // failed copy or download shows up as a missing file in the existence checks below
                // (codes 101 and 102).
                copyOriginFile(FlutterUpdateUtils.getHotUpdateFilePath(mContext));
                String dataDiffUrl = FlutterUpdateUtils.getDiffPatchIsolateDataUrl(mDownloadUrlPrefix);
                String instrDiffUrl = FlutterUpdateUtils.getDiffPatchIsolateInstrUrl(mDownloadUrlPrefix);
                // The file-name arguments must match the names resolved for diffIsolateDataFile
                // and diffIsolateInstrFile below, because the downloaded file is renamed to
                // exactly that path.
                downloadFile(dataDiffUrl, "isolate_snapshot_data_diff");
                downloadFile(instrDiffUrl, "isolate_snapshot_instr_diff");

                File originIsolateDataFile = FlutterUpdateUtils.getHotUpdateFilePath(mContext, "isolate_snapshot_data_origin");
                File originIsolateInstrFile = FlutterUpdateUtils.getHotUpdateFilePath(mContext, "isolate_snapshot_instr_origin");
                File diffIsolateDataFile = FlutterUpdateUtils.getHotUpdateFilePath(mContext, "isolate_snapshot_data_diff");
                File diffIsolateInstrFile = FlutterUpdateUtils.getHotUpdateFilePath(mContext, "isolate_snapshot_instr_diff");
                File newIsolateDataFile = FlutterUpdateUtils.getHotUpdateFilePath(mContext, "isolate_snapshot_data_new");
                File newIsolateInstrFile = FlutterUpdateUtils.getHotUpdateFilePath(mContext, "isolate_snapshot_instr_new");

                // 判断是否copy成功
                if (!originIsolateDataFile.exists() || !originIsolateInstrFile.exists()) {
                    // copyOriginFile deletes any old copy before writing, so a skipped or failed
                    // asset leaves the file absent and lands here.
                    throw new FlutterUpdateException(101, "Copy origin file error!");
                }

                // 判断是下载差分包是否成功
                if (!diffIsolateDataFile.exists() || !diffIsolateInstrFile.exists()) {
                    throw new FlutterUpdateException(102, "Download diff file error!");
                }

                // 原始包md5校验
                if (!TextUtils.equals(mOriginIsolateDataFileMD5, MD5Utils.getFileMD5String(originIsolateDataFile))
                    || !TextUtils.equals(mOriginIsolateInstrFileMD5, MD5Utils.getFileMD5String(originIsolateInstrFile))) {
                    // TextUtils.equals compares the expected string with the MD5 computed from the
                    // file now on disk; any mismatch in either file aborts before patching.
                    throw new FlutterUpdateException(103, "Origin File MD5 check fail!");
                }

                // 差分包md5校验
                if (!TextUtils.equals(mDiffIsolateDataFileMD5, MD5Utils.getFileMD5String(diffIsolateDataFile))
                    || !TextUtils.equals(mDiffIsolateInstrFileMD5, MD5Utils.getFileMD5String(diffIsolateInstrFile))) {
                    throw new FlutterUpdateException(104, "Diff File MD5 check fail!");
                }

                // 拼接
                Bspatch.patch(originIsolateDataFile.getPath(), newIsolateDataFile.getPath(), diffIsolateDataFile.getPath());
                // Arguments go in the order old file, new file, patch file; each output is checked
                // afterwards only by existence and MD5, not by a return value.
                Bspatch.patch(originIsolateInstrFile.getPath(), newIsolateInstrFile.getPath(), diffIsolateInstrFile.getPath());

                // 判断是否拼接成功
                if (!newIsolateDataFile.exists() || !newIsolateInstrFile.exists()) {
                    throw new FlutterUpdateException(105, "Patch to new file error!");
                }

                // 最终包md5校验
                if (!TextUtils.equals(mNewFinalIsolateDataFileMD5, MD5Utils.getFileMD5String(newIsolateDataFile))
                    || !TextUtils.equals(mNewFinalIsolateInstrFileMD5, MD5Utils.getFileMD5String(newIsolateInstrFile))) {
                    throw new FlutterUpdateException(106, "New Final File MD5 check fail!");
                }

                // Reached only after all six checks pass, so the flag is never set for an
                // unverified pair of files.
                FlutterResourceReplace.setNeedReplaceResource(mContext, true);

                Log.i(TAG, "Flutter update download success!");
                MonitorTrackInterface.getInstance().sendCustomEvent("flutter_update_download_success",
                    new TrackMap("costTime", SystemClock.elapsedRealtime() - downloadStartTime + ""));
                success = true;

            } catch (FlutterUpdateException e1) {
                // The tracked errorCode is the numeric code of the failing step, e.g. 104 when a
                // diff file's MD5 differs from the cached value.
                Log.e(TAG, "update error! " + e1.toString());
                MonitorTrackInterface.getInstance().sendCustomEvent("flutter_update_download_fail", new TrackMap("errorCode", e1.getCode() + ""));
                success = false;
            } catch (Exception e) {
                Log.w(TAG, "Could not download update " + e.getMessage());
                // Covers anything else, such as a malformed URL or an IOException from the
                // connection, all reported under the single code -1000.
                MonitorTrackInterface.getInstance().sendCustomEvent("flutter_update_download_fail", new TrackMap("errorCode", "-1000"));
                success = false;
            }
            return success;
        }).success(b -> {

        }).fire(Queues.obtainDefaultQueue());
    }

    /**
     * 下载任务
     */
    private boolean downloadFile(String urlString, String fileName) throws Exception {
        URL url = new URL(urlString);
        // Data is written beside the target with a ".download" suffix, so an interrupted transfer
        // never overwrites the current file.
        File file = new File(FlutterUpdateUtils.getHotUpdateFilePath(mContext, fileName).getPath() + ".download");
        Date startDate = new Date();
        Log.i(TAG, "Checking for updates at " + url);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            Log.i(TAG, "Resolved update URL " + connection.getURL());
            int code = connection.getResponseCode();
            Log.i(TAG, "HTTP response code " + code);

            // 404 and 304 return false before anything is written; for other error codes
            // getInputStream throws an IOException, which reaches start() as a -1000 failure.
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                Log.i(TAG, "Latest update not found on server");
                return false;
            } else if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                Log.i(TAG, "Already have latest update");
                return false;
            }

            try (InputStream in = connection.getInputStream()) {
                Log.i(TAG, "Downloading update " + url);
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = in.read(buffer)) != -1) {
                        out.write(buffer, 0, bytesRead);
                    }

                    Date endDate = new Date();
                    // Milliseconds divided by 100 as a long, then by 10.0, give seconds truncated
                    // to tenths: 2345 ms becomes 23, then 2.3s.
                    Log.i(TAG, "Update downloaded in " + ((endDate.getTime() - startDate.getTime()) / 100L / 10.0) + "s");
                }
            }
        } finally {
            connection.disconnect();
        }

        // The lock is a per-instance field, so it serializes the delete-and-rename step only
        // between calls on this same task object.
        installationLock.lock();
        try {
            File delete_file = new File(FlutterUpdateUtils.getHotUpdateFilePath(mContext, fileName).getPath());
            // An old file that cannot be removed makes the method return false, and the new
            // ".download" file is left in place.
            if (delete_file.exists() && !delete_file.delete()) {
                Log.w(TAG, "Could not delete file " + delete_file);
                return false;
            }
            // When the rename fails, the target no longer exists, so start() then fails with code
            // 102.
            if (!file.renameTo(delete_file)) {
                Log.w(TAG, "Could not create file " + delete_file);
                return false;
            }
            return true;
        } finally {
            installationLock.unlock();
        }
    }

    /**
     * 从Asset拷贝全量原始包文件
     *
     * @param targetDir 拷贝到指定目录
     * @return 拷贝是否成功
     */
    private boolean copyOriginFile(final File targetDir) {
        AssetManager am = mContext.getResources().getAssets();
        byte[] buffer;
        // Maps each asset name to the name of its copy in the hot-update directory.
        Map<String, String> originMap = new HashMap<>();
        originMap.put("isolate_snapshot_data", "isolate_snapshot_data_origin");
        originMap.put("isolate_snapshot_instr", "isolate_snapshot_instr_origin");
        buffer = null;
        for (String asset : originMap.keySet()) {
            try {
                File destFile = new File(targetDir, originMap.get(asset));
                // The previous copy is removed first, so a missing asset leaves no stale file
                // behind to pass the existence check.
                if (destFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    destFile.delete();
                }
                if (destFile.getParentFile() != null) {
                    //noinspection ResultOfMethodCallIgnored
                    destFile.getParentFile().mkdirs();
                }
                try (InputStream od = am.open(asset);
                     OutputStream out = new FileOutputStream(destFile)) {
                    int n;
                    // Allocated lazily once and reused for both assets.
                    if (buffer == null) {
                        buffer = new byte[BUFFER_SIZE];
                    }
                    while ((n = od.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    out.flush();
                    Log.i(TAG, "Extracted baseline resource " + asset);
                }
            } catch (FileNotFoundException fnfe) {
                // missing asset is skipped
            } catch (IOException ioe) {
                // Any other I/O error stops the loop, so assets not yet processed are not copied.
                Log.w(TAG, "Exception unpacking resources: " + ioe.getMessage());
                return false;
            }
        }
        return true;
    }
}
