/*
 * Gathers the data for a JSON list of attachments on a background thread and reports progress and
 * outcome as EventAttachmentsGet messages on MsgBus. prepareFileData parses the input and posts a
 * "downloading" event. It then runs TaskDownload over the whole list and builds
 * {"success":{"res":[...],"IsvAttachmentsManager_needfilldata":"true"}}, where each entry holds
 * the item's base64 data (for BIN) or its local path (for other types), plus its MIME type. The
 * volatile isCancel and taskDownload fields are shared between the caller's thread and the worker,
 * and cancel() changes both.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.IsvAttachmentMeta;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptGetFileDataController {

    /**
     * Also supplies the error response text that goes into every failure event after the download
     * starts.
     */
    FileCenterManager fileCenterManager = new FileCenterManager();
    /**
     * This flag is never cleared, so once cancel() has run, this controller posts no further
     * events for any later request.
     */
    private volatile boolean isCancel;
    private volatile TaskDownload taskDownload;

    /**
     * Stops the in-flight download and drops it, so the next prepareFileData builds a fresh
     * TaskDownload. The flag is set last, which still blocks every later event.
     */
    public void cancel() {
        if (taskDownload != null) {
            taskDownload.cancel();
            taskDownload = null;
        }
        isCancel = true;
    }

    public void prepareFileData(final long userId, String json, final String seq) {
        final List<IsvAttachmentMeta> doJobList = Util.convertJsonToMetaList(json);
        // Empty or unparseable input fails at once on the caller's thread, with no download and a
        // null json.
        if (doJobList == null || doJobList.size() == 0) {
            callGetEvent(false, false, R.string.attachment_get_file_is_null, null, seq);
            return;
        }
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject innerBody = new JSONObject();
                    JSONArray result = new JSONArray();
                    innerBody.put("res", result);

                    // The field is read once into a local, so a concurrent cancel() that nulls it
                    // cannot cause a NullPointerException mid-run. An instance left from an
                    // earlier call is reused.
                    TaskDownload task = taskDownload;
                    if (task == null) {
                        task = new TaskDownload(fileCenterManager);
                        taskDownload = task;
                    }

                    // Progress signal: isDownloading true, isSuc false, errorMsgId 0.
                    callGetEvent(true, false, 0, null, seq);

                    try {
                        // Downloads the whole list before any entry is read, so the loop below
                        // only collects results.
                        task.download(userId, doJobList, null);
                    } catch (TaskDownload.DownloadErrorException e) {
                        callGetEvent(false, false, R.string.ecloud_preparing_data_failed, fileCenterManager.getErrorResp(), seq);
                        return;
                    }

                    for (IsvAttachmentMeta meta : doJobList) {
                        // Checked per item, so a cancel during collection ends the run silently
                        // without a result event.
                        if (isCancel) {
                            return;
                        }
                        String data = "";
                        if (meta.getAttachmentType() == IsvAttachmentMeta.AttachmentType.BIN) {
                            data = meta.getBase64ImgData();
                        } else {
                            data = meta.getLocalPath();
                        }

                        // This marker in an item's data means no SD card. It fails the whole
                        // request even if earlier items were fine.
                        if (data != null && data.equals("IsvAttachmentsManager_no_sdcard")) {
                            callGetEvent(false, false, R.string.ecloud_preparing_data_failed, fileCenterManager.getErrorResp(), seq);
                            return;
                        }

                        JSONObject innerItem = new JSONObject();
                        innerItem.put("data", data);
                        String mimeType = meta.getMimeType();
                        // A missing MIME type is sent as an empty string rather than dropping the
                        // key.
                        innerItem.put("mimetype", mimeType == null ? "" : mimeType);
                        result.put(innerItem);

                    }
                    innerBody.put("IsvAttachmentsManager_needfilldata", "true");
                    JSONObject body = new JSONObject();
                    body.put("success", innerBody);
                    callGetEvent(false, true, 0, body.toString(), seq);
                } catch (Exception e) {
                    callGetEvent(false, false, R.string.ecloud_preparing_data_failed, fileCenterManager.getErrorResp(), seq);
                }
            }
        }, "opt", true);
    }

    /**
     * isDownloading true marks a progress event, and isSuc true marks the final result carrying
     * resp. Nothing is posted once cancelled.
     */
    private void callGetEvent(boolean isDownloading, boolean isSuc, int errorMsgId, String resp, String seq) {
        if (isCancel) {
            return;
        }
        EventAttachmentsGet event = new EventAttachmentsGet();
        event.isDownloading = isDownloading;
        event.isSuc = isSuc;
        event.errorMsgId = errorMsgId;
        event.json = resp;
        event.seq = seq;
        MsgBus.postMsg(event);
    }

    public static class EventAttachmentsGet extends MsgRoot {
        public boolean isDownloading;
        public boolean isSuc;
        public int errorMsgId;
        public String json;
        public String seq;
    }
}
