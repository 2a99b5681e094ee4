/*
 * Reads the folder name and parent path from the bundle, shows a progress dialog and asks the
 * controller to make the folder, tagging the request with getUniqueId(). The answer comes back as
 * an EventMakeDir to onEventMainThread, which ends the operation with callResultAndFinish or
 * callErrorAndFinish. Closing the activity cancels the controller's work.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.filecenter;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.FileCenterControllerGuide;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.OptMakeDirController;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;

/**
 * Makes the folder "name" under "parentPath" in the user's cloud space and returns the
 * controller's JSON.
 */
class OptMkDir extends OptBase {

    private final OptMakeDirController optMakeDirController;

    public OptMkDir(Activity activity, long userId, Bundle bundle, boolean doKeepCallBack, FileCenterControllerGuide fileFactory) {
        super(activity, userId, bundle, doKeepCallBack, fileFactory);
        optMakeDirController = fileFactory.getOptMakeDirController();
    }

    @Override
    protected void action() {
        // A missing bundle or key gives null, which is passed on to the controller unchecked.
        String name = bundle == null ? null : bundle.getString("name");
        String parentPath = bundle == null ? null : bundle.getString("parentPath");
        showProgressDialog(R.string.ecloud_preparing_data);
        optMakeDirController.makeDir(getUserId(), name, parentPath, getUniqueId());
    }

    public void onEventMainThread(OptMakeDirController.EventMakeDir event) {
        // Only the event whose seq matches this operation's id is handled, so other operations
        // posting the same event type cannot end this one.
        if (event == null || !getUniqueId().equals(event.seq)) {
            return;
        }
        hideProgressDialog();
        if (event.isSuc && event.json != null) {
            callResultAndFinish(event.json);
        } else {
            // A positive errorMsgId is taken as a string resource; 0 or less gives no toast and a
            // null error text.
            if (event.errorMsgId > 0) {
                showToast(event.errorMsgId);
            }
            callErrorAndFinish(event.errorMsgId > 0 ? AppContext.getInstance().getContext().getString(event.errorMsgId) : null);
        }
    }

    @Override
    protected void onActivityFinish() {
        super.onActivityFinish();
        // Cancels after the base class's own finish handling has run.
        optMakeDirController.cancel();
    }
}
