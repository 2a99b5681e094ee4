/*
 * Uploads one attachment to a CDN and reports phases and results as EventAttachmentsUpload
 * messages on MsgBus. upload parses the URI, then on a worker thread downloads ECLOUD or WEBHTTP
 * attachments with TaskDownload. Next it picks a source string, base64 data for BIN and the local
 * path otherwise, and hands it to TaskUploadToCdn, whose callback posts the final result. The task
 * objects are created lazily and shared with cancel, which stops them, clears them and sets
 * isCancel.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.IsvAttachmentMeta;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class OptUploadToCdnController {

    FileCenterManager fileCenterManager = new FileCenterManager();

    /**
     * Checked in callUploadEvent and right after the download step. Nothing resets it, so an
     * instance posts no events after cancel, even for a later upload.
     */
    private volatile boolean isCancel;

    private TaskUploadToCdn taskUploadToCdn;
    private TaskDownload taskDownload;

    public void cancel() {
        isCancel = true;

        if (taskDownload != null) {
            taskDownload.cancel();
            taskDownload = null;
        }

        if (taskUploadToCdn != null) {
            taskUploadToCdn.cancel();
            taskUploadToCdn = null;
        }
    }

    /**
     * A URI that does not parse fails on the calling thread with the localized param_invalid text.
     * Everything else runs on the worker, and any result reaches listeners only through
     * callUploadEvent.
     */
    public void upload(final long userId, String data, final String extData, final String seq, final String ownerUserId) {
        final IsvAttachmentMeta isvAttachmentMeta = IsvAttachmentMeta.parseFromUriString(data);
        if (isvAttachmentMeta == null) {
            callUploadEvent(false, false, false, AppContext.getInstance().getContext().getResources().getString(R.string.param_invalid), null, seq);
            return;
        }

        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<IsvAttachmentMeta> mCmList = new ArrayList<>();
                    mCmList.add(isvAttachmentMeta);
                    if (isvAttachmentMeta.getAttachmentType() == IsvAttachmentMeta.AttachmentType.ECLOUD || isvAttachmentMeta.getAttachmentType() == IsvAttachmentMeta.AttachmentType.WEBHTTP) {

                        // Tells listeners that a download is starting (isDownloading true) before
                        // the blocking download call.
                        callUploadEvent(false, true, false, null, null, seq);

                        if (taskDownload == null) {
                            taskDownload = new TaskDownload(fileCenterManager);
                        }

                        try {
                            taskDownload.download(userId, mCmList, null);
                        } catch (TaskDownload.DownloadErrorException e) {
                            // errotMsgId is a string resource id; a value of zero or below gives a
                            // null message.
                            callUploadEvent(false, false, false, e.errotMsgId > 0 ? AppContext.getInstance().getContext().getResources().getString(e.errotMsgId) : null, null, seq);
                            return;
                        }
                    }

                    // If cancel happens during the download, the run ends here without posting an
                    // event.
                    if (isCancel) {
                        return;
                    }

                    String path;
                    if (isvAttachmentMeta.getAttachmentType() == IsvAttachmentMeta.AttachmentType.BIN) {
                        path = isvAttachmentMeta.getBase64ImgData();
                    } else {
                        path = isvAttachmentMeta.getLocalPath();
                    }

                    // A null source or the sentinel string compared here fails with
                    // attachment_submit_failed instead of attempting an upload. The path is read
                    // from the same meta instance that was handed to the download.
                    if (path == null || path.equals("IsvAttachmentsManager_no_sdcard")) {
                        callUploadEvent(false, false, false, AppContext.getInstance().getContext().getResources().getString(R.string.attachment_submit_failed), null, seq);
                        return;
                    }

                    // A false return from the upload task is reported as failure here. Success and
                    // callback-reported errors are posted from the callback inside uploadToCdn.
                    if (!uploadToCdn(path, extData, seq, ownerUserId)) {
                        callUploadEvent(false, false, false, AppContext.getInstance().getContext().getResources().getString(R.string.attachment_submit_failed), null, seq);
                    }
                } catch (Exception e) {
                    callUploadEvent(false, false, false, AppContext.getInstance().getContext().getResources().getString(R.string.attachment_submit_failed), null, seq);
                }
            }
        }, "opt", true);

    }

    /**
     * Starts the upload with a callback. onFinish wraps the URL into a WEBHTTP attachment URI and
     * posts success; onError posts the message as errorMsg and also inside json; progress is
     * ignored. Returns the task's own boolean result.
     */
    private boolean uploadToCdn(String path, String extData, final String seq, String ownerUserId) {
        if (path == null) {
            return false;
        }

        if (taskUploadToCdn == null) {
            taskUploadToCdn = new TaskUploadToCdn();
        }
        LogUtil.d("", "dev -- ############## upload begin ");
        boolean b = taskUploadToCdn.uploadToCdn(path, extData, ownerUserId, new TaskUploadToCdn.UploadToCdnCallBack() {
            @Override
            public void onProgress(int process) {

            }

            @Override
            public void onFinish(String url) {
                String json = convertResult(url, null, null);
                callUploadEvent(false, false, true, null, json, seq);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                LogUtil.d("", "dev -- ############## errorCode " + errorCode + "  " + errorMsg);
                String json = convertResult(null, errorCode, errorMsg);
                callUploadEvent(false, false, false, errorMsg, json, seq);
            }
        });
        return b;
    }

    /**
     * Builds {"success":{...}}, adding uri, errorCode and errorMsg each only when non-null, so an
     * error result still sits under the "success" key. For example, url null, code "E1" and msg
     * "m" give {"success":{"errorCode":"E1","errorMsg":"m"}}. Returns null if building the JSON
     * throws.
     */
    private String convertResult(String url, String errorCode, String errorMsg) {
        try {
            JSONObject res = new JSONObject();
            if (url != null) {
                IsvAttachmentMeta isvAttachmentMeta = new IsvAttachmentMeta();
                isvAttachmentMeta.setAttachmentType(IsvAttachmentMeta.AttachmentType.WEBHTTP);
                isvAttachmentMeta.setUrl(url);
                res.put("uri", isvAttachmentMeta.toUriString());
            }

            if (errorCode != null) {
                res.put("errorCode", errorCode);
            }
            if (errorMsg != null) {
                res.put("errorMsg", errorMsg);
            }

            JSONObject resultData = new JSONObject();
            resultData.put("success", res);

            return resultData.toString();
        } catch (Exception e) {
            LogUtil.e("OptUploadToCdnController", e.getMessage(), e);
            return null;
        }
    }

    /**
     * isDownloading marks the phase and isSuc the outcome; nothing is posted once isCancel is
     * true.
     */
    private void callUploadEvent(boolean isUploading, boolean isDownloading, boolean isSuc, String errorMsg, String json, String seq) {
        if (isCancel) {
            return;
        }
        OptUploadToCdnController.EventAttachmentsUpload eventAttachmentsUpload = new EventAttachmentsUpload();
        eventAttachmentsUpload.isSuc = isSuc;
        eventAttachmentsUpload.isDownloading = isDownloading;
        eventAttachmentsUpload.isUploading = isUploading;
        eventAttachmentsUpload.errorMsg = errorMsg;
        eventAttachmentsUpload.json = json;
        eventAttachmentsUpload.seq = seq;
        MsgBus.postMsg(eventAttachmentsUpload);
    }

    public static class EventAttachmentsUpload extends MsgRoot {
        public boolean isSuc;
        public boolean isUploading;
        public boolean isDownloading;
        public String errorMsg;
        public String json;
        public String seq;
    }
}
