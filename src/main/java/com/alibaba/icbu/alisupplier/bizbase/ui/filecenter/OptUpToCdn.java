/*
 * Reads uri, extData and ownerUserId from the bundle and starts an upload tagged with
 * getUniqueId(), with a progress dialog shown. Upload events come back to onEventMainThread, which
 * filters them by seq. Events that report a busy state only show a toast. The final event ends the
 * operation with the JSON or with the error text. Closing the activity cancels the upload.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.filecenter;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.FileCenterControllerGuide;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.OptUploadToCdnController;
import com.alibaba.icbu.app.seller.R;

/**
 * Uploads the file named by "uri" to the CDN (for the owner in "ownerUserId", with the "extData"
 * of the caller) and returns the controller's JSON.
 */
class OptUpToCdn extends OptBase {

    private final OptUploadToCdnController optUploadToCdnController;

    public OptUpToCdn(Activity activity, long userId, Bundle bundle, boolean doKeepCallBack, FileCenterControllerGuide fileFactory) {
        super(activity, userId, bundle, doKeepCallBack, fileFactory);
        optUploadToCdnController = fileFactory.getOptUploadToCdnController();
    }

    @Override
    protected void action() {
        String uri = bundle == null ? null : bundle.getString("uri");
        String extData = bundle == null ? null : bundle.getString("extData");
        String ownerUserId = bundle == null ? null : bundle.getString("ownerUserId");
        showProgressDialog(R.string.ecloud_preparing_data);
        // The owner id is passed last, after the request id, unlike the order it was read in.
        optUploadToCdnController.upload(getUserId(), uri, extData, getUniqueId(), ownerUserId);
    }

    public void onEventMainThread(OptUploadToCdnController.EventAttachmentsUpload event) {
        if (event == null || !getUniqueId().equals(event.seq)) {
            return;
        }
        // A busy event (downloading or uploading) toasts and returns with the dialog still up, so
        // the operation stays open until a final event comes.
        if (event.isDownloading) {
            showToast(R.string.attachment_view_file_is_downloading);
            return;
        }
        if (event.isUploading) {
            showToast(R.string.attachment_upload_file_is_uploading);
            return;
        }
        hideProgressDialog();
        if (event.isSuc && event.json != null) {
            callResultAndFinish(event.json);
        } else {
            // The error text goes to both the toast and the error callback as it is; null means no
            // toast and a null error.
            if (event.errorMsg != null) {
                showToast(event.errorMsg);
            }
            callErrorAndFinish(event.errorMsg);
        }
    }

    @Override
    protected void onActivityFinish() {
        super.onActivityFinish();
        optUploadToCdnController.cancel();
    }
}
