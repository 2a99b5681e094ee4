/*
 * Creates a folder in the cloud drive through ECloudManager.mkDir on a background thread and
 * reports the outcome as an EventMakeDir on MsgBus. makeDir builds an absolute path from the
 * optional parent path and the name. For example, parent "docs" with name "a" gives "/docs/a", and
 * an empty parent gives "/a". The event's isSuc only says the reply JSON was built; the mkDir
 * outcome travels as the string "true" or "false" under success.succeed. cancel() only suppresses
 * the event.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudManager;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudResult;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;

import java.io.File;

import org.json.JSONObject;

public class OptMakeDirController {

    FileCenterManager fileCenterManager = new FileCenterManager();
    ECloudManager eCloudManager = ECloudManager.getInstance();

    private volatile boolean cancel;

    OptMakeDirController() {

    }

    public void cancel() {
        cancel = true;
    }

    public void makeDir(final long userId, final String name, final String parentPath, final String seq) {
        if (TextUtils.isEmpty(name)) {
            // An empty name is rejected on the caller's thread before any remote call.
            callEvent(false, R.string.param_invalid, null, seq);
            return;
        }
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String path = null;
                if (!TextUtils.isEmpty(parentPath)) {
                    path = parentPath;
                    // A parent without a leading slash gets one, so "docs" becomes "/docs".
                    if (path.indexOf("/") != 0) {
                        path = "/" + path;
                    }
                    if (path.length() >= 1) {
                        // A parent that already ends in a slash, such as "/docs/", is not given a
                        // second one before the name.
                        if (!path.endsWith("/")) {
                            path += File.separator;
                        }
                        path += name;
                    } else {
                        path = null;
                    }
                } else {
                    // With no parent, the folder is created directly under the root.
                    path = File.separator + name;
                }

                ECloudResult<RemoteFile> result = eCloudManager.mkDir(userId, path);

                boolean isSuccess = false;
                // Success needs a result, its success flag and the created folder's data; a
                // missing piece counts as failure.
                if (result != null && result.isSuccess() && result.getData() != null) {
                    isSuccess = true;
                }

                try {
                    JSONObject innerBody = new JSONObject();
                    innerBody.put("succeed", String.valueOf(isSuccess));
                    JSONObject body = new JSONObject();
                    body.put("success", innerBody);
                    // Posted with isSuc true even when mkDir failed, so callers must read
                    // "succeed" in the JSON.
                    callEvent(true, -1, body.toString(), seq);
                } catch (Exception e) {
                    callEvent(false, R.string.op_failed, fileCenterManager.getErrorResp(), seq);
                }
            }
        }, "OptMakeDirController", true);
    }


    private void callEvent(boolean isSuc, int errorMsgId, String resp, String seq) {
        if (cancel) {
            return;
        }
        EventMakeDir event = new EventMakeDir();
        event.isSuc = isSuc;
        event.errorMsgId = errorMsgId;
        event.json = resp;
        event.seq = seq;
        MsgBus.postMsg(event);
    }

    public static class EventMakeDir extends MsgRoot {
        public boolean isSuc;
        public int errorMsgId;
        public String json;
        public String seq;
    }

}
