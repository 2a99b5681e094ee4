/*
 * Runs the network calls behind the response rate screen and reports results to the activity it is
 * built with. Each public request checks that the viewer is attached and the network is up, then
 * shows a loading dialog and runs the call through Async on the network queue. Its success or
 * error callback then dismisses the dialog and either calls back into the activity or shows a
 * toast. Callbacks do nothing once onDestory has detached the viewer or the activity is finishing,
 * so onDestory must be called when the screen is destroyed.
 */
package com.alibaba.icbu.app.seller.present.inquiryReversionRate;

import android.alibaba.inquiry.sdk.biz.BizMessage;
import android.alibaba.inquiry.sdk.pojo.InquiryReversionRateEntity;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.api.ApiSupplier;
import com.alibaba.icbu.app.seller.api.ApiSupplier_ApiWorker;
import com.alibaba.icbu.app.seller.sdk.api.ApiManagerMission;
import com.alibaba.icbu.app.seller.sdk.api.ApiManagerMission_ApiWorker;
import com.alibaba.icbu.app.seller.sdk.response.SimpleResponse;
import com.alibaba.intl.android.network.exception.InvokeException;

public class InquiryReversionRatePresenter {

    /**
     * The screen that receives results; it is null after onDestory, and every request and callback
     * checks for that.
     */
    private InquiryReversionRateActivity mViewer;
    private ApiSupplier mApi;
    private ApiManagerMission mApiMM;

    public InquiryReversionRatePresenter(InquiryReversionRateActivity mViewer) {

        this.mViewer = mViewer;
        mApi = new ApiSupplier_ApiWorker();
        mApiMM = new ApiManagerMission_ApiWorker();
    }

    public void requestOnlineInquiryReversionRate() {
        if (mViewer != null) {

            // When offline, only a toast is shown and neither the request nor the loading dialog
            // starts.
            if (!mViewer.isNetworkConnected()) {
                mViewer.showToastMessage(R.string.common_error, Toast.LENGTH_SHORT);
            } else {
                mViewer.showDialogLoading();
                // Async.on ties the job to the activity. The value doJob returns feeds the success
                // callback, and an exception it throws goes to the error callback.
                Async.on(mViewer, new Job<InquiryReversionRateEntity>() {
                    @Override
                    public InquiryReversionRateEntity doJob() throws Exception {
                        BizMessage m = android.alibaba.inquiry.sdk.biz.BizMessage.getInstance();
                        return m.getResponseRateDetail();
                    }
                }).success(new Success<InquiryReversionRateEntity>() {
                    @Override
                    public void result(final InquiryReversionRateEntity t) {
                        // Checking isFinishing avoids touching a closing screen; the loading
                        // dialog is dismissed on every path that gets past this check.
                        if (mViewer != null && !mViewer.isFinishing()) {
                            mViewer.dismissDialogLoading();
                            // A null result from the fetch is reported as a generic error rather
                            // than passed to the activity.
                            if (t != null) {
                                mViewer.onRequestOnlineInquiryReversionRate(t);
                            } else {
                                mViewer.showToastMessage(R.string.error, Toast.LENGTH_SHORT);
                            }
                        }
                    }

                }).error(new Error() {
                    @Override
                    public void error(final Exception e) {
                        if (mViewer != null && !mViewer.isFinishing()) {
                            mViewer.dismissDialogLoading();
                            mViewer.showToastMessage(R.string.error, Toast.LENGTH_SHORT);
                        }
                    }
                }).fire(Queues.obtainNetworkQueue());

            }

        }

    }

    /**
     * Sends one reminder for the given account and hands position back on success so the activity
     * can mark that row.
     */
    public void requestDoSubordinateRemindInternal(final String remindAccountIds, final int position) {

        if (mViewer != null) {

            if (!mViewer.isNetworkConnected()) {
                mViewer.showToastMessage(R.string.common_error, Toast.LENGTH_SHORT);
            } else {
                mViewer.showDialogLoading();
                Async.on(mViewer, new Job<SimpleResponse>() {
                    @Override
                    public SimpleResponse doJob() throws Exception {

                        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
                        // With no logged-in account the call still goes out, using an empty access
                        // token.
                        String accessToken = (info == null ? "" : info.accessToken);

                        SimpleResponse response = null;

                        // Failures inside the call are caught here and become a null result. They
                        // therefore reach the success callback and show the urge error toast, not
                        // the error callback.
                        try {
                            OceanServerResponse<SimpleResponse> resp = mApiMM.doSubordinateRemind(accessToken, remindAccountIds, "FeedbackResponseRate");
                            // Only response code 200 has its body parsed; any other code leaves
                            // the result null.
                            if (resp != null && 200 == resp.responseCode)
                                response = resp.getBody(SimpleResponse.class);

                        }  catch (Throwable e){
                            e.printStackTrace();
                        }

                        return response;
                    }

                }).success(new Success<SimpleResponse>() {
                    @Override
                    public void result(final SimpleResponse t) {
                        if (mViewer != null && !mViewer.isFinishing()) {
                            mViewer.dismissDialogLoading();
                            // The reminder counts as sent only when a body is present and
                            // getSuccess, called with false, returns true.
                            if (t != null && t.getSuccess(false)) {
                                mViewer.showToastMessage(R.string.feedbackResponseRate_detail_urge_success, Toast.LENGTH_SHORT);
                                mViewer.onRequestDoSubordinateRemindInternalSuccess(position);

                            } else {
                                mViewer.showToastMessage(R.string.feedbackResponseRate_detail_urge_error, Toast.LENGTH_SHORT);

                            }

                        }
                    }

                }).error(new Error() {
                    @Override
                    public void error(final Exception e) {
                        if (mViewer != null && !mViewer.isFinishing()) {
                            mViewer.dismissDialogLoading();
                            mViewer.showToastMessage(R.string.feedbackResponseRate_detail_urge_error, Toast.LENGTH_SHORT);
                        }
                    }
                }).fire(Queues.obtainNetworkQueue());

            }

        }

    }

    /**
     * Reminds every below-average member in one call by sending all as the account list.
     */
    public void requestAllDoSubordinateRemindInternal() {

        if (mViewer != null) {

            if (!mViewer.isNetworkConnected()) {
                mViewer.showToastMessage(R.string.common_error, Toast.LENGTH_SHORT);
            } else {
                mViewer.showDialogLoading();
                // Unlike the single reminder, this job returns the raw server response so the
                // success callback can show the server's own error message.
                Async.on(mViewer, new Job<OceanServerResponse<SimpleResponse>>() {
                    @Override
                    public OceanServerResponse<SimpleResponse> doJob() throws Exception {
                        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
                        String accessToken = (info == null ? "" : info.accessToken);

                        OceanServerResponse<SimpleResponse> response = null;
                        try {
                            response = mApiMM.doSubordinateRemind(accessToken, "all", "FeedbackResponseRate");

                        }  catch (Throwable e){
                            e.printStackTrace();
                        }
                        return response;
                    }

                }).success(new Success<OceanServerResponse<SimpleResponse>>() {
                    @Override
                    public void result(final OceanServerResponse<SimpleResponse> t) {
                        if (mViewer != null && !mViewer.isFinishing()) {
                            mViewer.dismissDialogLoading();

                            // Checks run in order: no response, then a non-200 code with the
                            // server message when there is one, then a body that fails to parse,
                            // then the body's success flag with its error message when there is
                            // one. Each failure shows a toast, and only full success calls the
                            // activity.
                            if (t == null) {
                                mViewer.showToastMessage(R.string.feedbackResponseRate_detail_urge_error, Toast.LENGTH_SHORT);
                            } else if (t.responseCode != 200) {
                                if (TextUtils.isEmpty(t.errorMsg)) {
                                    mViewer.showToastMessage(R.string.feedbackResponseRate_detail_urge_error, Toast.LENGTH_SHORT);
                                } else {
                                    mViewer.showToastMessage(t.errorMsg, Toast.LENGTH_SHORT);

                                }
                            } else {
                                SimpleResponse result = null;

                                try {
                                    result = t.getBody(SimpleResponse.class);
                                } catch (InvokeException e) {
                                    e.printStackTrace();
                                }
                                if (result != null) {

                                    if (result.getSuccess(false)) {
                                        mViewer.showToastMessage(R.string.feedbackResponseRate_detail_urge_success, Toast.LENGTH_SHORT);
                                        // The activity then tracks the event and reloads the rate
                                        // data.
                                        mViewer.onRequestAllDoSubordinateRemindInternalSuccess();
                                    } else {
                                        if (!TextUtils.isEmpty(result.getErrorMessage())) {
                                            mViewer.showToastMessage(result.getErrorMessage(), Toast.LENGTH_SHORT);
                                        } else {
                                            mViewer.showToastMessage(R.string.feedbackResponseRate_detail_urge_error, Toast.LENGTH_SHORT);
                                        }

                                    }
                                } else {
                                    mViewer.showToastMessage(R.string.feedbackResponseRate_detail_urge_error, Toast.LENGTH_SHORT);
                                }

                            }
                        }
                    }

                }).error(new Error() {
                    @Override
                    public void error(final Exception e) {
                        if (mViewer != null && !mViewer.isFinishing()) {
                            mViewer.dismissDialogLoading();
                            mViewer.showToastMessage(R.string.feedbackResponseRate_detail_urge_error, Toast.LENGTH_SHORT);
                        }
                    }
                }).fire(Queues.obtainNetworkQueue());

            }

        }

    }


    /**
     * 必须手动调用，用于清理资源
     */
    public void onDestory() {
        // After this, every public request returns without doing anything and callbacks still
        // pending skip their UI work.
        mViewer = null;

    }

}
