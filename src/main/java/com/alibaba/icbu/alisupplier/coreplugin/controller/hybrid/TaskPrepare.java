/*
 * Prepares one plugin's offline resource package on a background thread. It clears the version
 * directory and asks TaskGetDownloadUrl for the package info. It then picks an incremental or a
 * full package, depending on whether the base version's resources are already on disk. The package
 * is verified or downloaded by MD5, handed to TaskUnZip, and the outcome is reported through
 * ITaskPrepareCallBack. cancel() may run on another thread: it sets a volatile flag, which the
 * worker checks between steps, and cancels whichever sub-task field is set at that moment.
 * Failures delete the version directory and report onError, while cancellations delete it without
 * any callback.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller.hybrid;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.bizbase.base.download.CommonSyncDownloader;
import com.alibaba.icbu.alisupplier.bizbase.base.download.Downloader;
import com.alibaba.icbu.alisupplier.bizbase.base.download.SimpleDownloadListener;
import com.alibaba.icbu.alisupplier.bizbase.base.download.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreplugin.biz.hybrid.HybridAppResConfigManager;
import com.alibaba.icbu.alisupplier.coreplugin.entity.PluginResourcePck;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;

import java.io.File;

/**
 * 资源包获取、校验、解压等逻辑
 */
class TaskPrepare {
    private static final String TAG = "TaskPrepare";
    /**
     * Set by cancel() and never cleared, so once it is true every later step stops. It is volatile
     * because it is written by the caller's thread and read by the worker.
     */
    private volatile boolean cancel;
    private long   userId;
    private String appKey;
    private String pluginId;
    private String version;
    private ITaskPrepareCallBack    iTaskPrepareCallBack;
    private IAccountBehalf          accountManager;
    private HybridAppResConfigManager hybridAppResConfigManager;
    private String clientVer;
    private NetProviderProxy        netProviderProxy;
    /**
     * Holds the URL query while it runs, so that cancel() can reach it. The worker nulls it in a
     * finally block when the query ends.
     */
    private TaskGetDownloadUrl      taskGetDownloadUrl;
    /**
     * Non-null only while downloadPck is running, so that cancel() can abort the download in
     * progress.
     */
    private CommonSyncDownloader    commonSyncDownloader;
    /**
     * Non-null only while unzip is running, so that cancel() can close the zip being extracted.
     */
    private TaskUnZip               taskResourcePrepare;
    /**
     * Set when a result is about to be reported. It stays false if the task was cancelled first.
     */
    private volatile boolean        done;
    /**
     * Only stores the arguments. No work begins until start() is called.
     */
    public TaskPrepare(long userId, ITaskPrepareCallBack  iTaskPrepareCallBack, IAccountBehalf accountManager,
                       NetProviderProxy netProviderProxy, String appKey, String pluginId, String version, HybridAppResConfigManager hybridAppResConfigManager, String clientVer){
        this.pluginId = pluginId;
        this.userId = userId;
        this.appKey = appKey;
        this.version = version;
        this.iTaskPrepareCallBack = iTaskPrepareCallBack;
        this.accountManager = accountManager;
        this.netProviderProxy = netProviderProxy;
        this.clientVer = clientVer;
        this.hybridAppResConfigManager = hybridAppResConfigManager;
    }
    /**
     * Returns at once and runs the whole pipeline on a ThreadManager thread. Calling it after
     * cancel() throws a RuntimeException, so a cancelled instance cannot be restarted.
     */
    public void start(){
        log("start -- appKey " + appKey + " -- pluginId " + pluginId + " -- ver " + version + " -- cancel " + cancel + " -- clientVer " + clientVer);
        if(cancel){
            throw new RuntimeException("this task was canceled!");
        }
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {

                    //1.清空目录
                    TaskCenterUtil.deleteResourceDir(userId, appKey, version, clientVer);
                    //2.查询下载地址
                    PluginResourcePck res = getResourceDownloadUrl();
                    if (res == null) {
                        callResultEvent(false, new PluginResPrepareError(0));
                        return;
                    }

                    //3.创建版本目录
                    String versionDir = TaskCenterUtil.createResourceDir(userId, appKey, version, clientVer);
                    log("start -- appKey " + appKey + " -- pluginId " + pluginId + " -- ver " + version + " -- versionDir " + versionDir + " -- clientVer " + clientVer);
                    if (StringUtils.isEmpty(versionDir)) {
                        callResultEvent(false, new PluginResPrepareError(1));
                        return;
                    }

                    //4.回收旧版本
                    TaskCenterUtil.recycleOldPck(userId, appKey, clientVer, version);

                    //6.是否是增量包
                    String baseVer = res.getBaseVersion();
                    // The package is incremental only when the base version's resource directory
                    // already exists locally. For example, if the server names base version 1.0
                    // and that directory is on disk, the incremental URL and incremental MD5 are
                    // used; otherwise the full ones are.
                    boolean isInc = TaskCenterUtil.hasResource(userId, appKey, baseVer,clientVer );
                    String downloadUrl = isInc? res.getIncDownloadUrl(): res.getFullDownloadUrl();

                    //7.设定包路径
                    String filePath = res.isLocal()? downloadUrl:
                            new File(versionDir).getParent() + File.separator + version + ".pck";
                    log("start -- downloadUrl " + downloadUrl + " -- baseVersion " + baseVer + " -- filePath " + filePath);

                    //8.下载包和校验（非预置包校验失败时进行网络下载）
                    String md5 = isInc? res.getIncPckMd5(): res.getFullPckMd5();
                    // Checks the existing file first, so a package already on disk with a matching
                    // MD5 is reused without downloading. A local package that has no MD5 skips
                    // verification entirely.
                    try{
                        if(!res.isLocal() || !TextUtils.isEmpty(md5)) {
                            checkMd5(filePath, md5);
                        }
                    }catch (ErrorException e){
                        // A mismatch or missing file only triggers a download for non-local
                        // packages. For a local package with an MD5, the second check below fails
                        // again and ends the task with error 6.
                        if(!res.isLocal()) {
                            // This one appKey goes through Downloader directly. That path does not
                            // send the beginDownload callback.
                            if(appKey != null && appKey.equals("21796467")) {
                                fastDownloadPack(downloadUrl, filePath);
                            } else {
                                downloadPck(downloadUrl, filePath);
                            }
                        }
                        // Verifies the freshly downloaded file. A failure here throws
                        // ErrorException out to the outer catch, so it is not retried.
                        if(!res.isLocal() || !TextUtils.isEmpty(md5)) {
                            checkMd5(filePath, md5);
                        }
                    }
                    res.release();
                    //9.解压包
                    unzip(filePath, isInc, baseVer);

                    //10.完成回调
                    callResultEvent(true, null);
                }catch (ErrorException e) {
                    log("start -- error " + e.pluginResPrepareError.getMsg());
                    TaskCenterUtil.deleteResourceDir(userId, appKey, version, clientVer);
                    callResultEvent(false, e.pluginResPrepareError);
                }catch (NullPointerException ex) {
                    log("start -- error cancel");
                    TaskCenterUtil.deleteResourceDir(userId, appKey, version, clientVer);
                }catch (CancelException ex){
                    log("start -- error cancel");
                    TaskCenterUtil.deleteResourceDir(userId, appKey, version, clientVer);
                }
            }
        }, "HybridAppResourcePrepareTaskImpl", false);

    }

    public String getVersion() {
        return version;
    }

    /**
     * Never returns null. A null query result becomes error 0, and a NullPointerException (a field
     * nulled by cancel()) becomes CancelException.
     */
    private PluginResourcePck getResourceDownloadUrl() throws ErrorException, CancelException {
        log("getResourceDownloadUrl -- appKey " + appKey + " -- pluginId " + pluginId + " -- ver " + version);
        PluginResourcePck res;
        try {
            taskGetDownloadUrl = new TaskGetDownloadUrl(netProviderProxy, hybridAppResConfigManager, clientVer);
            res = taskGetDownloadUrl.query(userId, accountManager, appKey, pluginId, version);
            if (res == null) {
                log("getResourceDownloadUrl -- error ");
                throw new ErrorException(new PluginResPrepareError(0));
            }
        }catch (NullPointerException ex){
            throw new CancelException();
        }finally {
            // Cleared whether the query succeeds or fails, so a later cancel() does not act on a
            // query that has already finished.
            taskGetDownloadUrl = null;
        }
        return res;
    }

    /**
     * Used only for one appKey. Any exception deletes the partial file and, unless cancelled, is
     * reported as a download error, like downloadPck.
     */
    private void fastDownloadPack(String url, String path) throws ErrorException, CancelException {

        log("downloadPck -- downloadUrl " + url + " -- filePath " + path);
        if(cancel){
            throw new CancelException();
        }

        try {

            Downloader.download(url, path, new SimpleDownloadListener(){
                @Override
                public void onDownloadStart(String url, String file) {
                    log("start download:" + url);
                }

                @Override
                public void onDownloading(String url, long total, long current) {
                    log("onDownloading: " + (int)((current * 100)/ total) + "%");
                }

                @Override
                public void onFinish(String url, String file, long fileSize, String md5) {
                    log("finish download:" + url + AppContext.getInstance().getContext().getString(R.string.task_prepare_size) + fileSize + "B");
                }
            });
        }catch (Exception e) {
            Utils.deleteFile(path);
            if(cancel){
                throw new CancelException();
            }
            PluginResPrepareError error = new PluginResPrepareError(2);
            error.setMsg(e.getMessage());
            throw new ErrorException(error);
        }
    }

    /**
     * Any failure cancels the downloader and becomes error 2, keeping the downloader's message
     * when there is one. The downloader's own cancel signal, or a NullPointerException from
     * cancel() nulling the field, becomes CancelException.
     */
    private void downloadPck(final String url, String path) throws ErrorException, CancelException {
        log("downloadPck -- downloadUrl " + url + " -- filePath " + path);
        if(cancel){
            throw new CancelException();
        }
        commonSyncDownloader = new CommonSyncDownloader();
        try {
            // Sent before the transfer starts. It is suppressed if the task is already cancelled.
            callBeginDownload();
            if (!commonSyncDownloader.download(url, path)) {
                commonSyncDownloader.cancel();
                throw new ErrorException(new PluginResPrepareError(2));
            }
        } catch (CommonSyncDownloader.CancelException e1) {
            throw new CancelException();
        } catch (CommonSyncDownloader.ErrorException e1) {
            PluginResPrepareError error = new PluginResPrepareError(2);
            error.setMsg(e1.getMessage());
            commonSyncDownloader.cancel();
            throw new ErrorException(error);
        }catch (NullPointerException ex){
            throw new CancelException();
        }finally {
            commonSyncDownloader = null;
        }
    }

    /**
     * A mismatch deletes the file, so that the fallback download in start() writes a fresh copy
     * instead of reusing a bad one.
     */
    private void checkMd5(String path, String md5) throws ErrorException, CancelException {
        log("checkMd5 -- filePath " + path);
        if(cancel){
            throw new CancelException();
        }
        if (!TaskCenterUtil.checkMd5(path, md5)) {
            log("checkMd5 failed -- filePath " + path);
            FileTools.deleteFile(new File(path));
            throw new ErrorException(new PluginResPrepareError(6));
        }
    }

    /**
     * TaskUnZip returns null both on success and after a cancel. The flag is therefore checked
     * again after extraction, so a cancel during unzipping is not reported as success.
     */
    private void unzip(String path, boolean isInc,String baseVer) throws ErrorException, CancelException {
        log("unzip -- filePath " + path + " -- useBase " + isInc + " -- baseVer " + baseVer);
        if(cancel){
            throw new CancelException();
        }
        try {
            callBeginUnZip();
            taskResourcePrepare = new TaskUnZip();
            PluginResPrepareError res = taskResourcePrepare.start(this.userId, this.appKey, this.version, path, isInc, baseVer, clientVer);
            log("unzip -- res " + res);
            if (res != null) {
                throw new ErrorException(res);
            }
            // Reached only when extraction succeeded. The package file is no longer needed once
            // its contents are in the version directory.
            FileTools.deleteFile(new File(path));
        }catch (NullPointerException ex){
            throw new CancelException();
        }finally {
            taskResourcePrepare = null;
        }
        if(cancel){
            throw new CancelException();
        }
    }

    /**
     * Safe to call at any time, from any thread. It stops each sub-task that is active at the
     * moment of the call and leaves later steps to notice the flag.
     */
    public void cancel(){
        log("cancel -- appKey " + appKey + " -- pluginId " + pluginId + " -- ver " + version);
        cancel = true;
        // 先取局部引用，工作线程可能同时将字段置空
        TaskGetDownloadUrl getUrlTask = taskGetDownloadUrl;
        if (getUrlTask != null) {
            getUrlTask.cancel();
            taskGetDownloadUrl = null;
        }
        CommonSyncDownloader downloader = commonSyncDownloader;
        if (downloader != null) {
            downloader.cancel();
            commonSyncDownloader = null;
        }
        TaskUnZip unZipTask = taskResourcePrepare;
        if(unZipTask != null){
            unZipTask.cancel();
            taskResourcePrepare = null;
        }
    }

    private void callBeginDownload(){
        if(cancel){
            return;
        }
        iTaskPrepareCallBack.beginDownload(userId, appKey, version);
    }

    private void callBeginUnZip(){
        if(cancel){
            return;
        }
        iTaskPrepareCallBack.beginUnZip(userId, appKey, version);
    }

    /**
     * Once cancelled, nothing is reported. The error argument is only read on failure, and it may
     * carry a message set from an exception.
     */
    private void callResultEvent(boolean isSucc, PluginResPrepareError error){
        if(cancel){
            return;
        }
        done = true;
        if(iTaskPrepareCallBack == null){
            return;
        }
        if(!isSucc){
            iTaskPrepareCallBack.onError(this.userId, this.appKey, this.version, error);
        }else{
            iTaskPrepareCallBack.onComplete(this.userId, this.appKey, this.version);
        }
    }

    /**
     * Logs only when the offline-resource debug switch is on or the app is a debug build.
     */
    private void log(String message) {
        if(DebugController.isEnable(DebugKey.H5_OFFLINE_RESOURCE_LOG) || AppContext.getInstance().isDebug()) {
            LogUtil.d(TAG, message);
        }
    }

    /**
     * Carries the error object that start() passes on to onError.
     */
    private static class ErrorException extends Exception{
        PluginResPrepareError pluginResPrepareError;
        public ErrorException(PluginResPrepareError error){
            this.pluginResPrepareError = error;
        }
    }
    /**
     * Signals a cancel. start() catches it, deletes the version directory and sends no callback.
     */
    private static class CancelException extends Exception{

    }
}
