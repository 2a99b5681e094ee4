/*
 * Saves a file named by the caller's uri into the cache with the given postfix. action checks both
 * arguments, shows a progress dialog and hands them to the controller with this operation's unique
 * id. The controller reports through onEventMainThread, which handles only an event whose seq
 * equals that id and finishes with the event's JSON or an error. Finishing the activity cancels
 * the controller.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.filecenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.FileCenterControllerGuide;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.OptSaveFileToCacheController;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;

class OptSaveFileToCache extends OptBase {
    private OptSaveFileToCacheController optSaveFileToCacheController;

    OptSaveFileToCache(Activity activity, long accountId, Bundle bundle, boolean bMsgBus, FileCenterControllerGuide controllerGuide) {
        super(activity, accountId, bundle, bMsgBus, controllerGuide);
        optSaveFileToCacheController = controllerGuide.getOptSaveFileToCacheController();
    }

    @Override
    protected void action() {
        String uri = bundle == null ? null : bundle.getString("uri");
        String postfix = bundle == null ? null : bundle.getString("postfix");
        // Both uri and postfix are required. Either one empty, or no bundle at all, ends the
        // operation with the parameter error before any dialog is shown.
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(postfix)) {
            showToast(R.string.download_error_param_is_null);
            callErrorAndFinish(AppContext.getInstance().getContext().getString(R.string.download_error_param_is_null));
            return;
        }

        showProgressDialog(R.string.ecloud_preparing_data);
        optSaveFileToCacheController.saveFileToCache(uri, postfix, getUniqueId());
    }

    public void onEventMainThread(OptSaveFileToCacheController.EventSaveFileToLocal event) {
        if (null != event && getUniqueId().equals(event.seq)) {
            hideProgressDialog();

            // Success needs both isSuc and a non-empty json. An errorMsgId of zero or less gives
            // no toast and a null error message.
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
        optSaveFileToCacheController.cancel();
    }
}
