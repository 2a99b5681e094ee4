/*
 * Uploads a request's file to OSS as one step in a chain of flow handlers, then passes the request
 * on to mFlowHandler. If the file already exists, the upload is skipped and progress jumps to the
 * end of the interval set by setProgressInterval. Otherwise the upload runs in a network
 * background job. Every listener callback is posted to the main looper, so tracking, the next
 * handler, toasts and the send callback all run on the UI thread.
 */
package android.alibaba.im.common.oss;

import android.alibaba.im.common.model.cloud.BasePrepareInfo;
import android.alibaba.support.fs2.oss.UploaderListener;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;

public class UploadFlow extends FlowHandler {

    /**
     * Bounds of the overall progress range this step reports into. Both stay zero until
     * setProgressInterval is called, and then every scaled progress value is zero.
     */
    private int mProgressStart;
    private int mProgressEnd;

    public void setProgressInterval(int progressStart, int progressEnd) {
        this.mProgressStart = progressStart;
        this.mProgressEnd = progressEnd;
    }

    @Override
    public void handle(final Request request) {
        // 秒传，判断文件已经存在
        if (request.isFileExist) {
            // The file already exists, so the step reports its interval end as done and continues
            // the chain without uploading.
            if (request.getSendCallback() != null) {
                request.getSendCallback().onProgress(mProgressEnd);
            }
            mFlowHandler.handle(request);
            return;
        }

        // 防止NPE
        BasePrepareInfo basePrepareInfo = request.basePrepareInfo;
        // Every field the upload needs is checked first. If any is missing, the request stops here
        // with UploadFlow01 and the chain does not continue.
        if (basePrepareInfo != null && basePrepareInfo.result != null && request.mOssToken != null
            && !TextUtils.isEmpty(request.md5) && request.file != null) {
            final long startUploadTime = SystemClock.elapsedRealtime();
            // The remote object name is the prepare result's upload directory joined directly to
            // the md5-based file name, with no separator added.
            final String fileName = basePrepareInfo.result.uploadFileDir + request.getMd5FileName();
            final Context context = request.getContext();
            if (context == null) {
                return;
            }
            Handler uiHandler = new Handler(Looper.getMainLooper());
            Async.on(new Job<String>() {
                @Override
                public String doJob() {
                    FileTransportInterface.getInstance().upload2Oss(context, request.mOssToken, fileName, request.file.getPath(), new UploaderListener() {
                        @Override
                        public void onUploadSuccess(String msg) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only a successful upload moves the chain forward. The
                                    // failure path ends it after the dialog is dismissed.
                                    OssTrack.getInstance().uploadOssSuccess(startUploadTime, request);
                                    mFlowHandler.handle(request);
                                }
                            });
                        }

                        @Override
                        public void onUploadFail(String msg) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    OssTrack.getInstance().uploadOssFail(startUploadTime, msg, request);
                                    if (request.getContext() != null) {
                                        showToast(request, request.getContext().getString(R.string.alicloud_driver_file_upload_fail));
                                    }
                                    dismissDialog(request);
                                    if (request.getSendCallback() != null) {
                                        // The send callback gets the uploader's failure text with
                                        // the prefix upload2Oss:, and mFlowHandler is not called.
                                        request.getSendCallback().onError("UploadFlow02", "upload2Oss:" + msg);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onProgress(final int progress) {
                            if (request.getSendCallback() != null) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Maps 0..100 into [mProgressStart, mProgressEnd] using
                                        // float math truncated to int. For example, start 20, end
                                        // 80 and progress 50 give 20 + (int)(0.5 * 60) = 50.
                                        int currProgress = mProgressStart + (int)(((float)progress / 100) * (mProgressEnd - mProgressStart));
                                        request.getSendCallback().onProgress(currProgress);
                                    }
                                });
                            }
                        }
                    });
                    return null;
                }
            }).fireNetworkAsync();
        } else {
            if (request.getSendCallback() != null) {
                request.getSendCallback().onError("UploadFlow01", "upload2Oss Error");
            }
        }
    }

}
