/*
 * Uploads the items listed in the bundle's "uris" entry to "targetDir" through the controller from
 * the guide. It shows a progress dialog, then waits for the upload event that carries this
 * operation's unique id. Progress events only raise a toast, and the final event finishes with
 * JSON or an error. Finishing the activity cancels the controller.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.filecenter;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.FileCenterControllerGuide;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.OptUploadToPersonController;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;

class OptUpToPerson extends OptBase {

    private OptUploadToPersonController optUploadToPersonController;

    public OptUpToPerson(Activity mActivity, long userId, Bundle bundle,
                         boolean doKeepCallBack, FileCenterControllerGuide fileFactory) {
        super(mActivity, userId, bundle, doKeepCallBack, fileFactory);
        optUploadToPersonController = fileFactory.getOptUploadToPersonController();
    }

    @Override
    protected void action() {
        optUpload();
    }

    private void optUpload() {

        // Unlike the transfer operation, "uris" is not checked here; a null or empty value goes
        // straight to the controller.
        String uris = bundle == null ? null : bundle.getString("uris");
        String targetDir = bundle == null ? null : bundle.getString("targetDir");

        showProgressDialog(R.string.ecloud_preparing_data);

        optUploadToPersonController.upload(
                getUserId(),
                uris,
                targetDir,
                getUniqueId());

    }

    public void onEventMainThread(OptUploadToPersonController.EventAttachmentsUpload event) {
        if (event == null || !getUniqueId().equals(event.seq)) {
            return;
        }

        // Download and upload progress events only show a toast and return, leaving the dialog
        // open until a later final event.
        if (event.isDownloading) {
            showToast(R.string.attachment_view_file_is_downloading);
            return;
        }

        if (event.isUploading) {
            showToast(R.string.attachment_upload_file_is_uploading);
            return;
        }

        hideProgressDialog();

        // Only a null payload fails this test, so an empty JSON string still counts as a success
        // here.
        if (event.isSuc && event.json != null) {
            callResultAndFinish(event.json);
        } else {
            if (event.errorMsgId > 0) {
                showToast(event.errorMsgId);
            }
            // A message id of 0 or below yields no toast and a null error message.
            callErrorAndFinish(event.errorMsgId > 0 ? AppContext.getInstance().getContext().getString(
                    event.errorMsgId) : null);
        }

    }

    @Override
    protected void onActivityFinish() {
        super.onActivityFinish();
        optUploadToPersonController.cancel();
    }
}
