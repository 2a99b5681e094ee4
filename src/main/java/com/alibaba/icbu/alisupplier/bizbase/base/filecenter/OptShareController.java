/*
 * Shares an ECLOUD attachment and reports the outcome as one EventShareCloudFile on MsgBus. On a
 * worker thread, TaskAddSysOrShareCloudFileToPerson first converts the attachment, then
 * FileCenterManager creates a short link from the converted file's ids. The volatile cancel flag
 * only mutes later events; it does not stop work already running.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudManager;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.IsvAttachmentMeta;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;

import org.json.JSONObject;

public class OptShareController {

    /**
     * Each controller owns its own FileCenterManager, and its getErrorResp supplies the failure
     * json after a failed step.
     */
    FileCenterManager fileCenterManager = new FileCenterManager();
    ECloudManager eCloudManager = ECloudManager.getInstance();

    private volatile boolean cancel;

    OptShareController() {
    }

    public void cancel() {
        cancel = true;
    }

    /**
     * A URI that fails to parse, or is not ECLOUD, is rejected on the calling thread with
     * param_invalid. On success the converted metadata gets the short link and cloud file type 2,
     * and the event carries {"success":{"res":uri}} with errorMsgId -1. Each failure after that
     * sends op_failed with the manager's last error response as json.
     */
    public void share(final long uid, String uri, final String seq) {
        final IsvAttachmentMeta isvAttachmentMeta = IsvAttachmentMeta.parseFromUriString(uri);
        if (isvAttachmentMeta == null || isvAttachmentMeta.getAttachmentType() != IsvAttachmentMeta.AttachmentType.ECLOUD) {
            callEvent(false, R.string.param_invalid, null, seq);
            return;
        }

        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                TaskAddSysOrShareCloudFileToPerson task = new TaskAddSysOrShareCloudFileToPerson(eCloudManager);
                IsvAttachmentMeta prepareCMInfo = task.convert(uid, isvAttachmentMeta, "/daldafen", false);
                if (prepareCMInfo == null) {
                    callEvent(false, R.string.op_failed, fileCenterManager.getErrorResp(), seq);
                    return;
                }

                String shortLink = fileCenterManager.shareCloudFile(uid, prepareCMInfo.getFileId(), prepareCMInfo.getSpaceId());
                if (TextUtils.isEmpty(shortLink)) {
                    callEvent(false, R.string.op_failed, fileCenterManager.getErrorResp(), seq);
                    return;
                }

                prepareCMInfo.setShortLink(shortLink);
                prepareCMInfo.setCloudFileType(2);
                try {
                    JSONObject data = new JSONObject();
                    data.put("res", prepareCMInfo.toUriString());

                    JSONObject result = new JSONObject();
                    result.put("success", data);

                    callEvent(true, -1, result.toString(), seq);
                } catch (Exception e) {
                    callEvent(false, R.string.op_failed, fileCenterManager.getErrorResp(), seq);
                }
            }
        }, "prepareCloudFileInfo", true);
    }

    /**
     * Every outcome passes through here, so after cancel() no event is posted for any pending
     * share, success included.
     */
    private void callEvent(boolean success, int errorMsgId, String json, String seq) {
        if (cancel) {
            return;
        }
        EventShareCloudFile event = new EventShareCloudFile();
        event.isSuc = success;
        event.errorMsgId = errorMsgId;
        event.json = json;
        event.seq = seq;
        MsgBus.postMsg(event);
    }


    public static class EventShareCloudFile extends MsgRoot {
        public boolean isSuc;
        public int errorMsgId;
        public String json;
        public String seq;
    }
}
