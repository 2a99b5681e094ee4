/*
 * Copies the file behind a BIN attachment into the download cache directory under a fresh name
 * with the given extension. It then reports the attachment's new LOCAL uri and path as an
 * EventSaveFileToLocal on MsgBus. saveFileToCache parses and validates the uri and extension on
 * the caller's thread. A background thread then picks a free file name, checks that it resolves
 * inside the cache directory, and copies from the path held in the meta's base64 data field.
 * Finally it switches the meta to LOCAL with the new path before turning it back into a uri. Every
 * failure posts one event with an error string id; cancel() only suppresses events.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.FileCenterUtils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.IsvAttachmentMeta;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class OptSaveFileToCacheController {

    private static final String TAG = "OptSaveFileToCacheController";

    FileCenterManager fileCenterManager = new FileCenterManager();

    private volatile boolean cancel;

    OptSaveFileToCacheController() {
    }

    public void cancel() {
        cancel = true;
    }

    public void saveFileToCache(final String uri, final String extension, final String seq) {
        LogUtil.d(TAG, "saveFileToCache -- " + uri + " " + extension);
        final IsvAttachmentMeta isvAttachmentMeta = IsvAttachmentMeta.parseFromUriString(uri);
        // An unparseable uri or an empty extension fails at once on the caller's thread with a
        // null json.
        if (isvAttachmentMeta == null || TextUtils.isEmpty(extension)) {
            callEvent(false, R.string.param_invalid, null, seq);
            return;
        }
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject innerBody = new JSONObject();
                    // Only BIN attachments can be saved; any other type reports param_invalid.
                    if (isvAttachmentMeta.getAttachmentType() != IsvAttachmentMeta.AttachmentType.BIN) {
                        callEvent(false, R.string.param_invalid, fileCenterManager.getErrorResp(), seq);
                        return;
                    }
                    String dir = FileCenterUtils.getDownloadCacheDirectory(AppContext.getInstance().getContext());
                    LogUtil.d(TAG, "saveFileToCache -- dir " + dir);
                    // A null cache directory is reported as a missing SD card.
                    if (dir == null) {
                        callEvent(false, R.string.attachment_sdcard_not_exist, fileCenterManager.getErrorResp(), seq);
                        return;
                    }
                    // The current time in milliseconds names the file. With dir "/cache/dl", time
                    // 1000 and extension "pdf", the first try is "/cache/dl/1000.pdf". If that
                    // exists, the loop tries "/cache/dl/1000_1.pdf", and so on.
                    String dstTempName = dir + File.separator + System.currentTimeMillis();
                    String dstName = dstTempName + "." + extension;

                    // pick the first name that is not taken yet: name.ext, name_1.ext, name_2.ext ...
                    int index = 0;
                    while (true) {
                        File dstFile = new File(dstName);
                        if (!dstFile.exists()) {
                            break;
                        }
                        index++;
                        dstName = dstTempName + "_" + index + "." + extension;
                    }
                    LogUtil.d(TAG, "saveFileToCache -- dstName " + dstName);
                    // The extension is used verbatim, so separators or ".." in it could make the
                    // name resolve outside the cache directory. Such names are rejected before
                    // anything is written.
                    if (!isInsideDirectory(new File(dir), new File(dstName))) {
                        callEvent(false, R.string.param_invalid, fileCenterManager.getErrorResp(), seq);
                        return;
                    }
                    // For BIN attachments this field is treated as the path of the file to copy.
                    String curPath = isvAttachmentMeta.getBase64ImgData();
                    LogUtil.d(TAG, "saveFileToCache -- curPath " + curPath);
                    if (curPath == null || !new File(curPath).exists()) {
                        // The no-SD-card marker maps to its own message. A null path or a missing
                        // file reports param_invalid.
                        callEvent(false, curPath != null && curPath.equals("IsvAttachmentsManager_no_sdcard") ? R.string.attachment_sdcard_not_exist : R.string.param_invalid, fileCenterManager.getErrorResp(), seq);
                        return;
                    }
                    File curFile = new File(curPath);
                    File dstFile = new File(dstName);

                    boolean isSuc = FileTools.copyFile(curFile, dstFile);
                    LogUtil.d(TAG, "saveFileToCache -- isSuc " + isSuc);
                    // Only registers the source for deletion when the VM exits. This happens
                    // whether or not the copy succeeded.
                    curFile.deleteOnExit();
                    if (!isSuc) {
                        callEvent(false, R.string.op_failed, fileCenterManager.getErrorResp(), seq);
                        return;
                    }
                    LogUtil.d(TAG, "saveFileToCache -- dst file size " + (dstFile.exists() ? dstFile.length() : -1));
                    // The meta is changed in place so that toUriString below describes the copied
                    // file as a LOCAL attachment.
                    isvAttachmentMeta.setAttachmentType(IsvAttachmentMeta.AttachmentType.LOCAL);
                    isvAttachmentMeta.setLocalPath(dstName);

                    innerBody.put("uri", isvAttachmentMeta.toUriString());
                    innerBody.put("localpath", dstName);
                    JSONObject body = new JSONObject();
                    body.put("success", innerBody);

                    // errorMsgId -1 marks "no error" on success.
                    callEvent(true, -1, body.toString(), seq);
                } catch (Exception e) {
                    callEvent(false, R.string.op_failed, fileCenterManager.getErrorResp(), seq);
                }
            }
        }, "save file to cache", true);
    }

    /**
     * Canonical paths resolve "..", so the prefix test compares real locations. The appended
     * separator stops "/cache/dl2/x" from matching a base of "/cache/dl". An IOException here ends
     * in the caller's op_failed event.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Posts the single result or failure event, unless cancel() has run. The flag is never
     * cleared.
     */
    private void callEvent(boolean isSuc, int errorMsgId, String resp, String seq) {
        if (cancel) {
            return;
        }
        EventSaveFileToLocal event = new EventSaveFileToLocal();
        event.isSuc = isSuc;
        event.errorMsgId = errorMsgId;
        event.json = resp;
        event.seq = seq;
        MsgBus.postMsg(event);
    }

    public static class EventSaveFileToLocal extends MsgRoot {
        public boolean isSuc;
        public int errorMsgId;
        public String json;
        public String seq;
    }
}
