/*
 * Runs one file-info request for the caller. action checks the "uris" argument, shows a progress
 * dialog and asks the controller to prepare the info, tagged with this operation's unique id. The
 * controller's answer comes back as an event on onEventMainThread, which finishes with the JSON or
 * an error. Closing the activity cancels the controller.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.filecenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.FileCenterControllerGuide;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.OptGetFileInfoController;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;

class OptGetFileInfo extends OptBase {
    private OptGetFileInfoController optGetFileInfoController;

    OptGetFileInfo(Activity activity, long accountId, Bundle bundle, boolean bMsgBus, FileCenterControllerGuide controllerGuide) {
        super(activity, accountId, bundle, bMsgBus, controllerGuide);
        optGetFileInfoController = controllerGuide.getOptGetFileInfoController();
    }

    @Override
    protected void action() {
        String uris = bundle == null ? null : bundle.getString("uris");
        // A missing bundle and an empty string both end here. The same message resource is shown
        // as a toast and returned as the error text.
        if (TextUtils.isEmpty(uris)) {
            showToast(R.string.download_error_param_is_null);
            callErrorAndFinish(AppContext.getInstance().getContext().getString(R.string.download_error_param_is_null));
            return;
        }

        showProgressDialog(R.string.ecloud_preparing_data);
        optGetFileInfoController.prepareFileInfo(getUserId(), uris, getUniqueId());
    }

    public void onEventMainThread(OptGetFileInfoController.EventGetCloudFileInfo event) {
        // Events whose seq differs from this operation's unique id are ignored and leave the
        // progress dialog up.
        if (null != event && getUniqueId().equals(event.seq)) {
            hideProgressDialog();

            // Success needs both isSuc and a non-empty json. Otherwise an errorMsgId above zero
            // becomes both the toast and the message, and zero gives a null message.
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

    @Override
    protected void onActivityFinish() {
        super.onActivityFinish();
        optGetFileInfoController.cancel();
    }
}
