/*
 * First step of the send chain: it validates the path, computes the file's md5 and fixes the file
 * to send. A local file is used in place; otherwise the path's content is copied into the
 * atm_download_temp cache under the md5 name. It records the md5 file name, file and scene, moves
 * progress from the interval start to its end, and hands the request to mFlowHandler. onReady is
 * reached only when nothing before it returns early or throws, including the next handler's
 * handle.
 */
package android.alibaba.im.common.oss;

import android.alibaba.im.common.cloud.SendCallback;
import com.alibaba.im.common.model.cloud.Scene;
import android.alibaba.support.util.MD5Utils;
import android.nirvana.core.cache.DiskManager;

import java.io.File;
import java.io.FileInputStream;

public class InitFlow extends FlowHandler {

    private int mProgressStart;
    private int mProgressEnd;
    public void setProgressInterval(int start,int end) {
        mProgressStart = start;
        mProgressEnd = end;
    }

    @Override
    public void handle(Request request) {

        final SendCallback sendCallback = request.getSendCallback();
        // A null path reports InitFlow00 before any progress is sent.
        if (request.getFileUrl() == null) {
            if (sendCallback != null) {
                sendCallback.onError("InitFlow00", "FILE_PATH_IS_NULL");
            }
            return;
        }

        if (sendCallback != null) {
            sendCallback.onProgress(mProgressStart);
        }
        try {
            File file;

            if (request.localFile()) {
                file = new File(request.getFileUrl());
                request.md5 = MD5Utils.getFileMD5String(file);
            } else {
                // A non-local path is still opened as a local file. If it is missing, opening it
                // throws and InitFlow02 is reported rather than InitFlow01.
                File tempFile = new File(request.getFileUrl());
                request.md5 = MD5Utils.getFileMD5String(tempFile);
                file = DiskManager.getInstance().createFile("atm_download_temp", request.md5 + "." + request.getFileExt(), new FileInputStream(tempFile));
            }
            // For example an md5 of "abc" with the extension "pdf" gives "abc.pdf", the same name
            // the cache copy uses.
            request.setMd5FileName(request.md5 + "." + request.getFileExt());
            if (!file.exists()) {
                if (sendCallback != null) {
                    sendCallback.onError("InitFlow01", "FILE_IS_NOT_EXIST");
                }
                return;
            }
            Scene scene = new Scene();
            scene.idType = 1;
            scene.sceneType = 1;
            scene.from = request.getLoginId();
            scene.to = request.getTargetId();
            request.file = file;
            request.scene = scene;
            if (sendCallback != null) {
                sendCallback.onProgress(mProgressEnd);
            }
            // Anything the next handler throws lands in the catch below, reports InitFlow02 and
            // skips onReady.
            mFlowHandler.handle(request);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (sendCallback != null) {
                sendCallback.onError("InitFlow02", "BUILD SEND FILE RELATION ERROR");
            }
            return;
        }

        if (sendCallback != null) {
            sendCallback.onReady();
        }
    }
}
