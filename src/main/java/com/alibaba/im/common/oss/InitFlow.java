/*
 * Prepares a send request. It copies the source at getFileUrl into the disk cache under a bare
 * file name, computes the copy's MD5, and records the extension and the MD5-based file name on the
 * request. The copy runs on the database queue. On success, the request's file is set to the copy,
 * progress jumps to the interval end, the next handler is invoked, and then onReady is signalled.
 * Every failure is reported to the callback with code 3.
 */
package com.alibaba.im.common.oss;

import android.alibaba.support.util.MD5Utils;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import com.alibaba.im.common.cloud.SendCallback;
import com.alibaba.im.common.model.cloud.ImOssError;
import com.alibaba.intl.android.picture.utils.FileUtil;
import com.alibaba.intl.stream.InputStreamUtil;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.openatm.util.MessageUtils;

import java.io.File;

/**
 * OSS初始化规则处理
 */
public class InitFlow extends FlowHandler{
    private static final String TAG = "InitFlow";
    private int mProgressStart;
    private int mProgressEnd;

    @Override
    public void handle(final Request request) {
        ImLog.tlogMsg(TAG, "InitFlow begin");

        final SendCallback sendCallback = request.getSendCallback();

        // Without a source path nothing starts, and no progress is reported before the error.
        if(request.getFileUrl() == null) {
            if (sendCallback != null) {
                sendCallback.onError(new ImOssError(3, "FILE_PATH_IS_NULL"));
            }
            return;
        }
        //强制设置一个准备时进度
        if (sendCallback != null) {
            sendCallback.onProgress(mProgressStart);
        }

        Async.on(() -> {
            File file = new File(request.getFileUrl());

            String fileName = request.getFileName();
            if (TextUtils.isEmpty(fileName)) {
                try {
                    fileName = file.getName();
                } catch (Exception e) {
                    ImLog.eMsg(TAG, e.toString());
                }
            }

            //文件后缀
            String fileExt = request.getFileExt();
            if (TextUtils.isEmpty(fileExt)) {
                try {
                    // The request has no extension at this point, so getFileExt derives one from
                    // the name. The result is stored so later steps reuse it.
                    fileExt = FlowHandler.getFileExt(request, fileName);
                    request.setFileExt(fileExt);
                } catch (Exception e) {
                    ImLog.eMsg(TAG, e.toString());
                }
            }

            if (!TextUtils.isEmpty(fileName)) {
                // Keeps only the last path segment, so a supplied name cannot place the copy
                // outside the cache directory; "." and ".." are rejected.
                fileName = new File(fileName).getName();
                if (".".equals(fileName) || "..".equals(fileName)) {
                    fileName = null;
                }
            }

            if(TextUtils.isEmpty(fileName)) {
                // Fallback name from the MD5 of the source path; with an empty extension the name
                // ends in a bare dot.
                fileName = MD5Utils.md5(request.getFileUrl()) + "." + fileExt;
            }

            File dir = FileUtil.getDiskCacheDir();
            if(!dir.exists()) {
                dir.mkdirs();
            }

            // 文件放到cache目录下
            String path = dir.getAbsolutePath() + File.separator + fileName;
            final File tempFile = new File(path);
            // copy文件
            MessageUtils.copyFile(InputStreamUtil.openStream(request.getFileUrl()), path);

            // 取得整个文件的md5
            request.md5 = MD5Utils.getFileMD5String(path);
            request.setMd5FileName(request.md5 + "." + fileExt);

            if(ImLog.debug()) {
                ImLog.dMsg(TAG, "InitFlow. file exists=" + tempFile.exists()
                        + ",size=" + tempFile.length()
                        + ",local=" + request.localFile() + ",path=" + request.getFileUrl());
            }
            return tempFile;
        }).success((file) -> {
            // A missing copy is reported as FILE_IS_NOT_EXIST, and the chain does not continue.
            if (file == null || !file.exists()) {
                if (sendCallback != null) {
                    sendCallback.onError(new ImOssError(3, "FILE_IS_NOT_EXIST"));
                }
                return;
            }

            request.file = file;
            //设置为已准备完成的进度
            if (sendCallback != null) {
                sendCallback.onProgress(mProgressEnd);
            }

            // The next handler's handle may only queue its own background work, so onReady below
            // can fire before that work finishes.
            getNextFlowHandler().handle(request);

            //通知上层OSS准备已完成，可以发送消息
            if (sendCallback != null) {
                sendCallback.onReady();
            }
        }).error((e)->{
            if(sendCallback != null){
                sendCallback.onError(new ImOssError(3, e.getMessage()));
            }
            // Only the exception's class name is tracked; its message goes to the callback.
            OssTrack.initFail(request, e.getClass().getSimpleName());
        }).fire(Queues.obtainDatabaseQueue());

    }

    /**
     * Must be called before handle; otherwise both the preparing and prepared progress values are
     * 0.
     */
    public void setProgressInterval(int start, int end) {
        mProgressStart = start;
        mProgressEnd = end;
    }

}
