/*
 * Downloads a zip of native libraries for the CPU's ABI, unpacks it into a versioned directory
 * under the app's private "dynamic" directory, and checks each expected library against a fixed
 * MD5 table. dynamicInstall runs on an async task. It returns early if a download is running or
 * the files already verify. Otherwise it deletes the ABI directory, starts realDownload on a new
 * HandlerThread, and prunes other version directories. Download callbacks report progress, then
 * unzip, then re-verify through isInstalled. Results reach registered listeners as posts to the
 * main looper, and the downloading flag is cleared by notifyError and notifySuccess.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.dynamic.aliyun;

import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.dynamic.ILiveDynamicManager;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.dynamic.LiveNonPlayUtils;
import com.alibaba.icbu.alisupplier.alivepush.util.PushLogUtils;
import com.alibaba.icbu.cloudmeeting.base.OnLoadListener;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.ta.audid.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import l0.a_2;

class NonPlayAliyunDynamicManager implements ILiveDynamicManager {

    private final static String TAG = "NonPlayAliyunDynamicManager";

    /**
     * Expected hash per 32-bit library, keyed by file name. isInstalled appends each key to
     * getRealSoDirectory and compares the file's computed MD5 with the value.
     */
    private final static Map<String, String> FILE_32_MD5_MAP = new HashMap<String, String>() {{
        put("libalivcffmpeg.so", "feb3f7fd9508d009f088139821293004");
        put("liball_in_one.so", "85b5504aed4f4c8afb1349dff8c0c4fd");
        put("libPluginAAC.so", "26d45027e147ef3b2f6585bbf4bb2cbc");
    }};

    private final static Map<String, String> FILE_64_MD5_MAP = new HashMap<String, String>() {{
        put("libalivcffmpeg.so", "90140e14b933100f294078b3245bc571");
        put("liball_in_one.so", "bcc04853fa351ac75c3856199c079a64");
        put("libPluginAAC.so", "e35ae8ec7555af7e4076718e347c327a");
    }};

    private final static String EVENT = "Live_Aliyun_Non_Play_Dynamic_Load";
    private final static String PATH_32 = "https://files.cdn.example/tpsservice/72e77b83c65ded683f1143291f2b13a3.zip";
    private final static String PATH_64 = "https://files.cdn.example/tpsservice/35de1061913879ec4e30a916b82e33ed.zip";
    /**
     * Both prefixes start and end with a slash, so file names can be appended directly, e.g. <so
     * path>/arm64-v8a/libPluginAAC.so.
     */
    private final static String PREFIX_32 = "/armeabi-v7a/";
    private final static String PREFIX_64 = "/arm64-v8a/";
    private final static String OLD_VERSION = "5.0";
    /**
     * Last path segment of getSoPath. cleanVersion(false) keeps only the sibling directory with
     * this name.
     */
    private final static String VERSION = "6.0";

    /**
     * Each notify method posts one callback per listener in this list to the main thread.
     */
    private final List<OnLoadListener> onLoadListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set in dynamicInstall before the download thread starts and cleared only by notifyError or
     * notifySuccess. While it is true, dynamicInstall returns without doing anything.
     */
    private volatile boolean downloading = false;
    /**
     * Null until the first check. A true result is cached; null or false makes isInstalled hash
     * the files again.
     */
    private volatile Boolean isInstalled;

    public NonPlayAliyunDynamicManager() {
        logD("NonPlayAliyunDynamicManager");
        // Makes sure the current version directory and its parents exist from the start.
        new File(getSoPath()).mkdirs();
    }

    /**
     * Deletes the ABI directory and reports a "check failed" event when verification fails, the
     * same steps dynamicInstall performs inline.
     */
    private void checkAndDeleteBrokenFiles() {
        if (!isInstalled()) {
            FileUtils.delete(getRealSoDirectory());
            logD("so库损坏，需要重新下载");
            TrackMap trackMap = new TrackMap("cur_step", "check failed");
            MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
        }
    }

    /**
     * Deletes the entries of the parent directory of getSoPath. With false it skips the entry
     * named VERSION; with true it deletes that one too. Example: with subdirectories 5.0 and 6.0,
     * false removes only 5.0.
     */
    private void cleanVersion(boolean containCurrentVersion) {
        logD("cleanVersion,containCurrentVersion=" + containCurrentVersion);
        File dynamicPath = new File(getSoPath());
        File[] files;
        File parentFile = dynamicPath.getParentFile();
        if (parentFile == null) {
            return;
        }
        files = parentFile.listFiles();
        if (files != null && files.length != 0) {
            for (File file : files) {
                if (containCurrentVersion || !file.getName().equals(dynamicPath.getName())) {
                    FileUtils.delete(file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Has no trailing slash; getRealSoDirectory adds the ABI folder.
     */
    private String getSoPath() {
        return SourcingBase.getInstance().getApplicationContext().getDir("dynamic", Context.MODE_PRIVATE)
                .getAbsolutePath() + "/aliyun_live/" + VERSION;
    }

    private void logD(String log) {
        PushLogUtils.logUser(TAG + "." + log);
    }

    /**
     * Clears downloading before posting, so a later dynamicInstall can start a new attempt.
     */
    private void notifyError(String error) {
        downloading = false;
        for (OnLoadListener onLoadListener : onLoadListeners) {
            handler.post(() -> onLoadListener.onLoadFailed(error));
        }
    }

    /**
     * Leaves downloading untouched, because the attempt is still in progress.
     */
    private void notifyProgress(int progress) {
        for (OnLoadListener onLoadListener : onLoadListeners) {
            handler.post(() -> onLoadListener.onLoading(progress));
        }
    }

    private void notifySuccess() {
        downloading = false;
        for (OnLoadListener onLoadListener : onLoadListeners) {
            handler.post(onLoadListener::onLoadSuccess);
        }
    }

    /**
     * Runs on the HandlerThread started by dynamicInstall. It chooses the URL by ABI, sends a
     * start event, wires the callback and starts the task.
     */
    private void realDownload() {
        String downloadUrl = LiveNonPlayUtils.is64bitCPU() ? PATH_64 : PATH_32;
        TrackMap trackMap = new TrackMap("cur_step", "start download");
        trackMap.addMap("url", downloadUrl);
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
        Fs2DownloadTask fs2DownloadTask = FileTransportInterface.getInstance().createFs2DownloadTask();
        fs2DownloadTask.setDownloadUrl(downloadUrl);

        fs2DownloadTask.setCallback(new FileCallback<String, File>() {

            @Override
            public void onStart(FileTask task, String param) {
                logD("Download.onStart,url=" + param);
            }

            @Override
            public void onUpdate(FileTask task, String param, long total, long current) {
                logD("Download.onUpdate,current=" + current + ",total:" + total + ",threadName="
                        + Thread.currentThread().getName());
                // Maps to 0–100: 50 of 100 bytes gives 50. With total 0 the float result is NaN
                // (cast to 0) or Infinity (cast to Integer.MAX_VALUE, then filtered out below).
                int progress = (int) ((float) current / (float) total * 100.0F);
                // 100 is never sent as progress, so listeners learn of completion only through
                // onLoadSuccess after unzip and verification.
                if (progress <= 99){
                    notifyProgress(progress);
                }
            }

            @Override
            public void onSuccess(FileTask task, String param, File downloadedFile) {
                // The task delivers its callbacks on the download's looper thread, which ends
                // with the last of them.
                Looper.myLooper().quitSafely();
                // A null file counts as a failure: listeners get an error and a "download fail"
                // event is sent.
                if (downloadedFile == null) {
                    logD("Download.onSuccess,downloadedFile=null,so error");
                    notifyError("downloadedFile null");
                    TrackMap trackMap = new TrackMap("cur_step", "download fail");
                    trackMap.addMap("reason", "downloadedFile null");
                    MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
                } else {
                    logD(
                            "Download.onSuccess,downloadedFilePath=" + downloadedFile.getAbsolutePath() + ",threadName=" + Thread.currentThread().getName());
                    // Clears the destination first. isInstalled looks for the files under
                    // getRealSoDirectory, so the archive's entries must sit in the matching ABI
                    // folder.
                    unZipFile(downloadedFile, getSoPath(), true);
                }
            }

            @Override
            public void onFailure(FileTask task, String param, Throwable t) {
                // Quits this thread's looper on failure as well, so the HandlerThread ends either
                // way.
                Looper.myLooper().quitSafely();
                logD("Download.onFailure,url=" + param + ",t=" + t + ",threadName="
                        + Thread.currentThread().getName());
                notifyError(t.toString());
                TrackMap trackMap = new TrackMap("cur_step", "download fail");
                trackMap.addMap("reason", t.toString());
                MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
            }
        });
        fs2DownloadTask.asyncStart();
    }

    private void unZipFile(File downloadedFile, String dstDirPath, boolean isCleanDst) {
        TrackMap trackMap = new TrackMap("cur_step", "start unzip");
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
        LiveNonPlayUtils.unZipFile(downloadedFile, dstDirPath, isCleanDst, new LiveNonPlayUtils.OnUnzipListener() {
            @Override
            public void onError(String error) {
                logD("unZipFile.onError,error=" + error);
                // Listeners always get the fixed text "create dir error", whatever the unzip error
                // was. The real text goes only to the log and the track event.
                notifyError("create dir error");
                TrackMap trackMap = new TrackMap("cur_step", "unzip error");
                trackMap.addMap("reason", error);
                MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
                logD("解压错误：" + error);
            }

            @Override
            public void onSuccess() {
                logD("unZipFile.onSuccess");
                // Re-hashes the unpacked files before reporting success.
                isInstalled = false;
                // On a hash mismatch, isInstalled itself also wipes every version directory
                // through cleanVersion(true) before the error is sent.
                if (!isInstalled()) {
                    notifyError("md5 check failed");
                    return;
                }
                notifySuccess();
                TrackMap trackMap = new TrackMap("cur_step", "unzip success");
                MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
            }
        });
    }

    @Override
    public void addLoadListener(OnLoadListener loadListener) {
        // Duplicates are not checked, so a listener added twice gets every callback twice.
        onLoadListeners.add(loadListener);
    }

    @Override
    public void dynamicInstall(Activity activity, boolean isOneKeyAuth) {
        // Runs the body as an async task; any exception it throws is only logged by the error
        // handler.
        Async.on(() -> {

            logD(
                    "dynamicInstall,start download " + ApplicationUtil.getCurrentProcessName(SourcingBase.getInstance().getApplicationContext()));

            if (downloading) {
                logD("dynamicInstall,downloading woundn't start again");
                return null;
            }

            // A cached true result returns at once. Otherwise this hashes the files and may delete
            // version directories on a mismatch.
            if (isInstalled()) {
                logD("dynamicInstall,so已经安装");
                return null;
            } else {
                logD("dynamicInstall,so库损坏，需要重新下载");
                // Removes the ABI directory so the new archive unpacks into an empty place.
                FileUtils.delete(getRealSoDirectory());
                TrackMap trackMap = new TrackMap("cur_step", "check failed");
                MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
            }

            // Set before the thread starts, so calls that arrive later return at the downloading
            // check above until a notify method clears it.
            downloading = true;
            // A new thread per attempt; the download's onSuccess or onFailure quits its looper.
            final HandlerThread handlerThread = new HandlerThread("live-aliyun-dynamic-download");
            handlerThread.start();
            new Handler(handlerThread.getLooper()).post(this::realDownload);

            // Prunes old version directories while the download starts, keeping the one named
            // VERSION.
            cleanVersion(false);
            return null;
        }).error(e -> logD("dynamicInstall,error=" + e)).fireDbAsync();
    }

    @Override
    public String getRealSoDirectory() {
        // For a 64-bit CPU this gives <so path>/arm64-v8a/, ending in a slash.
        return getSoPath() + (
                LiveNonPlayUtils.is64bitCPU() ? PREFIX_64 : PREFIX_32
        );
    }

    private Map<String, String> getFileMap() {
        return LiveNonPlayUtils.is64bitCPU() ? FILE_64_MD5_MAP : FILE_32_MD5_MAP;
    }

    @Override
    public synchronized boolean isInstalled() {

        // Hashes again only when there is no result yet or the last one was false. Once the check
        // passes, later calls skip it, so a file changed afterwards goes unnoticed.
        if (isInstalled == null || !isInstalled) {
            // Starts as true and drops to false at the first bad file. Entries with an empty name
            // or hash are skipped and so count as passing.
            isInstalled = true;
            logD("isInstalled,start");
            String realPath = getRealSoDirectory();
            for (Map.Entry<String, String> entry : getFileMap().entrySet()) {
                String fileName = entry.getKey();
                String fileMd5 = entry.getValue();
                if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileMd5)) {
                    continue;
                }
                File targetFile = new File(realPath + fileName);
                String computeMd5 = LiveNonPlayUtils.getFileMD5(targetFile);
                String localMd5 = entry.getValue();
                boolean isFileExists = targetFile.exists();
                boolean isMd5Equal = TextUtils.equals(computeMd5, localMd5);
                boolean isLegalFile = isFileExists && isMd5Equal;
                logD("isInstalled,so name=" + fileName + ",isLegalFile=" + isLegalFile
                        + ",isFileExists=" + isFileExists + ",isMd5Equal=" + isMd5Equal + ",computeMd5="
                        + computeMd5 + ",localMd5=" + localMd5);
                if (!isLegalFile) {
                    isInstalled = false;
                    // A file that exists but has the wrong hash wipes all version directories, the
                    // current one included. A missing file only yields false.
                    if (isFileExists && !isMd5Equal) {
                        logD("文件存在但是 md5 不对应，删除本地文件");
                        cleanVersion(true);
                    }
                    // Stops at the first bad file; the rest are not hashed.
                    break;
                }
            }
            logD("isInstalled,end");
        }
        // Synchronized, so a re-check after unzip and a call from dynamicInstall do not run the
        // scan at the same time.
        return isInstalled;
    }

    @Override
    public void onUserRefuseDownload() {
        a_2.b(this);
    }

    @Override
    public void removeLoadListener(OnLoadListener loadListener) {
        // Compares by reference and removes only the first match, undoing one addLoadListener
        // call.
        final Iterator<OnLoadListener> iterator = onLoadListeners.listIterator();
        while (iterator.hasNext()) {
            OnLoadListener next = iterator.next();
            if (loadListener == next) {
                iterator.remove();
                break;
            }
        }
    }
}
