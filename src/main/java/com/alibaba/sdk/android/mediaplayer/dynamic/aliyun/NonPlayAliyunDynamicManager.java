/*
 * Downloads, verifies and unpacks native player libraries for the device's CPU word size into an
 * app-private folder named by VERSION. dynamicInstall runs on a background task. If no download is
 * running and the MD5 check in isInstalled fails, it clears the ABI folder, starts a HandlerThread
 * that runs realDownload, and deletes other version folders. The download callback passes the
 * archive to unZipFile, and its listener finishes the attempt. The downloading flag and
 * downloadThread are shared state, reset by notifyError and notifySuccess, while listener
 * callbacks are posted to the main thread.
 */
package com.alibaba.sdk.android.mediaplayer.dynamic.aliyun;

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
import com.alibaba.icbu.cloudmeeting.base.OnLoadListener;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.sdk.android.mediaplayer.dynamic.ILiveDynamicManager;
import com.alibaba.sdk.android.mediaplayer.dynamic.LiveNonPlayUtils;
import com.alibaba.sdk.android.mediaplayer.utils.DoveLogUtil;
import com.ta.audid.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import v1.a_2;

/**
 * 播放器so动态加载。
 */

class NonPlayAliyunDynamicManager implements ILiveDynamicManager {

    private static final String TAG = "NonPlayAliyunDynamicManager";

    /**
     * Names the version subfolder that getSoPath appends. cleanVersion(false) deletes every
     * sibling whose name differs, so changing this value discards earlier installs on the next
     * download.
     */
    private static final String VERSION = "14.0";
    // 老的版本号
    private static final String OLD_VERSION = "13.0";
    // 获取埋点的处理事件
    private static final String EVENT = "Live_Aliyun_Player_Non_Play_Dynamic_Load";
    // 如果是 32 位，下载 32 位的链接
    private static final String PATH_32 = "https://files.alicdn.com/tpsservice/631b1a7aa9c57a11863c9271a8251a69.zip";
    // 如果是 64 位，下载 64 位的链接
    private static final String PATH_64 = "https://files.alicdn.com/tpsservice/5fcd42a6a35b55258b9cc638da6405dd.zip";

    /**
     * Appended after the version folder to form getRealSoDirectory. The slashes on both sides let
     * isInstalled add a file name directly, giving for example .../14.0/arm64-v8a/libPluginAAC.so.
     */
    private static final String PREFIX_32 = "/armeabi-v7a/";
    private static final String PREFIX_64 = "/arm64-v8a/";

    /**
     * Expected MD5 for each library of the 32-bit archive. isInstalled checks exactly these keys
     * and skips an entry whose name or hash is empty, so a library absent from this map is never
     * verified.
     */
    private static final Map<String, String> FILE_32_MD5_MAP = new HashMap<String, String>() {{
        put("libalivcffmpeg.so", "feb3f7fd9508d009f088139821293004");
        put("liball_in_one.so", "470fa346d548231c2f5d383f8f1bc96a");
        put("libPluginAAC.so", "26d45027e147ef3b2f6585bbf4bb2cbc");
    }};
    private static final Map<String, String> FILE_64_MD5_MAP = new HashMap<String, String>() {{
        put("libalivcffmpeg.so", "90140e14b933100f294078b3245bc571");
        put("liball_in_one.so", "5114793a43db15520bbee74eee5d0bb2");
        put("libPluginAAC.so", "e35ae8ec7555af7e4076718e347c327a");
    }};


    /**
     * Each notify method posts one Runnable per listener present at call time. A listener removed
     * after the post still receives that event.
     */
    private final List<OnLoadListener> onLoadListeners = new ArrayList<>();
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whichever
     * download or unzip thread triggered it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // 当前是否在下载的标记位
    private volatile boolean downloading = false;
    // 保存一下是否 so 下发装的标记位
    private volatile Boolean isInstalled;
    // 当前下载使用的线程
    private volatile HandlerThread downloadThread;

    /**
     * Takes a snapshot of the shared field and clears it before quitting that snapshot. quitSafely
     * lets messages already due run first, and a null field means no thread was started.
     */
    private void quitDownloadThread() {
        HandlerThread thread = downloadThread;
        downloadThread = null;
        if (thread != null) {
            thread.quitSafely();
        }
    }

    /**
     * 检查 so 不完整的文件，直接全部删除，下次的时候重新下载
     */
    private void checkAndDeleteBrokenFiles() {
        if (!isInstalled()) {
            // 如果 so 下载不完整, 直接删除所有
            FileUtils.delete(getRealSoDirectory());
            logD("so库损坏，需要重新下载");
            // 发布埋点
            TrackMap trackMap = new TrackMap("cur_step", "check failed");
            MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
        }
    }

    public NonPlayAliyunDynamicManager() {
        logD("NonPlayAliyunDynamicManager");
        // 创建目录
        File file = new File(getSoPath());
        file.mkdirs();
    }

    /**
     * Leaves downloading untouched, so it can fire many times during one download.
     */
    private void notifyProgress(final int progress) {
        for (final OnLoadListener listener : onLoadListeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoading(progress);
                }
            });
        }
    }

    /**
     * Ends the attempt: it resets downloading so dynamicInstall can retry, stops the download
     * thread, then posts the message to each listener's onLoadFailed.
     */
    private void notifyError(final String error) {
        downloading = false;
        quitDownloadThread();
        for (final OnLoadListener listener : onLoadListeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadFailed(error);
                }
            });
        }
    }

    /**
     * Same teardown as notifyError. In the shown code it is called only from the unzip listener
     * once extraction reports success.
     */
    private void notifySuccess() {
        downloading = false;
        quitDownloadThread();
        for (final OnLoadListener listener : onLoadListeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadSuccess();
                }
            });
        }
    }

    /**
     * Runs on the download HandlerThread. It picks the archive matching the CPU word size, sends a
     * tracking event and starts an asynchronous transfer whose callback drives progress, failure
     * and unzip.
     */
    private void realDownload() {
        // 根据 CPU 位数获取不同的链接
        String downloadUrl = LiveNonPlayUtils.is64bitCPU() ? PATH_64 : PATH_32;
        // 埋点
        TrackMap trackMap = new TrackMap("cur_step", "start download");
        trackMap.addMap("url", downloadUrl);
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
        Fs2DownloadTask task = FileTransportInterface.getInstance().createFs2DownloadTask();
        task.setDownloadUrl(downloadUrl);
        task.setCallback(new FileCallback<String, File>() {
            @Override
            public void onStart(FileTask task, String key) {
                logD("Download.onStart,url=" + key);
            }

            /**
             * @param total  文件总大小
             * @param length 当前已下载大小
             */
            @Override
            public void onUpdate(FileTask task, String key, long total, long length) {
                logD("Download.onUpdate,current=" + length + ",total:" + total + ",threadName=" + Thread.currentThread().getName());
                // Share of bytes received, e.g. 5,000 of 20,000 gives (5000/20000)*100 = 25. Float
                // math keeps the ratio from truncating to 0 before the multiply.
                int progress = (int) ((length * 1f / total) * 100);
                // 进度不超过99
                if (progress <= 99) {
                    notifyProgress(progress);
                }
            }

            @Override
            public void onSuccess(FileTask task, String key, File downloadedFile) {
                // A success callback without a file is handled as a failure, so the downloading
                // flag and the thread are still released.
                if (downloadedFile == null) {
                    logD("Download.onSuccess,downloadedFile=null,so error");
                    notifyError("downloadedFile null");
                    // 埋点
                    TrackMap trackMap = new TrackMap("cur_step", "download fail");
                    trackMap.addMap("reason", "downloadedFile null");
                    MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
                    return;
                }
                logD("Download.onSuccess,downloadedFilePath=" + downloadedFile.getAbsolutePath() + ",threadName=" + Thread.currentThread().getName());
                // 下载成功，就开始解压
                unZipFile(downloadedFile, getSoPath(), true);
            }

            @Override
            public void onFailure(FileTask task, String key, Throwable throwable) {
                logD("Download.onFailure,url=" + key + ",t=" + throwable + ",threadName=" + Thread.currentThread().getName());
                notifyError(throwable.toString());
                // 埋点
                TrackMap trackMap = new TrackMap("cur_step", "download fail");
                trackMap.addMap("reason", throwable.toString());
                MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
            }
        });
        task.asyncStart();

    }


    /**
     * Builds the app-private "dynamic" folder plus /aliyun_player/14.0. getDir creates "dynamic"
     * when absent, and the constructor's mkdirs creates the rest.
     */
    private String getSoPath() {
        return SourcingBase.getInstance().getApplicationContext().getDir("dynamic", Context.MODE_PRIVATE).getAbsolutePath() + "/aliyun_player/" + VERSION;
    }

    /**
     * Uses the same CPU test as the download URL and the directory prefix, so hashes, archive and
     * folder all refer to one ABI.
     */
    private Map<String, String> getFileMap() {
        return LiveNonPlayUtils.is64bitCPU() ? FILE_64_MD5_MAP : FILE_32_MD5_MAP;
    }


    // 执行解压流程
    private void unZipFile(File downloadedFile, String aliyunVideoSo, boolean b) {
        // 埋点
        TrackMap trackMap = new TrackMap("cur_step", "start unzip");
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
        // On success the listener sets the cached isInstalled to true, so later isInstalled calls
        // return without hashing. On error the tracking event carries the reason reported by the
        // unzip step.
        LiveNonPlayUtils.OnUnzipListener listener = new LiveNonPlayUtils.OnUnzipListener() {

            @Override
            public void onSuccess() {
                logD("unZipFile.onSuccess");
                // 解压成功
                notifySuccess();
                isInstalled = true;
                // 埋点
                TrackMap trackMap = new TrackMap("cur_step", "unzip success");
                MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
            }

            @Override
            public void onError(String error) {
                logD("unZipFile.onError,error=" + error);
                notifyError("create dir error");
                // 埋点
                TrackMap trackMap = new TrackMap("cur_step", "unzip error");
                trackMap.addMap("reason", error);
                MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
                logD("解压错误：" + error);
            }
        };
        LiveNonPlayUtils.unZipFile(downloadedFile, aliyunVideoSo, b, listener);
    }

    /**
     * 清除老版本的文件夹
     *
     * @param containCurrentVersion 是否也包括当前版本
     */
    private void cleanVersion(boolean containCurrentVersion) {
        logD("cleanVersion,containCurrentVersion=" + containCurrentVersion);
        // Lists the siblings of the current version folder. With containCurrentVersion false every
        // other entry (e.g. 13.0) is deleted; with true the current folder goes as well.
        File currentVersionFile = new File(getSoPath());
        File parent = currentVersionFile.getParentFile();
        if (parent == null) {
            return;
        }
        File[] files = parent.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            // 不包括当前版本时跳过当前版本
            if (containCurrentVersion || !file.getName().equals(currentVersionFile.getName())) {
                FileUtils.delete(file.getAbsolutePath());
            }
        }
    }


    @Override
    public boolean isSoLoaded() {
        // Reports true without looking at any file; file verification is done in isInstalled.
        return true;
    }

    @Override
    public void dynamicInstall(Activity activity, boolean closeDynamic) {
        // so 下载需要后台线程下载
        Async.on(() -> {
            // Runs on a background task because isInstalled hashes files and the following steps
            // delete folders and start threads.
            logD("dynamicInstall,start download " + ApplicationUtil.getCurrentProcessName(SourcingBase.getInstance().getApplicationContext()));
            // Returns early while a download is running, so a repeated call neither restarts nor
            // duplicates it.
            if (downloading) {
                logD("dynamicInstall,downloading woundn't start again");
                return null;
            }
            // isInstalled may itself delete the whole version folder when a file exists with a
            // wrong hash. Otherwise only the ABI folder is cleared below.
            if (isInstalled()) {
                logD("dynamicInstall,so已经安装");
                return null;
            }
            logD("dynamicInstall,so库损坏，需要重新下载");
            // 删除所有 so 文件后重新下载
            FileUtils.delete(getRealSoDirectory());
            // 埋点
            TrackMap trackMap = new TrackMap("cur_step", "check failed");
            MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
            // Set before the thread starts so a repeated call sees the download in progress.
            // notifyError and notifySuccess reset it.
            downloading = true;
            final HandlerThread handlerThread = new HandlerThread("live-aliyun-player-dynamic-download");
            handlerThread.start();
            // Kept so quitDownloadThread can stop this thread once the download or unzip finishes.
            downloadThread = handlerThread;
            Handler taskHandler = new Handler(handlerThread.getLooper());
            taskHandler.post(new Runnable() {
                @Override
                public void run() {
                    realDownload();
                }
            });
            // 清除老版本的文件夹
            cleanVersion(false);
            return null;
        }).error(e -> logD("dynamicInstall,error=" + e)).fireDbAsync();

    }

    @Override
    public synchronized boolean isInstalled() {
        // A cached true returns at once. Null or false triggers a fresh check, so a failed install
        // is re-hashed on each call until its files verify. The method is synchronized, so callers
        // do not interleave the flag reset with hashing.
        if (isInstalled == null || !isInstalled) {
            // Starts as true and is flipped to false by the first missing or mismatched file. A
            // map whose entries are all skipped therefore counts as installed.
            isInstalled = true;
            logD("isInstalled,start");
            String realSoDirectory = getRealSoDirectory();
            for (Map.Entry<String, String> entry : getFileMap().entrySet()) {
                if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                File soFile = new File(realSoDirectory + entry.getKey());
                String computeMd5 = LiveNonPlayUtils.getFileMD5(soFile);
                String localMd5 = entry.getValue();
                boolean isFileExists = soFile.exists();
                boolean isMd5Equal = TextUtils.equals(computeMd5, localMd5);
                boolean isLegalFile = isFileExists && isMd5Equal;
                logD("isInstalled,so name=" + entry.getKey() + ",isLegalFile=" + isLegalFile + ",isFileExists=" + isFileExists + ",isMd5Equal=" + isMd5Equal
                        + ",computeMd5=" + computeMd5 + ",localMd5=" + localMd5);
                if (!isLegalFile) {
                    isInstalled = false;
                    // A missing file only marks failure. A present file with the wrong hash
                    // removes the whole version folder, the current one included, so the next
                    // download starts empty.
                    if (isFileExists && !isMd5Equal) {
                        // 文件存在但是 md5 不对应，删除本地文件
                        logD("文件存在但是 md5 不对应，删除本地文件");
                        cleanVersion(true);
                    }
                    // Stops at the first bad file; the remaining entries are not hashed.
                    break;
                }
            }
            logD("isInstalled,end");
            return isInstalled;
        }
        return isInstalled;
    }


    @Override
    public void onUserRefuseDownload() {
        a_2.b(this);
    }

    @Override
    public void addLoadListener(OnLoadListener listener) {
        // Duplicates are not filtered, so adding one listener twice delivers each event to it
        // twice.
        onLoadListeners.add(listener);
    }

    @Override
    public void removeLoadListener(OnLoadListener listener) {
        // Removes only the first entry that is the same object, so one call undoes one add of a
        // duplicated listener.
        for (Iterator<OnLoadListener> it = onLoadListeners.listIterator(); it.hasNext(); ) {
            OnLoadListener o = it.next();
            if (listener == o) {
                it.remove();
                break;
            }
        }
    }

    @Override
    public String getRealSoDirectory() {
        // Same CPU test as getFileMap, giving e.g. .../aliyun_player/14.0/arm64-v8a/ with a
        // trailing slash ready for file names.
        String prefix = LiveNonPlayUtils.is64bitCPU() ? PREFIX_64 : PREFIX_32;
        return getSoPath() + prefix;
    }

    private void logD(String msg) {
        // Every debug message of this class goes out under TAG.
        DoveLogUtil.logD(TAG, msg);
    }
}
