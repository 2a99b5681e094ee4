/*
 * Asks a backend service whether the signed-in account's contact details need confirming and, if
 * so, shows CheckInfoBottomDialog over the top visible activity. checkAccountInfoNeedVerify
 * refreshes the account id, sends a query on the network queue, and calls showVerifyDialog when
 * the parsed result has needUpdate true. Cancelling the dialog sends a second request with the
 * same id, while choosing update routes to the profile page. One shared instance keeps the id and
 * the current dialog between calls.
 */
package com.alibaba.icbu.alisupplier.verify;

import android.alibaba.member.base.MemberInterface;
import android.app.Activity;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

public class VerifyAccountInfo {
    /**
     * Filled lazily from the holder by both getInstance overloads.
     */
    private static VerifyAccountInfo sInstance;

    /**
     * Sent as the "hid" parameter in both the query request and the cancel request.
     */
    public String mAliId;

    /**
     * Kept so that a later positive check does not stack a second sheet over one already showing.
     */
    public CheckInfoBottomDialog mCheckInfoBottomDialog;

    /**
     * The activity argument is not used, and this overload returns the same instance as the one
     * with no arguments.
     */
    public static VerifyAccountInfo getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = VerifyAccountInfo.SingletonHolder.INSTANCE;
        }

        return sInstance;
    }

    /**
     * The holder class delays building the instance, and so the constructor's account read, until
     * first access.
     */
    public static class SingletonHolder {
        public static final VerifyAccountInfo INSTANCE = new VerifyAccountInfo();

        private SingletonHolder() {
        }
    }

    private VerifyAccountInfo() {
        // Read when the instance is built; checkAccountInfoNeedVerify() reads it again for the current account.
        mAliId = MemberInterface.getInstance().getCurrentAccountInfo().aliId;
    }

    public static VerifyAccountInfo getInstance() {
        if (sInstance == null) {
            sInstance = VerifyAccountInfo.SingletonHolder.INSTANCE;
        }

        return sInstance;
    }

    private void showVerifyDialog() {
        if (mCheckInfoBottomDialog != null && mCheckInfoBottomDialog.isShowing()) {
            return;
        }
        try {
            Activity activity = AppVisibleManager.getInstance().getTopVisibleActivity();
            // With no visible activity, nothing is shown and this check result is dropped.
            if (activity == null) {
                return;
            }
            mCheckInfoBottomDialog = new CheckInfoBottomDialog(activity, new CheckInfoBottomDialog.VerifyAccountInfoCallback() {
                @Override
                public void verifyCancel() {
                    try {
                        // Cancel sends a request with the current id. The success handler ignores
                        // the response, and errors are only printed.
                        final MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.uicservice.updateLastModifiedTime", "1.0", "GET");
                        mtopRequestWrapper.addRequestParameters("hid", mAliId);
                        Async.on(new Job<MtopResponseWrapper>() {
                            @Override
                            public MtopResponseWrapper doJob() throws Exception {
                                return MtopClient.syncRequest(mtopRequestWrapper, MtopResponseWrapper.class);
                            }
                        }).success(new Success<MtopResponseWrapper>() {
                            @Override
                            public void result(MtopResponseWrapper wrapper) {
                            }
                        }).fire(Queues.obtainNetworkQueue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void verifyUpdate() {
                    Activity topActivity = AppVisibleManager.getInstance().getTopVisibleActivity();
                    if (topActivity != null) {
                        ContainerRouter.getsInstance().router(topActivity, "enalibaba://supplierMyProfile");

                    }
                }
            });
            // This call fills in the text and wires the buttons, so it has to come before show.
            mCheckInfoBottomDialog.setContentView(R.layout.verify_account_info_dialog);
            // The sheet is shown only while the activity is alive, but the dialog object stays in
            // the field either way.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                mCheckInfoBottomDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void checkAccountInfoNeedVerify() {
        mAliId = MemberInterface.getInstance().getCurrentAccountInfo().aliId;
        // Without a signed-in account id, no request is sent.
        if (TextUtils.isEmpty(mAliId)) {
            return;
        }
        final MtopRequestWrapper mtopRequestWrapper;
        try {
            mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.uicservice.queryIdMsg", "1.0", "GET");
            mtopRequestWrapper.addRequestParameters("hid", mAliId);
            Async.on(new Job<MtopResponseWrapper>() {
                @Override
                public MtopResponseWrapper doJob() throws Exception {
                    return MtopClient.syncRequest(mtopRequestWrapper, MtopResponseWrapper.class);
                }
            }).success(new Success<MtopResponseWrapper>() {
                @Override
                public void result(MtopResponseWrapper wrapper) {
                    try {
                        // A missing result or a parse error keeps the dialog hidden. Only
                        // needUpdate true shows it.
                        VerifyResult result = wrapper.parseResponseDataAsObject(VerifyResult.class);

                        if (result != null && result.needUpdate) {
                            showVerifyDialog();
                        }
                    } catch (MtopException e) {
                        e.printStackTrace();
                    }
                }
            }).fire(Queues.obtainNetworkQueue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
