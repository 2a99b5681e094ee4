/*
 * Fetches a download URL for the file named by the uri extra. action asks
 * OptGetDownloadUrlController to prepare it under this operation's unique id. onEventMainThread
 * takes the matching MsgBus event, hides the progress dialog and returns the event's JSON as the
 * result; failures end with an error instead.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.filecenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.FileCenterControllerGuide;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.OptGetDownloadUrlController;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;

class OptGetDownloadUrl extends OptBase {

    private OptGetDownloadUrlController optGetDownloadUrlController;

    public OptGetDownloadUrl(Activity activity, long userId, Bundle bundle, boolean hasResp, FileCenterControllerGuide fileCenterControllerGuide) {
        super(activity, userId, bundle, hasResp, fileCenterControllerGuide);
        optGetDownloadUrlController = fileCenterControllerGuide.getOptGetDownloadUrlController();
    }

    @Override
    protected void action() {
        // A missing bundle or uri fails at once, showing the same message as a toast and sending
        // it back as the fail text.
        String uri = bundle == null ? null : bundle.getString("uri");
        if (TextUtils.isEmpty(uri)) {
            showToast(R.string.download_error_param_is_null);
            callErrorAndFinish(AppContext.getInstance().getContext().getString(R.string.download_error_param_is_null));
        } else {
            showProgressDialog(R.string.ecloud_preparing_data);
            optGetDownloadUrlController.prepareDownloadUrl(getUserId(), uri, getUniqueId());
        }
    }


    public void onEventMainThread(OptGetDownloadUrlController.EventGetDownloadUrl event) {
        // Events for other operations arrive on the same bus, so only the one whose seq equals
        // this unique id is handled. Success needs isSuc and a non-empty json. Otherwise an
        // errorMsgId above 0 supplies the toast and the fail text, and null falls back to
        // op_failed.
        if (event!= null && getUniqueId().equals(event.seq)) {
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

    /**
     * Cancels the controller request whenever the activity finishes, including when the user
     * cancels the waiting dialog.
     */
    @Override
    protected void onActivityFinish() {
        super.onActivityFinish();
        optGetDownloadUrlController.cancel();
    }
}
