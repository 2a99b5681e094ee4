/*
 * Runs the OSS upload step in a chain of flow handlers, then hands the request to the next
 * handler. A file the server already has skips upload and jumps progress to the interval's end;
 * otherwise the prepared info, token, MD5 and file are checked, the upload starts on a network
 * background task, and every listener callback is posted to the main thread. Upload percentages
 * are mapped into the interval set by setProgressInterval, which should be called before handle.
 */
package com.alibaba.im.common.oss;

import android.alibaba.support.fs2.oss.UploaderListener;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.model.cloud.BasePrepareInfo;
import com.alibaba.im.common.model.cloud.ImOssError;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImLog;

public class UploadFlow extends FlowHandler {
    /**
     * Bounds of the overall progress this step covers; both are 0 until setProgressInterval is
     * called, so progress then stays at 0.
     */
    private int mProgressStart;
    private int mProgressEnd;

    @Override
    public void handle(final Request request) {
        ImLog.tlogMsg("FlowHandler", "UploadFlow begin");
        if (request.isFileExist) {
            if (request.getSendCallback() != null) {
                request.getSendCallback().onProgress(mProgressEnd);
            }
            getNextFlowHandler().handle(request);
            return;
        }

        // Missing prepare data stops the chain here with code 8 and no toast, without calling the
        // next handler.
        if (!checkRequestBeforeUpload(request)) {
            if (request.getSendCallback() != null) {
                request.getSendCallback().onError(new ImOssError(8, "upload_request_error"));
            }
            OssTrack.uploadOssFail(SystemClock.elapsedRealtime(), "params exception", request);
            return;
        }

        int divider = ImAbUtils.getUploadDividerConfig();
        if (divider <= 0) {
            divider = 1;
        }
        FileTransportInterface.getInstance().setUploadDividerConfig(divider);
        OssTrack.setDivider(divider);

        final long startUploadTime = SystemClock.elapsedRealtime();
        String remoteFilePath = request.basePrepareInfo.result.uploadFileDir + request.getMd5FileName();
        Handler uiHandler = new Handler(Looper.getMainLooper());

        // The application context is used when the request has none.
        Async.on(() -> {
            Context appContext = request.getContext();
            if (appContext == null) {
                appContext = SourcingBase.getInstance().getApplicationContext();
            }

            FileTransportInterface.getInstance().upload2Oss(appContext, request.mOssToken,
                    remoteFilePath, request.file.getPath(), new UploaderListener() {
                @Override
                public void onUploadSuccess(String ossUrl) {
                    final long spendTime = SystemClock.elapsedRealtime() - startUploadTime;
                    uiHandler.post(() -> {
                        getNextFlowHandler().handle(request);
                        OssTrack.uploadOssSuccess(spendTime, request);
                    });
                }

                @Override
                public void onProgress(int percent) {
                    if (request.getSendCallback() != null) {
                        uiHandler.post(() -> {
                            // The percentage is scaled into the interval, e.g. start 25 and end 90
                            // with 40 give 25 + (int)(0.4 × 65) = 25 + 26 = 51; values are neither
                            // clamped nor deduplicated here.
                            int value = mProgressStart + (int) ((float) percent / 100 * (mProgressEnd - mProgressStart));
                            request.getSendCallback().onProgress(value);
                        });
                    }
                }

                @Override
                public void onUploadFail(String errorMessage) {
                    // Failure also dismisses the request's dialog and ends the chain without
                    // calling the next handler.
                    uiHandler.post(() -> {
                        showToast(request, R.string.alicloud_driver_file_upload_fail);
                        dismissDialog(request);
                        if (request.getSendCallback() != null) {
                            request.getSendCallback().onError(new ImOssError(8, errorMessage));
                        }
                        OssTrack.uploadOssFail(startUploadTime, errorMessage, request);
                    });
                }
            });
            return null;
        }).fireNetworkAsync();
    }

    /**
     * True only when prepare info with a result body, an OSS token, a non-empty MD5 and a file are
     * all present on the request.
     */
    private boolean checkRequestBeforeUpload(Request request) {
        BasePrepareInfo basePrepareInfo = request.basePrepareInfo;
        return basePrepareInfo != null && basePrepareInfo.result != null
                && request.mOssToken != null
                && !TextUtils.isEmpty(request.md5)
                && request.file != null;
    }

    public void setProgressInterval(int start, int end) {
        mProgressStart = start;
        mProgressEnd = end;
    }
}
