/*
 * Asks the controller from the guide to transfer the item named by the bundle's "uri" entry into
 * "targetDir", then reports the outcome to the caller. action() checks the input, shows a progress
 * dialog and starts the request tagged with this operation's unique id. The matching completion
 * event hides the dialog and finishes with the returned JSON or an error message. When the
 * activity finishes, the controller is cancelled.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.filecenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.FileCenterControllerGuide;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.OptTransferSysOrShareToPersonController;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;

class OptTransShareToPerson extends OptBase {

    private OptTransferSysOrShareToPersonController optTransferSysOrShareToPersonController;

    public OptTransShareToPerson(Activity mActivity, long userId, Bundle bundle,
                                 boolean doKeepCallBack, FileCenterControllerGuide fileFactory) {
        super(mActivity, userId, bundle, doKeepCallBack, fileFactory);
        optTransferSysOrShareToPersonController = fileFactory.getOptTransferSysOrShareToPersonController();
    }

    @Override
    protected void action() {

        // A null bundle leaves both values null; only "uri" is required, and a null "targetDir" is
        // passed through unchecked.
        String uri = bundle == null ? null : bundle.getString("uri");
        String targetDir = bundle == null ? null : bundle.getString("targetDir");

        if (TextUtils.isEmpty(uri)) {
            showToast(R.string.download_error_param_is_null);
            // The error message reuses the toast's string resource, so the caller gets the same
            // text the user saw.
            callErrorAndFinish(AppContext.getInstance().getContext().getString(R.string.download_error_param_is_null));
            return;
        }

        showProgressDialog(R.string.ecloud_preparing_data);

        optTransferSysOrShareToPersonController.transferShareToPerson(getUserId(),
                uri,
                targetDir,
                getUniqueId());
    }

    public void onEventMainThread(OptTransferSysOrShareToPersonController.EventTransferSysOrShareToPersonFile event) {
        // Events with a different seq answer some other request and are ignored.
        if (event == null || !getUniqueId().equals(event.seq)) {
            return;
        }

        hideProgressDialog();

        // Success needs both the flag and non-empty JSON; a success flag with an empty payload is
        // handled as a failure.
        if (event.isSuc && !StringUtils.isEmpty(event.json)) {
            callResultAndFinish(event.json);
        } else {
            if (event.errorMsgId > 0) {
                showToast(event.errorMsgId);
            }
            // With errorMsgId 0 or below, no toast is shown and callErrorAndFinish receives null.
            callErrorAndFinish(event.errorMsgId > 0 ? AppContext.getInstance().getContext().getString(
                    event.errorMsgId) : null);
        }

    }

    @Override
    protected void onActivityFinish() {
        super.onActivityFinish();
        // Runs after the base teardown so a request still in flight is stopped once the activity
        // is gone.
        optTransferSysOrShareToPersonController.cancel();
    }
}
