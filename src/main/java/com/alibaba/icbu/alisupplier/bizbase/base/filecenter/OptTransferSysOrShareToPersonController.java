/*
 * Converts an ECLOUD attachment of cloud file type 1 or 2 through
 * TaskAddSysOrShareCloudFileToPerson and reports the outcome as one
 * EventTransferSysOrShareToPersonFile on MsgBus. The conversion runs on a worker thread, and the
 * resulting metadata's URI string is returned as {"success":{"res":uri}}. The volatile cancel flag
 * only mutes later events.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudManager;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.IsvAttachmentMeta;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;

import org.json.JSONObject;

public class OptTransferSysOrShareToPersonController {

    FileCenterManager fileCenterManager = new FileCenterManager();
    ECloudManager eCloudManager = ECloudManager.getInstance();

    private volatile boolean cancel;

    OptTransferSysOrShareToPersonController() {
    }

    public void cancel() {
        cancel = true;
    }

    /**
     * Unparseable or non-ECLOUD URIs fail on the calling thread, while a cloud file type other
     * than 1 or 2 fails on the worker; both cases use param_invalid with null json. defaultPath
     * goes to the conversion with true as its last argument, whereas OptShareController passes a
     * fixed path and false.
     */
    public void transferShareToPerson(final long uid, String uri, final String defaultPath, final String seq) {
        final IsvAttachmentMeta isvAttachmentMeta = IsvAttachmentMeta.parseFromUriString(uri);
        if (isvAttachmentMeta == null || isvAttachmentMeta.getAttachmentType() != IsvAttachmentMeta.AttachmentType.ECLOUD) {
            callEvent(false, R.string.param_invalid, null, seq);
            return;
        }

        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (isvAttachmentMeta.getCloudFileType() != 1 && isvAttachmentMeta.getCloudFileType() != 2) {
                    callEvent(false, R.string.param_invalid, null, seq);
                    return;
                }
                TaskAddSysOrShareCloudFileToPerson taskAddSysOrShareCloudFileToPerson = new TaskAddSysOrShareCloudFileToPerson(eCloudManager);
                IsvAttachmentMeta prepareCMInfo = taskAddSysOrShareCloudFileToPerson.convert(uid, isvAttachmentMeta, defaultPath, true);
                // A null conversion result means failure, and the manager's last error response is
                // forwarded as json with op_failed.
                if (prepareCMInfo == null) {
                    callEvent(false, R.string.op_failed, fileCenterManager.getErrorResp(), seq);
                    return;
                }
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
        }, "transferShareToPerson", true);
    }

    /**
     * Single exit for every outcome; once cancel() has run, nothing is posted, success included.
     */
    private void callEvent(boolean success, int errorMsgId, String json, String seq) {
        if (cancel) {
            return;
        }
        EventTransferSysOrShareToPersonFile event = new EventTransferSysOrShareToPersonFile();
        event.isSuc = success;
        event.errorMsgId = errorMsgId;
        event.json = json;
        event.seq = seq;
        MsgBus.postMsg(event);
    }

    public static class EventTransferSysOrShareToPersonFile extends MsgRoot {
        public boolean isSuc;
        public int errorMsgId;
        public String json;
        public String seq;
    }

}
