/*
 * Reads the comma-separated paths from the bundle and asks the controller to upload them for the
 * account named by longNick, with a progress dialog shown. An EventUploadOss on onEventMainThread
 * ends the operation, and closing the activity cancels the upload.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.filecenter;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.FileCenterControllerGuide;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.OptUploadToOssController;
import com.alibaba.icbu.app.seller.R;

/**
 * Uploads the pictures of "paths" (comma separated) to OSS for the account and returns the
 * controller's JSON; no JSON is an error.
 */
class OptUpToOSS extends OptBase {

    private final OptUploadToOssController optUploadToOssController;
    private final String longNick;

    public OptUpToOSS(Activity activity, long userId, String longNick, Bundle bundle, boolean doKeepCallBack, FileCenterControllerGuide fileFactory) {
        super(activity, userId, bundle, doKeepCallBack, fileFactory);
        this.longNick = longNick;
        optUploadToOssController = fileFactory.getOptUploadToOssController();
    }

    @Override
    protected void action() {
        String paths = bundle == null ? null : bundle.getString("paths");
        showProgressDialog(R.string.ecloud_preparing_data);
        // No request id is passed here, unlike the other file operations, so the answering event
        // carries nothing to match against.
        optUploadToOssController.asyncUploadImageToOss(longNick, paths);
    }

    public void onEventMainThread(OptUploadToOssController.EventUploadOss event) {
        // Any non-null EventUploadOss ends this operation, whichever upload it answers.
        if (event == null) {
            return;
        }
        hideProgressDialog();
        // Only the presence of JSON decides success; the error path passes no message.
        if (event.json != null) {
            callResultAndFinish(event.json);
        } else {
            callErrorAndFinish(null);
        }
    }

    @Override
    protected void onActivityFinish() {
        super.onActivityFinish();
        optUploadToOssController.cancel();
    }
}
