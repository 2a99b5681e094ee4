/*
 * Reads and writes the seller's ad push switch on behalf of AlarmSetActivity. Each request shows
 * the view's loading dialog and takes the logged-in account's access token. It then runs the API
 * call as a job fired on the network queue, and in either callback dismisses the dialog and
 * updates the view. The view reference is the only shared state: onViewerDestroy clears it, and
 * every callback checks it before touching the UI.
 */
package com.alibaba.icbu.app.seller.presenter;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.setting.AlarmSetActivity;
import com.alibaba.icbu.app.seller.sdk.api.ApiAppUtil;
import com.alibaba.icbu.app.seller.sdk.api.ApiAppUtil_ApiWorker;
import com.alibaba.icbu.app.seller.sdk.response.CommonResponse;
import com.alibaba.icbu.app.seller.sdk.response.NotifactionSettingResponse;

public class AlarmSettingPresenter {
    /**
     * Target for all UI updates. It is null after onViewerDestroy, so each entry point and
     * callback checks it first.
     */
    AlarmSetActivity   mViewer;
    /**
     * API worker built once per presenter; both requests go through it.
     */
    ApiAppUtil         mApiApp;

    public AlarmSettingPresenter(AlarmSetActivity viewer) {
        this.mViewer = viewer;
        this.mApiApp = new ApiAppUtil_ApiWorker();
    }

    /**
     * Call when the activity is destroyed, so callbacks that arrive later skip all UI work.
     */
    public void onViewerDestroy() {
        mViewer = null;
    }

    public void getADPushSetting() {
        // Returns before showing the dialog if the view is gone or finishing, so no request is
        // started for a closing screen.
        if (mViewer == null || mViewer.isFinishing())
            return;
        if (mViewer != null)
            mViewer.showDialogLoading();
        // The job is tied to the viewer through Async.on and sent to the network queue by the
        // final fire call.
        Async.on(mViewer, new Job<NotifactionSettingResponse>() {
            @Override
            public NotifactionSettingResponse doJob() throws Exception {
                String accessToken;
                AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
                // No logged-in account is handled like an empty token. The job returns null, so
                // the success callback only dismisses the dialog.
                if (accountInfo == null) {
                    accessToken = "";
                } else {
                    accessToken = accountInfo.accessToken;
                }
                if (TextUtils.isEmpty(accessToken))
                    return null;
                NotifactionSettingResponse response = mApiApp.getUserSetting(accessToken, "seller_ad_push_switch", "seller_setting");
                return response;
            }
        }).success(new Success<NotifactionSettingResponse>() {
            @Override
            public void result(NotifactionSettingResponse response) {
                // Checked again because the activity may have been destroyed while the request was
                // running.
                if (null != mViewer && !mViewer.isFinishing()) {
                    mViewer.dismissDialogLoading();
                    if (null != response) {
                        // Only response code 200 with a non-null entity counts. The -1 fallback
                        // passed in can never match 200.
                        if ((200 == response.getResponseCode(-1)) && null != response.getEntity()) {
                            if (response.getEntity().getSettingList().size() > 0) {
                                // Only the first setting entry is used. An empty list leaves the
                                // switch as it was.
                                mViewer.setBusinessSwitch(response.getEntity().getSettingList().get(0).isBeenSetUp());
                            }
                        }
                    }
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                // A failure only dismisses the dialog; the user sees no message.
                if (null != mViewer && !mViewer.isFinishing()) {
                    mViewer.dismissDialogLoading();
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Same flow as getADPushSetting, but it writes switchOn for the same key and passes null where
     * the read passes a group name.
     */
    public void setADPushSetting(final boolean switchOn) {
        if (mViewer == null || mViewer.isFinishing())
            return;
        if (mViewer != null)
            mViewer.showDialogLoading();
        Async.on(mViewer, new Job<CommonResponse>() {
            @Override
            public CommonResponse doJob() throws Exception {
                String accessToken;
                AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
                if (accountInfo == null) {
                    accessToken = "";
                } else {
                    accessToken = accountInfo.accessToken;
                }
                if (TextUtils.isEmpty(accessToken))
                    return null;
                CommonResponse response = mApiApp.setUserSetting(accessToken, "seller_ad_push_switch", null, switchOn);
                return response;
            }
        }).success(new Success<CommonResponse>() {
            @Override
            public void result(CommonResponse response) {
                if (null != mViewer && !mViewer.isFinishing()) {
                    mViewer.dismissDialogLoading();
                    if (null != response) {
                        if (200 == response.getResponseCode(-1)) {
                            // The success toast appears only on code 200. Any other code, or a
                            // null response, just closes the dialog.
                            mViewer.showToastMessage(R.string.common_success, 0);
                        }
                    }
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (null != mViewer && !mViewer.isFinishing()) {
                    mViewer.dismissDialogLoading();
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }
}
