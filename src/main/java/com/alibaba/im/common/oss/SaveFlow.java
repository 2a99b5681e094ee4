/*
 * Saves a file, identified by its id and parent id, into the sender's personal cloud disk. It runs
 * only when the request has a context and both ids are non-zero; otherwise it returns without
 * showing anything or calling any callback. When it runs, it shows the loading dialog if a view
 * status is set, then calls saveToPersonCloudDisk on the network queue. The dialog is dismissed on
 * every outcome before the result is reported through onSaveSuccess or onSaveFailed.
 */
package com.alibaba.im.common.oss;

import android.app.Activity;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.api.BizChatDocuments;
import com.alibaba.im.common.model.cloud.BaseSaveResult;
import com.alibaba.openatm.util.ImLog;

public class SaveFlow extends FlowHandler {

    @Override
    public void handle(Request request) {
        ImLog.tlogMsg("FlowHandler", "SaveFlow begin");
        // A parentId of 0 marks a file with no parent folder, so such files are skipped here
        // silently, as are files with an id of 0.
        if (request.getContext() != null && request.getId() != 0 && request.getParentId() != 0) {
            if (request.getIViewStatus() != null) {
                request.getIViewStatus().showLoadingDialog();
            }
            // 保存到个人网盘
            Async.on((Activity) request.getContext(), () -> {
                return BizChatDocuments.getInstance().saveToPersonCloudDisk(request.getSelfAliId(), request.getId(), request.getParentId());
            }).error(e -> {
                dismissDialog(request);
                // An exception with an empty or null message falls back to the generic failure
                // string, so the user always sees some text.
                if (TextUtils.isEmpty(e.getMessage())) {
                    onSaveFailed(request, request.getContext().getString(R.string.common_failed));
                } else {
                    onSaveFailed(request, e.getMessage());
                }
            }).success(result -> {
                dismissDialog(request);
                if (result == null) {
                    onSaveFailed(request, request.getContext().getString(R.string.common_failed));
                    return;
                }
                // Code 200 reports success and 3001 shows the file-already-exists message; any
                // other code, like a null result, gives the generic failure string.
                switch (result.code) {
                    case 200:
                        onSaveSuccess(request);
                        break;
                    case 3001:
                        onSaveFailed(request, request.getContext().getString(R.string.alicloud_driver_file_exist));
                        break;
                    default:
                        onSaveFailed(request, request.getContext().getString(R.string.common_failed));
                        break;

                }

            }).setPriority(5).fire(Queues.obtainNetworkQueue());
        }
    }
}
