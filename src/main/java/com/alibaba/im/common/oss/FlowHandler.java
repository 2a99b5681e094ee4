/*
 * Abstract step in a chain of file-sending handlers. Each subclass implements handle and passes
 * the request on through getNextFlowHandler, which the caller wires up beforehand with
 * setNextFlowHandler. It also holds shared static helpers for the chain: deriving a file
 * extension, mapping track types to file types, and deleting downloaded temp copies. The instance
 * UI helpers report through the request's Context and IViewStatus and do nothing when those are
 * absent.
 */
package com.alibaba.im.common.oss;

import android.alibaba.support.util.StringUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.StringRes;
import androidx.annotation.VisibleForTesting;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;

import java.io.File;

public abstract class FlowHandler {
    protected static final String TAG = "FlowHandler";
    /**
     * Upper bound on the length of a derived extension.
     */
    private static final int MAX_FILE_EXT = 16;

    private FlowHandler mNextFlowHandler;

    public abstract void handle(final Request request);

    /**
     * Takes everything after the last dot, then strips any path part that follows it. For example,
     * "/dir.v2/file" gives "v2/file", then the slash at index 2 leaves "file". Likewise
     * "/a/b.tar.gz" gives "gz". With no dot the result is "".
     */
    @VisibleForTesting
    public static String getFileExt(Request request, String imPath) {

        // An extension already on the request always takes precedence over the path.
        if (!TextUtils.isEmpty(request.getFileExt())) {
            return request.getFileExt();
        }

        if (TextUtils.isEmpty(imPath)) {
            return "";
        }

        int point = imPath.lastIndexOf(".");
        if (point >= 0) {
            imPath = imPath.substring(point + 1);
        } else {
            return "";
        }

        if (imPath.contains("/") || imPath.contains("\\")) {
            int sep = Math.max(imPath.lastIndexOf("/"), imPath.lastIndexOf("\\"));
            // A separator in the last position is not stripped here; for "/a.b/" the remainder
            // "b/" is left for the check below.
            if (sep >= 0 && sep < imPath.length() - 1) {
                imPath = imPath.substring(sep + 1);
            }
        }

        // Any separator still present, as in "b/", means no usable extension, so the result is "".
        if (imPath.contains("/") || imPath.contains("\\")) {
            imPath = "";
        }

        //后缀名最多取MAX_FILE_EXT位
        if (imPath.length() > MAX_FILE_EXT) {
            // Keeps the last 16 characters; a 20-character suffix loses its first 4.
            imPath = imPath.substring(imPath.length() - MAX_FILE_EXT);
        }

        return imPath;
    }


    public static final String FILE_TYPE_FILE = "file";
    public static final String FILE_TYPE_IMAGE = "photo";
    public static final String FILE_TYPE_VIDEO = "video";
    public static final String FILE_TYPE_TRANSCODE_VIDEO = "transCodeVideo";

    /**
     * Unrecognised track types map to "". For "videoCard", isFileExist selects the transcoded
     * type.
     */
    public static String getFileType(Request request) {
        String trackType = request.getTrackType();
        String fileType = "";
        if ("imageCard".equals(trackType)) {
            fileType = FILE_TYPE_IMAGE;
        } else if ("videoCard".equals(trackType)) {
            //区分转码和原视频
            if (request.isFileExist) {
                fileType = FILE_TYPE_TRANSCODE_VIDEO;
            } else {
                fileType = FILE_TYPE_VIDEO;
            }
        } else if ("file".equals(trackType)) {
            fileType = FILE_TYPE_FILE;
        }
        return fileType;
    }

    public static void tryDeleteTempFileAfterSend(Request request) {
        try {
            // Acts only on files that exist, are not a user-supplied local file, and sit under the
            // "atm_download_temp" path. The file is deleted only in the buyer app, while the
            // monitor event is logged in either app.
            if (request.file != null && request.file.exists() && !request.localFile() && request.file.getAbsolutePath().contains("atm_download_temp")) {
                if(ImUtils.buyerApp()) {
                    request.file.delete();
                }
                ImUtils.monitorUT("ImDeleteTempFileAfterSend",
                        new TrackMap("selfAliId", request.getSelfAliId())
                        .addMap("file", request.file.getAbsolutePath()).addMap("md5", request.md5).addMap("fileUrl", request.getFileUrl()));
            }
        } catch (Exception e){
            // Failures during the checks or the delete are only reported to monitoring, never
            // thrown to the caller.
            ImUtils.monitorUT("ImDeleteTempFileAfterSendError",
                    new TrackMap("selfAliId", request.getSelfAliId())
                            .addMap("md5", request.md5).addMap("fileUrl", request.getFileUrl())
                            .addMap("error", e.getMessage()));
        }
    }

    public void dismissDialog(final Request request) {
        if(request == null || request.getIViewStatus() == null) {
            return;
        }
        request.getIViewStatus().dismissLoadingDialog();
    }

    public void onSaveFailed(final Request request, final String failMsg){
        if(request.getContext() == null || request.getIViewStatus() == null) {
            return;
        }
        request.getIViewStatus().onSaveFailed(failMsg);
    }

    public void onSaveSuccess(final Request request){
        if(request.getContext() == null || request.getIViewStatus() == null) {
            return;
        }
        request.getIViewStatus().onSaveSuccess();
    }

    public void showToast(final Request request, @StringRes int resId) {
        if (request == null || request.getContext() == null) {
            return;
        }
        String msg = request.getContext().getString(resId);
        showToast(request, msg);
    }

    /**
     * Substitutes the first "{{num}}" in the oversize message with a readable form of maxSize.
     */
    public void toastFileTooLarge(final Request request, long maxSize){
        if(request.getContext() == null){
            return;
        }
        String msg = request.getContext().getString(R.string.im_file_send_oversize_limit);
        StringBuilder sb = new StringBuilder(msg);
        // A message no longer than the 7-character placeholder cannot hold it plus text, so it is
        // shown unchanged.
        if(sb.length() <= "{{num}}".length()){
            showToast(request, msg);
            return;
        }
        int start = msg.indexOf("{{num}}");
        if(start < 0){
            showToast(request, msg);
            return;
        }
        sb.replace(start, start + "{{num}}".length(), StringUtil.readableFileSize(maxSize));

        showToast(request, sb.toString());
    }

    /**
     * Posts to the UI thread, through the Activity or the main looper, so it can be called from
     * background queues. An empty message is replaced by the generic failure text.
     */
    public void showToast(final Request request, String msg) {
        if (request == null) {
            return;
        }
        final Context context = request.getContext();
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() ->
                    ToastUtil.showToastMessage(context, TextUtils.isEmpty(msg) ?
                            context.getString(R.string.common_failed) : msg));
        } else {
            //防止context 不是 activity，一种场景是：context 传的是 getApplicationContext();
            new Handler(Looper.getMainLooper()).post(() ->
                    ToastUtil.showToastMessage(context, TextUtils.isEmpty(msg) ?
                            context.getString(R.string.common_failed) : msg));
        }
    }

    public FlowHandler getNextFlowHandler() {
        return mNextFlowHandler;
    }

    /**
     * Defines the order of the chain; handlers call getNextFlowHandler without a null check, so it
     * must be set on every non-final step.
     */
    public void setNextFlowHandler(FlowHandler chooseFlowHandler) {
        mNextFlowHandler = chooseFlowHandler;
    }
}
