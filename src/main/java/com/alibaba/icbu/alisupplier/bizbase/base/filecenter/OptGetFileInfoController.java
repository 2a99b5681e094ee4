/*
 * Looks up the file name, extension and size of each attachment in a JSON list, plus a thumbnail
 * prefix for cloud files, and reports {"success":{"res":[...]}} as one EventGetCloudFileInfo on
 * MsgBus. prepareFileInfo validates the input on the caller's thread and does the lookups on a
 * background thread. ECLOUD items are fetched through FileCenterManager, either by short link
 * (cloud file type 2) or by file id and space id. LOCAL items are read from the file system. Any
 * failing item aborts the whole request with a single failure event. cancel() only suppresses
 * events; the loop itself keeps running.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.IsvAttachmentMeta;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptGetFileInfoController {

    /**
     * Performs both kinds of remote lookup and supplies the error response for failure events.
     */
    FileCenterManager fileCenterManager = new FileCenterManager();

    private volatile boolean cancel;

    /**
     * Package-private, so only code in this package can create the controller.
     */
    OptGetFileInfoController() {
    }

    public void cancel() {
        cancel = true;
    }

    public void prepareFileInfo(final long userId, String json, final String seq) {
        final List<IsvAttachmentMeta> doJobList = Util.convertJsonToMetaList(json);
        // Empty or unparseable input reports param_invalid on the caller's thread with a null
        // json.
        if (doJobList == null || doJobList.size() == 0) {
            callEvent(false, R.string.param_invalid, null, seq);
            return;
        }
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject innerBody = new JSONObject();
                    JSONArray result = new JSONArray();
                    innerBody.put("res", result);
                    for (IsvAttachmentMeta meta : doJobList) {
                        // cloud file type 2 is a shared cloud file, which needs a short link
                        if (meta.getCloudFileType() == 2 && TextUtils.isEmpty(meta.getShortLink())) {
                            // This check applies to every attachment type, not only ECLOUD. It
                            // fails before any remote call, and entries already collected are
                            // discarded.
                            callEvent(false, R.string.op_failed, fileCenterManager.getErrorResp(), seq);
                            return;
                        }
                        // These defaults stay as they are for types other than ECLOUD and LOCAL.
                        // org.json drops a key whose value is null, so such entries carry only
                        // filesize 0.
                        String fileName = null;
                        String extension = null;
                        long filesize = 0;
                        String thumbnail = null;
                        String localPath = null;

                        if (meta.getAttachmentType() == IsvAttachmentMeta.AttachmentType.ECLOUD) {
                            RemoteFile file = null;
                            if (meta.getCloudFileType() == 2) {
                                //构建成云文件分享进行获取
                                file = fileCenterManager.getShareCloudFileInfo(userId, meta.getShortLink());
                            } else {
                                // Non-shared cloud files are looked up by file id within a space.
                                file = fileCenterManager.getCloudFileInfo(userId, meta.getFileId(), meta.getSpaceId());
                            }
                            // A null result means the lookup failed, and FileCenterManager's error
                            // response is forwarded.
                            if (file == null) {
                                callEvent(false, R.string.op_failed, fileCenterManager.getErrorResp(), seq);
                                return;
                            }
                            fileName = file.getFileName();
                            extension = file.getExtension();
                            filesize = file.getLength();
                            // The thumbnail is only set for cloud files, so only their entries get
                            // a "thumbnail" key.
                            thumbnail = file.getThumbnailPrefix();
                        } else if (meta.getAttachmentType() == IsvAttachmentMeta.AttachmentType.LOCAL) {
                            localPath = meta.getLocalPath();
                            // A null path is an error, but a path to a file that does not exist is
                            // not. That entry keeps size 0, has no name or extension, and still
                            // reports "localpath".
                            if (localPath == null) {
                                callEvent(false, R.string.op_failed, fileCenterManager.getErrorResp(), seq);
                                return;
                            }
                            File file = new File(localPath);
                            if (file.exists()) {
                                fileName = file.getName();
                                extension = Util.getLocalFileExtension(file);
                                filesize = file.length();
                            }
                        }

                        JSONObject innerItem = new JSONObject();
                        innerItem.put("filename", fileName);
                        innerItem.put("extension", extension);
                        innerItem.put("filesize", filesize);
                        if (thumbnail != null) {
                            innerItem.put("thumbnail", thumbnail);
                        }
                        if (localPath != null) {
                            innerItem.put("localpath", localPath);
                        }
                        result.put(innerItem);
                    }

                    JSONObject body = new JSONObject();
                    body.put("success", innerBody);

                    // errorMsgId -1 marks "no error" on success.
                    callEvent(true, -1, body.toString(), seq);
                } catch (Exception e) {
                    callEvent(false, R.string.op_failed, fileCenterManager.getErrorResp(), seq);
                }
            }
        }, "prepareFileInfo", true);
    }

    /**
     * Posts the single result or failure event, unless cancel() has run. The flag is never
     * cleared.
     */
    private void callEvent(boolean isSuc, int errorMsgId, String resp, String seq) {
        if (cancel) {
            return;
        }
        EventGetCloudFileInfo event = new EventGetCloudFileInfo();
        event.isSuc = isSuc;
        event.errorMsgId = errorMsgId;
        event.json = resp;
        event.seq = seq;
        MsgBus.postMsg(event);
    }

    public static class EventGetCloudFileInfo extends MsgRoot {
        public boolean isSuc;
        public int errorMsgId;
        public String json;
        public String seq;
    }
}
