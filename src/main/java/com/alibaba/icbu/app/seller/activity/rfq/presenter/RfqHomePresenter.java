/*
 * Decides, for the RFQ home screen, which tab set to load depending on the customized RFQ tab
 * permission. checkRfqCustomizedTab first requires a logged-in account with a non-empty access
 * token, then fires the BizRfq permission query on the network queue and passes the result to
 * loadTabSet. onViewerDestroy clears the screen reference that both callbacks check.
 */
package com.alibaba.icbu.app.seller.activity.rfq.presenter;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.activity.rfq.RFQMainActivity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.CustomziedRfqTabEntity;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.biz.BizRfq;

public class RfqHomePresenter {
    private RFQMainActivity mViewer;

    public RfqHomePresenter(RFQMainActivity viewer) {
        mViewer = viewer;
    }

    public void onViewerDestroy() {
        mViewer = null;
    }


    public void checkRfqCustomizedTab() {
        final AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        // Without a login token no request is made, and loadTabSet is not called at all in this
        // case.
        if ((accountInfo == null) || TextUtils.isEmpty(accountInfo.accessToken)) {
            return;
        }
        Async.on(mViewer, new Job<CustomziedRfqTabEntity>() {
            @Override
            public CustomziedRfqTabEntity doJob() throws Exception {
                return BizRfq.getInstance().isAllowCustomizedRfqTab();
            }
        }).success(new Success<CustomziedRfqTabEntity>() {
            @Override
            public void result(CustomziedRfqTabEntity current) {

                if ((mViewer == null) || mViewer.isFinishing()) {
                    return;
                }

                // The entity is passed on even when it is null, leaving it to loadTabSet to handle
                // that case.
                mViewer.loadTabSet(current);
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                if ((mViewer == null) || mViewer.isFinishing()) {
                    return;
                }
                // A failed request calls loadTabSet with null, so the screen receives the same
                // value for a failure as for a null result.
                mViewer.loadTabSet(null);
            }
        }).fire(Queues.obtainNetworkQueue());
    }
}
