/*
 * Saves a file into the user's personal cloud disk by its id and parent id, showing the loading
 * dialog while the network call runs. It reports the outcome through FlowHandler's onSaveSuccess
 * or onSaveFailed. The request's context is cast to Activity, so it must be one.
 */
package android.alibaba.im.common.oss;

import android.alibaba.im.common.api.BizChatDocuments;
import android.alibaba.im.common.model.cloud.BaseSaveResult;
import android.app.Activity;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;

public class SaveFlow extends FlowHandler {

    @Override
    public void handle(final Request request) {
        // Returns silently with no dialog or message when the context is gone or either id is 0.
        if (request.getContext() == null || request.getId() == 0 || request.getParentId() == 0) {
            return;
        }
        if (request.getIViewStatus() != null) {
            request.getIViewStatus().showLoadingDialog();
        }
        // Bound to the Activity through Async.on, which is why the context must be an Activity.
        Async.on((Activity) request.getContext(), new Job<BaseSaveResult>() {
            @Override
            public BaseSaveResult doJob() throws Exception {
                return BizChatDocuments.getInstance().saveToPersonCloudDisk(request.getId(), request.getParentId());
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                dismissDialog(request);
                // An exception with an empty message falls back to the generic failure text.
                if (TextUtils.isEmpty(e.getMessage())) {
                    onSaveFailed(request, request.getContext().getString(R.string.common_failed));
                } else {
                    onSaveFailed(request, e.getMessage());
                }
            }
        }).success(new Success<BaseSaveResult>() {
            @Override
            public void result(BaseSaveResult baseSaveResult) {
                dismissDialog(request);
                // A null result is treated as a generic failure.
                if (baseSaveResult == null) {
                    onSaveFailed(request, request.getContext().getString(R.string.common_failed));
                } else {
                    // 200 means saved and 3001 means the file already exists. Any other code gets
                    // the generic failure text.
                    if (baseSaveResult.code == 200) {
                        onSaveSuccess(request);
                    } else if (baseSaveResult.code == 3001) {
                        onSaveFailed(request, request.getContext().getString(R.string.alicloud_driver_file_exist));
                    } else {
                        onSaveFailed(request, request.getContext().getString(R.string.common_failed));
                    }
                }
            }
        }).setPriority(5).fire(Queues.obtainNetworkQueue());
    }
}
