/*
 * Installs native player libraries at run time for non-AAB builds. dynamicInstall starts the
 * download of a per-ABI zip on its own HandlerThread, and the archive is unpacked into a versioned
 * folder under the app's private "dynamic" directory. isInstalled then checks each expected
 * library against a fixed MD5 table. The downloading and isInstalled fields are shared by the
 * caller's thread, the install task and the download thread. notifySuccess and notifyError reset
 * downloading, store the result and post each listener callback to the main thread, and each step
 * sends a tracking event under EVENT with its cur_step.
 */
package com.alibaba.icbu.cloudmeeting.dynamic.aliyun;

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
import com.alibaba.icbu.cloudmeeting.dynamic.DynamicDefaults;
import com.alibaba.icbu.cloudmeeting.dynamic.ILiveDynamicManager;
import com.alibaba.icbu.cloudmeeting.dynamic.LiveNonPlayUtils;
import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.privetec.inner.utils.MeetingUtil;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.ta.audid.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class NonPlayAliyunDynamicManager implements ILiveDynamicManager {

    private static final String TAG = "NonPlayAliyunDynamicManager";

    private static final String EVENT = "Live_Aliyun_Player_Non_Play_Dynamic_Load";

    private static final String OLD_VERSION = "28.0";
    private static final String VERSION = "29.0";

    private static final String PATH_32 = "https://files.cdn.example/tpsservice/cef93bde7451c2af4685299c47c420f1.zip";
    private static final String PATH_64 = "https://files.cdn.example/tpsservice/47d5453e5392c69cf74a4aec906dcd4d.zip";

    private static final String PREFIX_64 = "/arm64-v8a/";
    private static final String PREFIX_32 = "/armeabi-v7a/";

    /**
     * Main-thread handler; every listener callback is posted through it, so listeners run on the
     * main thread whichever thread finishes the work.
     */
    private final Handler handler;
    private final List<OnLoadListener> onLoadListeners = new ArrayList<>();
    /**
     * Cached check result, where null means not yet checked. A cached true is returned without
     * checking again, while null or false triggers a fresh MD5 check on the next isInstalled call.
     */
    private volatile Boolean isInstalled;
    /**
     * Set before a download is posted and cleared by notifySuccess or notifyError. While it is
     * set, dynamicInstall returns early and isInstalled reports false without checking files.
     */
    private volatile boolean downloading = false;

    public NonPlayAliyunDynamicManager() {
        handler = new Handler(Looper.getMainLooper());
        logD("NonPlayAliyunDynamicManager");
        // Creates the versioned folder up front, so cleanVersion finds a parent directory to list.
        File dir = new File(getSoPath());
        dir.mkdirs();
    }

    private void checkAndDeleteBrokenFiles() {
        if(isInstalled()){
            return;
        }
        FileUtils.delete(getRealSoDirectory());
        logD("so库损坏，需要重新下载");
        TrackMap trackMap = new TrackMap("cur_step", "check failed");
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
    }

    /**
     * Deletes entries in the aliyun_player folder, the parent of getSoPath. With false only the
     * siblings of the current version go: given folders 28.0 and 29.0 and VERSION 29.0, only 28.0
     * is removed. With true every entry is deleted, the current version included, and the method
     * returns quietly when the parent is missing, empty or unreadable.
     */
    private void cleanVersion(boolean containCurrentVersion){
        logD("cleanVersion,containCurrentVersion="+containCurrentVersion);
        File currentVersionFile =new File(getSoPath());
        File dir = currentVersionFile.getParentFile();
        if(dir == null){
            return;
        }
        File[] files = dir.listFiles();
        if(files == null|| files.length==0){
            return;
        }
        String currentVersionName = currentVersionFile.getName();
        for (File versionFile : files) {
            if(containCurrentVersion) {
                FileUtils.delete(versionFile.getAbsolutePath());
            }else {
                if(!versionFile.getName().equals(currentVersionName)){
                    FileUtils.delete(versionFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Clearing downloading lets a later dynamicInstall retry, and the false result makes the next
     * isInstalled call run the MD5 check again.
     */
    private void notifyError(final String errMsg) {
        downloading = false;
        isInstalled = false;
        for (final OnLoadListener loadListener : onLoadListeners) {
            handler.post(() -> loadListener.onLoadFailed(errMsg));
        }
    }

    private void notifyProgress(int percent) {
        for (final OnLoadListener loadListener : onLoadListeners) {
            handler.post(() -> loadListener.onLoading(percent));
        }
    }

    /**
     * Marks the libraries installed on the unzip result alone. A cached true is never checked
     * again, so the MD5 table is not consulted again in this process.
     */
    private void notifySuccess() {
        downloading = false;
        isInstalled = true;
        for (OnLoadListener onLoadListener : onLoadListeners) {
            handler.post(onLoadListener::onLoadSuccess);
        }
    }

    /**
     * Chooses the 64- or 32-bit archive by MeetingUtil.is64bitCPU() and starts the download
     * asynchronously; its callbacks then drive the unzip or the failure report.
     */
    private void realDownload() {
        String url = MeetingUtil.is64bitCPU() ? PATH_64 : PATH_32;
        TrackMap trackMap = new TrackMap("cur_step", "start download");
        trackMap.addMap("url", url);
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
        Fs2DownloadTask fs2DownloadTask = FileTransportInterface.getInstance().createFs2DownloadTask();
        fs2DownloadTask.setDownloadUrl(url);
        fs2DownloadTask.setCallback(new FileCallback<String, File>() {
            @Override
            public void onFailure(FileTask task, String value, Throwable t) {
                // The task delivers its callbacks on the download's looper thread, which ends
                // with the last of them.
                Looper.myLooper().quitSafely();
                logD("Download.onFailure,url=" + value + ",t=" + t + ",threadName=" + Thread.currentThread().getName());
                notifyError(t.toString());
                TrackMap trackMap = new TrackMap("cur_step", "download fail");
                trackMap.addMap("reason", t.toString());
                MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
            }

            @Override
            public void onStart(FileTask task, String value) {
                logD("Download.onStart,url=" + value);
            }

            @Override
            public void onSuccess(FileTask task, String value, File downloadedFile) {
                Looper.myLooper().quitSafely();
                if (downloadedFile == null) {
                    logD("Download.onSuccess,downloadedFile=null,so error");
                    notifyError("downloadedFile null");
                    TrackMap trackMap = new TrackMap("cur_step", "download fail");
                    trackMap.addMap("reason", "downloadedFile null");
                    MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
                } else {
                    logD("Download.onSuccess,downloadedFilePath=" + downloadedFile.getAbsolutePath()
                            + ",threadName=" + Thread.currentThread().getName());
                    // Unpacks on this same thread into the versioned folder and deletes the
                    // archive afterwards.
                    unZipFile(downloadedFile, getSoPath(), true);
                }
            }

            @Override
            public void onUpdate(FileTask task, String value, long total, long current) {
                logD("Download.onUpdate,current=" + current + ",total:" + total + ",threadName=" + Thread.currentThread().getName());
                // Percent from byte counts: current 512 of total 2048 gives 25. Only 0 to 99 is
                // forwarded, because completion is reported by notifySuccess after the unzip. If
                // total is 0, a positive current gives Infinity, which casts to Integer.MAX_VALUE
                // and is dropped.
                int ratio = (int) (current * 1f / total * 100);
                if (ratio <= 99) {
                    notifyProgress(ratio);
                }
            }
        });
        fs2DownloadTask.asyncStart();
    }

    /**
     * Wraps LiveNonPlayUtils.unZipFile with tracking events and maps its listener onto
     * notifySuccess or notifyError; the listener's error text goes into the tracking event as the
     * reason.
     */
    private void unZipFile(File zipFile, String folderPath, boolean deleteZipFile) {
        logD("unZipFile.start");
        TrackMap trackMap = new TrackMap("cur_step", "start unzip");
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
        LiveNonPlayUtils.unZipFile(zipFile, folderPath, deleteZipFile, new LiveNonPlayUtils.OnUnzipListener() {
            @Override
            public void onSuccess() {
                logD("unZipFile.onSuccess");
                notifySuccess();
                TrackMap trackMap = new TrackMap("cur_step", "unzip success");
                MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
            }

            @Override
            public void onError(String error) {
                logD("unZipFile.onError,error=" + error);
                notifyError("create dir error");
                TrackMap trackMap = new TrackMap("cur_step", "unzip error");
                trackMap.addMap("reason", error);
                MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
                logD("解压错误：" + error);
            }
        });
    }

    /**
     * Returns true in every case; this channel does not track loading state.
     */
    @Override
    public boolean isSoLoaded() {
        return true;
    }

    @Override
    public void addLoadListener(OnLoadListener listener) {
        onLoadListeners.add(listener);
    }

    /**
     * Removes only the first entry that is the same object as listener (equals is not used), so a
     * listener added twice needs two removals.
     */
    @Override
    public void removeLoadListener(OnLoadListener listener) {
        for (Iterator<OnLoadListener> iterator = onLoadListeners.listIterator(); iterator.hasNext(); ) {
            OnLoadListener onLoadListener = iterator.next();
            if (listener == onLoadListener) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public void dynamicInstall(Activity activity, boolean isUserTrigger) {
        // Runs the body through Async; anything thrown inside is only logged by the error handler.
        Async.on(() -> {
            logD("dynamicInstall,start download " + ApplicationUtil.getCurrentProcessName(SourcingBase.getInstance().getApplicationContext()));
            // Checked before isInstalled, which reports false during a download and so would start
            // a second one.
            if (downloading) {
                logD("dynamicInstall,downloading woundn't start again");
                return null;
            }
            if (isInstalled()) {
                logD("dynamicInstall,so已经安装");
                return null;
            }
            logD("dynamicInstall,so未安装，需要重新下载");
            // Removes the ABI folder of the current version, so stale or partly written libraries
            // cannot mix with the contents of the new archive.
            FileUtils.delete(getRealSoDirectory());
            TrackMap trackMap = new TrackMap("cur_step", "check failed");
            MonitorTrackInterface.getInstance().sendCustomEvent(EVENT, trackMap);
            downloading = true;
            HandlerThread handlerThread = new HandlerThread("live-aliyun-player-dynamic-download");
            handlerThread.start();
            // Each install gets its own thread and looper; this local handler shadows the
            // main-thread field.
            Handler handler = new Handler(handlerThread.getLooper());
            handler.post(() -> realDownload());
            // Removes older version folders while the download runs and keeps the current one.
            cleanVersion(false);
            return null;
        }).error((throwable) -> logD("dynamicInstall,error=" + throwable)).fireDbAsync();
    }

    @Override
    public void onUserRefuseDownload() {
        DynamicDefaults.onUserRefuseDownload(this);
    }

    @Override
    public String getSoPath() {
        // For example <app private dir "dynamic">/aliyun_player/29.0; getDir creates the "dynamic"
        // folder if needed. Changing VERSION moves installs to a new folder, and
        // cleanVersion(false) later removes the old one.
        return SourcingBase.getInstance().getApplicationContext()
                .getDir("dynamic", Context.MODE_PRIVATE).getAbsolutePath()
                + "/aliyun_player/" + VERSION;
    }

    @Override
    public String getRealSoDirectory() {
        // The ABI folder carries both slashes, so a library name can be appended directly. When
        // MeetingUtil.is64bitCPU() is true this gives, for example,
        // .../aliyun_player/29.0/arm64-v8a/libPluginAAC.so.
        return getSoPath() + (MeetingUtil.is64bitCPU() ? PREFIX_64 : PREFIX_32);
    }

    /**
     * Synchronized, so concurrent callers do not run the MD5 pass at the same time; the pass stops
     * at the first library that is missing or has the wrong digest.
     */
    @Override
    public synchronized boolean isInstalled() {
        if (isInstalled == null || !isInstalled) {
            if(downloading){
                isInstalled = false;
                logD("isInstalled,is downloading");
            } else {
                logD("isInstalled,md5 check,start");
                //md5 check, start
                boolean result = true;
                Map<String, String> fileMap = getFileMap();
                String realSoDirectory = getRealSoDirectory();
                for (Map.Entry<String, String> entry : fileMap.entrySet()) {
                    // Entries with an empty name or digest are skipped and do not fail the check.
                    if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                        continue;
                    }
                    File file = new File(realSoDirectory + entry.getKey());
                    String fileMd5 = LiveNonPlayUtils.getFileMD5(file);
                    boolean isLegalFile = file.exists() && TextUtils.equals(fileMd5, entry.getValue());
                    boolean isFileExists = file.exists();
                    boolean isMd5Equal = TextUtils.equals(fileMd5, entry.getValue());
                    logD("isInstalled,so name=" + entry.getKey() + ",isLegalFile=" +isLegalFile
                    +",isFileExists="+isFileExists+",isMd5Equal="+isMd5Equal
                            +",computeMd5="+fileMd5
                            +",localMd5="+entry.getValue());
                    if (!isLegalFile) {
                        result = false;
                        // An existing file with the wrong digest wipes every version folder, the
                        // current one included, so the next install starts from an empty folder. A
                        // missing file only makes the result false.
                        if (isFileExists && !isMd5Equal ) {
                            logD("isInstalled,文件存在但是 md5 不对应，删除本地文件");
                            cleanVersion(true);
                        }
                        break;
                    }
                }
                isInstalled = result;
                logD("isInstalled,md5 check,end");
                //md5 check, end;
            }
        }
        logD("isInstalled,isInstalled="+isInstalled);
        return isInstalled;
    }
    
    /**
     * Picks the digest table by MeetingUtil.is64bitCPU(), the same test used for the download URL
     * and the ABI folder.
     */
    private Map<String,String> getFileMap() {
        return MeetingUtil.is64bitCPU() ? FILE_64_MD5_MAP : FILE_32_MD5_MAP;
    }

    /**
     * Expected MD5 for each library file name in the 32-bit folder. Keys are joined to
     * getRealSoDirectory, and values are compared case-sensitively with getFileMD5 output, so they
     * must be lowercase hex.
     */
    private static final Map<String, String> FILE_32_MD5_MAP = new HashMap<String, String>(){
        {
            put("libalivcffmpeg.so","df87994358504ba9736eaeed5110817a");
            put("liball_in_one.so","cd661e792eb62e3b7fc240e152f85dff");
            put("libPluginAAC.so","f68839b1264c400d0fa0f1b440dac67d");
        }
    };
    
    /**
     * Same layout for the 64-bit folder.
     */
    private static final Map<String, String> FILE_64_MD5_MAP = new HashMap<String, String>(){
        {
            put("libalivcffmpeg.so","926f612f8cdeee3694bcd53f05da8bd2");
            put("liball_in_one.so","b137cdb049df7047b6fa40a8621520b8");
            put("libPluginAAC.so","00faac28bde0ecf73664856306607935");
        }
    };

    private void logD(String msg) {
        LogUtil.tlog(TAG, msg);
    }
}
