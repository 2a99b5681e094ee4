/*
 * Used for unknown operation codes and for an OSS upload without a matching account. action
 * finishes at once with an error whose fail text is the invalid_request string; because it is
 * built with hasResp true, the caller receives that JSON.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.filecenter;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.FileCenterControllerGuide;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;

class OptError extends OptBase {

    OptError(Activity activity, long userId, Bundle bundle, boolean hasResp, FileCenterControllerGuide fileCenterController) {
        super(activity, userId, bundle, hasResp, fileCenterController);
    }

    @Override
    protected boolean openMsgBus() {
        // it waits for no event, and the bus refuses a subscriber without onEvent methods
        return false;
    }

    @Override
    protected void action() {
        callErrorAndFinish(AppContext.getInstance().getContext().getString(R.string.invalid_request));
    }
}
