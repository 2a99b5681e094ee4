/*
 * Uploads a batch of attachments, described by a JSON string, to the user's personal cloud space
 * and reports progress over MsgBus. upload parses the JSON into IsvAttachmentMeta items. On a
 * ThreadManager worker it first runs TaskDownload to fetch every non-ECLOUD item locally, then
 * hands the list to TaskUploadFileToPerson and posts the resulting URIs. Every event goes through
 * callUploadEvent, which stops posting once cancel() has run, and each event carries the caller's
 * seq. The two task fields are created lazily on the worker and cleared by cancel().
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudManager;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.IsvAttachmentMeta;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传文件到个人云空间，会自动下载/判断文件并处理
 */
public class OptUploadToPersonController {
    /**
     * Written by cancel() on the caller's thread and read by the worker, hence volatile; nothing
     * resets it, so after cancel() this instance posts no more events.
     */
    private volatile boolean isCancel;

    private TaskUploadFileToPerson taskUploadFileToPerson;

    private TaskDownload taskDownload;

    public OptUploadToPersonController(){
    }

    /**
     * Passed to TaskDownload, and also supplies the error JSON sent in every failure event.
     */
    FileCenterManager fileCenterManager = new FileCenterManager();
    ECloudManager eCloudManager = ECloudManager.getInstance();

    public void cancel(){
        isCancel = true;
        if(taskDownload != null){
            taskDownload.cancel();
            taskDownload = null;
        }
        if(taskUploadFileToPerson != null){
            taskUploadFileToPerson.cancel();
            taskUploadFileToPerson = null;
        }
    }

    /**
     * When parsing yields a null or empty list, the failure is posted on the calling thread.
     * Otherwise the work runs in the background, and the result arrives only as
     * EventAttachmentsUpload events: a downloading event, then an uploading event, then a final
     * event whose isSuc tells the outcome.
     */
    public void upload(final long userId, final String json, final String dir, final String seq){
        final List<IsvAttachmentMeta> list = Util.convertJsonToMetaList(json);
        if((list == null) || (list.size() == 0)){
            callUploadEvent(false, false, false, R.string.attachment_submit_data_is_null, fileCenterManager.getErrorResp(), seq);
            return;
        }

        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    int errorMsgId = downloadFileIfNeededInThread(userId, list, seq);

                    // A positive value is a string resource id from a failed download; 0 means
                    // every item that needed a download got a local path.
                    if(errorMsgId > 0){
                        callUploadEvent(false, false, false, errorMsgId, fileCenterManager.getErrorResp(), seq);
                        return;
                    }

                    // Cancelled between the two phases: no upload runs and no event is posted.
                    if(isCancel){
                        return;
                    }

                    uploadToECloudInThread(userId, list, dir, seq);
                }catch (Exception e){
                    callUploadEvent(false, false, false, R.string.attachment_submit_failed, fileCenterManager.getErrorResp(), seq);
                    return;
                }
            }
        }, "opt", true);
    }

    private void uploadToECloudInThread(long userId, List<IsvAttachmentMeta> list, String dir, String seq) {
        // Announces the upload phase: isUploading is true and no error id is set.
        callUploadEvent(true, false, true, -1, null, seq);

        if(taskUploadFileToPerson == null){
            taskUploadFileToPerson = new TaskUploadFileToPerson(eCloudManager);
        }
        list = taskUploadFileToPerson.upload(userId, list, dir);

        // A null list is the only failure signal the upload task gives here.
        if(list == null){
            callUploadEvent(false, false, false, R.string.attachment_submit_failed, fileCenterManager.getErrorResp(), seq);
            return;
        }

        // The success payload has the shape {"success":{"res":[uri, ...]}}, with one URI string
        // per returned meta, in list order.
        JSONObject rs = new JSONObject();
        JSONObject success = new JSONObject();
        try {
            JSONArray resArray = new JSONArray();
            success.put("res", resArray);
            for(IsvAttachmentMeta itemMeta: list){
                resArray.put(itemMeta.toUriString());
            }

            rs.put("success", success);
        }catch (Exception e){
            callUploadEvent(false, false, false, R.string.attachment_submit_failed, fileCenterManager.getErrorResp(), seq);
            return;
        }
        callUploadEvent(false, false, true, -1, rs.toString(), seq);
    }

    /**
     * Progress event that listeners match to a call by seq. During download isDownloading is true
     * and a message id is set. During upload isUploading is true. The final event has both flags
     * false, with isSuc giving the outcome and json holding either the result or the error
     * response.
     */
    public static class EventAttachmentsUpload extends MsgRoot {
        public boolean isUploading;
        public boolean isDownloading;
        public boolean isSuc;
        public int errorMsgId;
        public String json;
        public String seq;
    }

    private void callUploadEvent(boolean isUploading, boolean isDownloading, boolean isSuc, int errorMsgId, String json, String seq){
        if(isCancel){
            return;
        }
        EventAttachmentsUpload event = new EventAttachmentsUpload();
        event.isUploading = isUploading;
        event.isDownloading = isDownloading;
        event.isSuc = isSuc;
        event.errorMsgId = errorMsgId;
        event.json = json;
        event.seq = seq;
        MsgBus.postMsg(event);
    }

    /**
     * Runs synchronously on the worker and returns 0 or the failing item's error id instead of
     * throwing. The filter skips ECLOUD items, and TaskDownload itself skips BIN and LOCAL, so
     * WEBHTTP items are fetched and written back with a local path and mime type.
     */
    public int downloadFileIfNeededInThread(long userId, List<IsvAttachmentMeta> list, String seq){
        // The downloading event sets isSuc to true and carries a progress message id, not an
        // error.
        callUploadEvent(false, true, true, R.string.attachment_view_file_is_downloading, null, seq);

        if(taskDownload == null){
            taskDownload = new TaskDownload(fileCenterManager);
        }

        try {
            taskDownload.download(userId, list, new TaskDownload.TaskFilter() {
                @Override
                public boolean needDownload(IsvAttachmentMeta meta) {
                    return meta.getAttachmentType() != IsvAttachmentMeta.AttachmentType.ECLOUD;
                }
            });
        } catch (TaskDownload.DownloadErrorException e) {
            return e.errotMsgId;
        }

        return 0;
    }
}
