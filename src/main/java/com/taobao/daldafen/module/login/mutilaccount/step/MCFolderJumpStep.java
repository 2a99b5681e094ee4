/*
 * Step for a step executor that opens the "mc_category_fold" page for one account and folder,
 * passing a switch flag. The executor can show the jump tip while it runs; the step supplies no
 * error text and does not ask for a minimum time.
 */
package com.taobao.daldafen.module.login.mutilaccount.step;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.app.seller.R;

public class MCFolderJumpStep implements StepExecutor.Step {

    private boolean isSwitch;
    private String accountId;
    private String folderId;
    private Context mContext;

    public MCFolderJumpStep(Context $context, String account, String folderId, boolean isSwitch) {
        this.mContext = $context;
        this.accountId = account;
        this.folderId = folderId;
        this.isSwitch = isSwitch;
    }

    @Override
    public boolean run() {
        // If either id is null, nothing is launched, but the step still reports success.
        if (accountId != null && folderId != null) {
            Bundle bundle = new Bundle();
            // Keys "ka", "kf" and "is_switch" must match what the target page reads.
            bundle.putString("ka", accountId);
            bundle.putString("kf", folderId);
            bundle.putBoolean("is_switch", isSwitch);
            UIPageRouter.startActivity(mContext, "mc_category_fold", bundle);
        }
        return true;
    }

    @Override
    public String getStepString() {
        return AppContext.getInstance().getContext().getString(R.string.jump_tip);
    }

    @Override
    public String getStepErrString() {
        return null;
    }

    @Override
    public boolean isUseMinTime() {
        return false;
    }

}
