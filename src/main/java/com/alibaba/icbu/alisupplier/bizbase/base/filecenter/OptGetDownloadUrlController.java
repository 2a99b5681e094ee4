/*
 * Resolves an attachment URI into a cloud file download URL on a background thread and reports the
 * outcome by posting an EventGetDownloadUrl on MsgBus, tagged with the caller's seq so replies can
 * be matched to requests. Invalid input is reported at once on the calling thread. A cancel flag,
 * once set, stops every later event from being posted, including replies for requests already
 * running.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.IsvAttachmentMeta;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;

import org.json.JSONObject;

public class OptGetDownloadUrlController {
    FileCenterManager fileCenterManager = new FileCenterManager();
    /**
     * Volatile because cancel() and the worker thread read and write it from different threads.
     */
    private volatile boolean cancel;

    OptGetDownloadUrlController() {
    }

    public void cancel() {
        this.cancel = true;
    }

    public static class EventGetDownloadUrl extends MsgRoot {
        public boolean isSuc;//是否成功
        public String json;
        /**
         * Holds a string resource id on failure and -1 on success.
         */
        public int errorMsgId;
        public String seq;
    }

    public void prepareDownloadUrl(final long userId, String attachmentUrl, final String seq) {
        final IsvAttachmentMeta isvAttachmentMeta = IsvAttachmentMeta.parseFromUriString(attachmentUrl);
        // Rejects unparsable URIs, non-ECLOUD attachments, and share files (cloud file type 2)
        // lacking a short link.
        if (isvAttachmentMeta == null ||
                isvAttachmentMeta.getAttachmentType() != IsvAttachmentMeta.AttachmentType.ECLOUD
                || (isvAttachmentMeta.getCloudFileType() == 2 && TextUtils.isEmpty(isvAttachmentMeta.getShortLink()))) {
            callEvent(false, R.string.param_invalid, null, seq);
            return;
        }

        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String url;
                if (isvAttachmentMeta.getCloudFileType() == 2) {
                    //分享文件
                    url = fileCenterManager.getShareECloudFileDownloadUrl(userId, isvAttachmentMeta.getShortLink());
                } else {
                    //普通文件
                    url = fileCenterManager.getECloudFileDownloadUrl(userId, isvAttachmentMeta.getFileId(), isvAttachmentMeta.getSpaceId());
                }
                // On success the event JSON has the shape {"success":{"res":<url>}}.
                if (TextUtils.isEmpty(url)) {
                    callEvent(false, R.string.op_failed, null, seq);
                } else {
                    try {
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("res", url);
                        JSONObject data = new JSONObject();
                        data.put("success", jsonObject2);
                        callEvent(true, -1, data.toString(), seq);
                    } catch (Exception e) {
                        callEvent(false, R.string.op_failed, null, seq);
                    }
                }
            }
        }, "prepareCloudFileDownloadUrl", true);
    }


    private void callEvent(boolean isSuc, int errorMsgId, String json, String seq) {
        // The flag is checked only at posting time, so work already started still runs to the end;
        // only its event is dropped.
        if (cancel) {
            return;
        }
        EventGetDownloadUrl event = new EventGetDownloadUrl();
        event.isSuc = isSuc;
        event.errorMsgId = errorMsgId;
        event.json = json;
        event.seq = seq;
        MsgBus.postMsg(event);
    }

}
