/*
 * Gets the file for a request and passes it to mFlowHandler, which must already be set. A path
 * that does not start with http is tried as a local regular file; anything else, or a failed local
 * attempt, is downloaded from the URL. Either way the file is copied into the atm_download_temp
 * cache under its md5 name. The code then fills in request.md5, file and scene before handing the
 * request on. A failed download is only tracked, and the send callback is not notified.
 */
package android.alibaba.im.common.oss;

import com.alibaba.im.common.model.cloud.Scene;
import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.support.util.MD5Utils;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.nirvana.core.cache.DiskManager;

import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;

import java.io.File;
import java.io.FileInputStream;

public class DownloadFlow extends FlowHandler {
    private static final String NETWORK_SCHEMA = "http";

    @Override
    public void handle(final Request request) {
        String url = request.getFileUrl();
        // The check ignores case, so both http and https URLs skip this branch. If the local path
        // is not a regular file, or copying it throws, the same string is handed to the
        // downloader.
        if (!url.toLowerCase().startsWith(NETWORK_SCHEMA)) {
            File localFile = new File(url);
            if (localFile.isFile() && localFile.exists()) {
                try {
                    handleFileDownloadSuccess(request, localFile);
                    return;
                } catch (Throwable throwable) {
                }
            }
        }

        FileTransportInterface fileTransportInterface = FileTransportInterface.getInstance();
        Fs2DownloadTask downloadTask = fileTransportInterface.createFs2DownloadTask();
        downloadTask.setDownloadUrl(request.getFileUrl());
        downloadTask.setCallback(new FileCallback<String, File>() {
            @Override
            public void onStart(FileTask fileTask, String s) {

            }

            @Override
            public void onUpdate(FileTask fileTask, String s, long l, long l1) {

            }

            @Override
            public void onSuccess(FileTask fileTask, String s, File file) {
                try {
                    handleFileDownloadSuccess(request, file);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onFailure(FileTask fileTask, String s, Throwable throwable) {
                // Failure only records a tracking event, so the request's callback and view status
                // hear nothing.
                OssTrack.getInstance().wxInitFail(request);
            }
        });
        downloadTask.asyncStart();
    }

    private void handleFileDownloadSuccess(Request request, File file) throws Throwable {
        String md5 = MD5Utils.getFileMD5String(file);
        request.md5 = md5;
        // The cache copy is named md5 plus the request's extension, so identical content maps to
        // the same cache file name.
        File localFile = DiskManager.getInstance().createFile("atm_download_temp", md5 + "." + request.getFileExt(), new FileInputStream(file));
        if (localFile == null || !localFile.exists()) {
            throw new Exception("File not Exists");
        }
        Scene scene = new Scene();
        scene.idType = 1;
        scene.sceneType = 1;
        scene.from = request.getLoginId();
        scene.to = request.getTargetId();
        // request.file and request.md5 are what BuildRelationFlow reads, so both must be set
        // before handing on.
        request.file = localFile;
        request.scene = scene;
        mFlowHandler.handle(request);
    }
}
