/*
 * Retrieves file data for the uris extra through OptGetFileDataController, keyed by this
 * operation's unique id. It returns the JSON from the final matching MsgBus event as the activity
 * result.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.filecenter;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.FileCenterControllerGuide;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.OptGetFileDataController;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;

class OptGetFileData extends OptBase {

    private OptGetFileDataController optGetFileDataController;

    OptGetFileData(Activity activity, long userId, Bundle bundle, boolean hasResp, FileCenterControllerGuide fileCenterControllerGuide) {
        super(activity, userId, bundle, hasResp, fileCenterControllerGuide);
        optGetFileDataController = fileCenterControllerGuide.getOptGetFileDataController();
    }

    @Override
    protected void action() {
        optGet();
    }

    private void optGet() {
        // No check is made here, so a missing bundle or uris value reaches the controller as null.
        String uris = bundle == null ? null : bundle.getString("uris");
        showProgressDialog(R.string.ecloud_preparing_data);
        optGetFileDataController.prepareFileData(getUserId(), uris, getUniqueId());
    }

    public void onEventMainThread(OptGetFileDataController.EventAttachmentsGet event) {
        if (event != null && getUniqueId().equals(event.seq)) {
            // Events flagged isDownloading are intermediate and are ignored, which keeps the
            // dialog up. The first matching event with isDownloading false ends the operation:
            // success when isSuc is true and json is non-empty, otherwise an error whose text
            // comes from errorMsgId when it is above 0.
            if (!event.isDownloading) {
                hideProgressDialog();
                if (event.isSuc && !StringUtils.isEmpty(event.json)) {
                    callResultAndFinish(event.json);
                } else {
                    if (event.errorMsgId > 0) {
                        showToast(event.errorMsgId);
                    }
                    callErrorAndFinish(event.errorMsgId > 0 ? AppContext.getInstance().getContext().getString(event.errorMsgId) : null);
                }
            }
        }
    }

    /**
     * Stops the controller's work when the activity finishes.
     */
    @Override
    protected void onActivityFinish() {
        super.onActivityFinish();
        optGetFileDataController.cancel();
    }

}
