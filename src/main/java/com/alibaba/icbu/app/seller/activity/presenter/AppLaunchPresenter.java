/*
 * Runs an access-token refresh for the AppStart screen on a background network queue and reports
 * the outcome back to that screen. refreshToken submits a Job that calls
 * BizMember.memberRefreshAccessToken. The Success or Error callback then calls refreshTokenSuccess
 * or refreshTokenFailed on the viewer. onViewerDestroy clears mViewer, and both callbacks check it
 * for null, so results that arrive after the screen is gone are dropped.
 */
package com.alibaba.icbu.app.seller.activity.presenter;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.activity.AppStart;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public class AppLaunchPresenter {

    public AppStart mViewer;

    public AppLaunchPresenter(AppStart viewer) {
        mViewer = viewer;
    }

    public void refreshToken(final String refreshToken) {
        Async.on(mViewer, new Job<Boolean>() {

            @Override
            public Boolean doJob() throws Exception {
                // The refreshToken argument is only checked for emptiness; the refresh call below
                // is not given it.
                if (TextUtils.isEmpty(refreshToken)) {
                    return false;
                }

                try {
                    AccountInfo accountInfo = BizMember.getInstance().memberRefreshAccessToken();
                    // A null account or an empty access token counts as failure even though no
                    // exception was thrown.
                    if (accountInfo == null || TextUtils.isEmpty(accountInfo.accessToken)) {
                        return false;
                    }
                    return true;
                } catch (ServerStatusException e) {
                    e.printStackTrace();
                } catch (InvokeException e) {
                    e.printStackTrace();
                }

                return false;

            }
        }).success(new Success<Boolean>() {

            @Override
            public void result(Boolean success) {
                // The viewer may have been cleared by onViewerDestroy, or be finishing, by the
                // time the result arrives, so nothing is called on it then.
                if (mViewer == null || mViewer.isFinishing()) {
                    return;
                }

                // A null result is treated as failure rather than unboxed.
                if (success != null && success) {
                    mViewer.refreshTokenSuccess();
                } else {
                    mViewer.refreshTokenFailed();
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {

            @Override
            public void error(Exception e) {
                if (mViewer == null || mViewer.isFinishing()) {
                    return;
                }

                mViewer.refreshTokenFailed();
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Call this when the screen is destroyed, so pending callbacks stop touching it.
     */
    public void onViewerDestroy() {
        mViewer = null;
    }
}
