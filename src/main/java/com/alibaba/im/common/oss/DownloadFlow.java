/*
 * Turns the request's file source into a local copy under the download temp cache, named by its
 * MD5 and extension. It then passes the request to the next handler. A source that does not start
 * with "http" (case-insensitive) is treated as a local path and used directly. Otherwise, or when
 * the local copy throws, the file is fetched with an Fs2 download task and the downloaded file
 * goes through the same copy step.
 */
package com.alibaba.im.common.oss;

import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.support.util.MD5Utils;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.nirvana.core.cache.DiskManager;

import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.stream.InputStreamUtil;
import com.alibaba.openatm.util.ImLog;

import java.io.File;

public class DownloadFlow extends FlowHandler{
    private static final String NETWORK_SCHEMA = "http";

    /**
     * Computes the MD5 first, stores it on the request, then copies the file into the
     * "atm_download_temp" cache as md5.ext. That directory name is what tryDeleteTempFileAfterSend
     * later looks for.
     */
    private void handleFileDownloadSuccess(Request request, File file) throws Throwable{
        final String md5 = MD5Utils.getFileMD5String(file.getPath());
        request.md5 = md5;
        final File temp = DiskManager.getInstance().createFile("atm_download_temp", md5 + "." + request.getFileExt(), InputStreamUtil.openStream(file));
        if(!temp.exists()) {
            throw new Exception("File not Exists");
        }
        request.file = temp;
        // Requires a next handler to be set; the chain continues on the thread that called this
        // method.
        getNextFlowHandler().handle(request);
    }

    @Override
    public void handle(final Request request) {
        ImLog.tlogMsg("FlowHandler", "DownloadFlow begin");
        final String fileUrl = request.getFileUrl();
        //如果传过来的是一个本地文件
        if(fileUrl != null && !fileUrl.toLowerCase().startsWith(NETWORK_SCHEMA)){
            final File file = new File(fileUrl);
            if(file.isFile() && file.exists()){
                try {
                    handleFileDownloadSuccess(request, file);
                    return;
                } catch (Throwable e) {
                    // ignore
                }
            }
        }
        final Fs2DownloadTask downloadTask = FileTransportInterface.getInstance().createFs2DownloadTask();
        downloadTask.setDownloadUrl(request.getFileUrl());
        downloadTask.setCallback(new FileCallback<String, File>() {
            @Override
            public void onStart(FileTask task, String param) {
            }

            @Override
            public void onUpdate(FileTask task, String param, long current, long total) {
            }

            @Override
            public void onFailure(FileTask task, String param, Throwable throwable) {
                // A download failure is only tracked; no callback on the request is notified and
                // the chain stops here.
                OssTrack.wxInitFail(request);
            }

            @Override
            public void onSuccess(FileTask task, String param, File file) {
                try {
                    handleFileDownloadSuccess(request, file);
                } catch (Throwable throwable) {
                    // A failure while hashing or copying the download is only printed, so the next
                    // handler is not called.
                    throwable.printStackTrace();
                }
            }
        });
        downloadTask.asyncStart();
    }
}
