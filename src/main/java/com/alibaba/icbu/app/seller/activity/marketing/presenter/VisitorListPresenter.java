/*
 * Drives the visitor selection screen through three network requests made with the logged-in
 * account's access token. The first loads the activity limit check together with visitor data for
 * a status, the second pages through visitors, and the third adds the chosen visitors to a
 * marketing activity. Load failures from the first request call onLoadDataError(true), and those
 * from the paged request call onLoadDataError(false), which lets the activity tell the initial
 * load from later pages. The append request reports through appendUserToActivityResult, where null
 * means failure. onViewerDestroy clears the shared activity reference, and each callback checks
 * it, together with isFinishing, before updating the UI.
 */
package com.alibaba.icbu.app.seller.activity.marketing.presenter;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.util.MonkeyUtils;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.activity.marketing.SelVisitorActivity;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.api.ApiVisitorMarketing;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.api.ApiVisitorMarketing_ApiWorker;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.response.AppendUserInActivityResponse;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.response.GetVisitorListAndActivityResponse;

public class VisitorListPresenter {
    /**
     * Generated worker behind the visitor marketing API, created once per presenter and used by
     * all three requests.
     */
    private ApiVisitorMarketing mApiWorker;
    /**
     * Cleared by onViewerDestroy; callbacks that find it null or finishing do nothing.
     */
    private SelVisitorActivity mViewer;

    public VisitorListPresenter(SelVisitorActivity viewer) {
        mViewer = viewer;
        mApiWorker = new ApiVisitorMarketing_ApiWorker();
    }

    /**
     * The status value goes straight to checkActivityLimitWithData; any failure here reports with
     * the flag set to true.
     */
    public void getVisitorListAndActivityInfo(final int status) {
        if (mViewer == null || mViewer.isFinishing()) return;

        Async.on(mViewer, new Job<GetVisitorListAndActivityResponse>() {
            @Override
            public GetVisitorListAndActivityResponse doJob() throws Exception {
                AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
                if (loginAccountInfo != null && !TextUtils.isEmpty(loginAccountInfo.accessToken)) {
                    return mApiWorker.checkActivityLimitWithData(loginAccountInfo.accessToken, status);
                }
                return null;
            }
        }).success(new Success<GetVisitorListAndActivityResponse>() {
            @Override
            public void result(GetVisitorListAndActivityResponse getVisitorListAndActivityResponse) {
                if (mViewer == null || mViewer.isFinishing()) return;
                // A null response means no token was available, and it is treated the same as a
                // server error.
                if (getVisitorListAndActivityResponse == null) {
                    mViewer.onLoadDataError(true);
                    return;
                }
                // Success needs a 200 code and a non-null entity; the entity alone is handed on,
                // not the whole response.
                if (200 == getVisitorListAndActivityResponse.getResponseCode(-1) &&
                        getVisitorListAndActivityResponse.getEntity() != null) {
                    mViewer.onCheckActivityLimitWithListData(getVisitorListAndActivityResponse.getEntity());
                } else {
                    mViewer.onLoadDataError(true);
                }
            }
        }).error(new Error() {
            @Override
            public void error(Exception exception) {
                if (mViewer == null || mViewer.isFinishing()) return;
                mViewer.onLoadDataError(true);
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * start and size are passed as given for paging. This request starts without checking the
     * viewer first; only its callbacks check it.
     */
    public void getVisitorList(final int start, final int size) {
        Async.on(mViewer, new Job<GetVisitorListAndActivityResponse>() {
            @Override
            public GetVisitorListAndActivityResponse doJob() throws Exception {
                AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
                if (loginAccountInfo != null && !TextUtils.isEmpty(loginAccountInfo.accessToken)) {
                    return mApiWorker.getVisitorList(loginAccountInfo.accessToken, start, size);
                }
                return null;
            }
        }).success(new Success<GetVisitorListAndActivityResponse>() {
            @Override
            public void result(GetVisitorListAndActivityResponse getVisitorListAndActivityResponse) {
                if (mViewer == null || mViewer.isFinishing()) return;
                if( getVisitorListAndActivityResponse == null) {
                    // The flag false marks a failure of the paged list rather than of the initial
                    // load.
                    mViewer.onLoadDataError(false);
                    return;
                }
                if (200 == getVisitorListAndActivityResponse.getResponseCode(-1) &&
                        getVisitorListAndActivityResponse.getEntity() != null) {
                    mViewer.onListDataLoaded(getVisitorListAndActivityResponse.getEntity());
                } else {
                    mViewer.onLoadDataError(false);
                }
            }
        }).error(new Error() {
            @Override
            public void error(Exception exception) {
                if (mViewer == null || mViewer.isFinishing()) return;
                mViewer.onLoadDataError(false);
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * The selected user list string is forwarded as-is, activityId is sent as a string, and
     * isSelectAll is passed alongside the list.
     */
    public void postAppendUserInActivity(final boolean isSelectAll, final String AllSelectedUserList, final long activityId) {
        // Also returns early when MonkeyUtils.isMonkeyEnable reports true for the viewer, so this
        // write request is not sent then.
        if (mViewer == null || mViewer.isFinishing() || MonkeyUtils.isMonkeyEnable(mViewer)) return;
        Async.on(mViewer, new Job<AppendUserInActivityResponse>() {
            @Override
            public AppendUserInActivityResponse doJob() throws Exception {
                AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
                if (loginAccountInfo != null && !TextUtils.isEmpty(loginAccountInfo.accessToken)) {
                    return mApiWorker.appendUserInMarketingActivity(loginAccountInfo.accessToken, isSelectAll,
                            AllSelectedUserList, String.valueOf(activityId));
                }
                return null;
            }
        }).success(new Success<AppendUserInActivityResponse>() {
            @Override
            public void result(AppendUserInActivityResponse response) {
                if (mViewer == null || mViewer.isFinishing()) return;
                if (response == null) {
                    // null tells the activity the append failed. No toast is shown here, because
                    // there is no server message to display.
                    mViewer.appendUserToActivityResult(null);
                    return;
                }
                if (200 == response.getResponseCode(-1) && response.getEntity() != null) {
                    mViewer.appendUserToActivityResult(response.getEntity());
                } else {
                    // The failure result is delivered before the toast, so the activity updates
                    // its state whether or not the message is empty.
                    mViewer.appendUserToActivityResult(null);
                    mViewer.showToastMessage(response.getErrorMsg(), Toast.LENGTH_SHORT);
                }
            }
        }).error(new Error() {
            @Override
            public void error(Exception exception) {
                if (mViewer == null || mViewer.isFinishing()) return;
                mViewer.appendUserToActivityResult(null);
                // The message is shown only when an exception object exists; a null exception
                // still produces the null result.
                if (exception != null)
                    mViewer.showToastMessage(exception.getMessage(), Toast.LENGTH_SHORT);
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Call from the activity's teardown; pending callbacks then return without touching the UI.
     */
    public void onViewerDestroy() {
        this.mViewer = null;
    }

}
