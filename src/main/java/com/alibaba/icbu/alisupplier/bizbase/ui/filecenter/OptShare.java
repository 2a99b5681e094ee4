/*
 * Shares a file given by the caller's uri. action validates it, shows a progress dialog and asks
 * the controller to share it for the current user, tagged with this operation's unique id. The
 * reply arrives on onEventMainThread and is handled only when its seq equals that id; the
 * operation then finishes with the reply's JSON or an error. Finishing the activity cancels the
 * controller.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.filecenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.FileCenterControllerGuide;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.OptShareController;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;

class OptShare extends OptBase {
    private OptShareController optShareController;

    public OptShare(Activity activity, long accountId, Bundle bundle, boolean bMsgBus, FileCenterControllerGuide controllerGuide) {
        super(activity, accountId, bundle, bMsgBus, controllerGuide);
        optShareController = controllerGuide.getOptShareController();
    }

    @Override
    protected void action() {
        String uri = bundle == null ? null : bundle.getString("uri");
        // A null bundle and an empty uri are treated alike.
        if (TextUtils.isEmpty(uri)) {
            showToast(R.string.download_error_param_is_null);
            callErrorAndFinish(AppContext.getInstance().getContext().getString(R.string.download_error_param_is_null));
            return;
        }

        showProgressDialog(R.string.ecloud_preparing_data);
        optShareController.share(getUserId(), uri, getUniqueId());
    }

    public void onEventMainThread(OptShareController.EventShareCloudFile event) {
        if (null != event && getUniqueId().equals(event.seq)) {
            hideProgressDialog();

            if (event.isSuc && !StringUtils.isEmpty(event.json)) {
                callResultAndFinish(event.json);
            } else {
                // The toast and the returned message use the same resource. With an id of zero or
                // less the error message is null.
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
        optShareController.cancel();
    }
}
