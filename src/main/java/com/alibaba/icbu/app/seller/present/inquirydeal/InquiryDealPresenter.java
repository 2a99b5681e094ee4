/*
 * Runs the four mission API calls behind the inquiry-deal screen on background tasks and hands
 * each result back to InquiryDealActivity in onPostExecute. Each task reads the logged-in
 * account's access token and catches any Throwable, so a failed call gives a null response. When a
 * task finishes, it first dismisses the activity's loading indicators, then checks for response
 * code 200 and parses the body. The activity reference is cleared by onDestroy, which makes tasks
 * that finish afterward skip all callbacks. Only list requests are guarded against running twice
 * at once.
 */
package com.alibaba.icbu.app.seller.present.inquirydeal;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.icbu.app.seller.sdk.api.ApiManagerMission;
import com.alibaba.icbu.app.seller.sdk.api.ApiManagerMission_ApiWorker;
import com.alibaba.icbu.app.seller.sdk.pojo.Account;
import com.alibaba.icbu.app.seller.sdk.pojo.Inquiry;
import com.alibaba.icbu.app.seller.sdk.response.GetNewInquiryList;
import com.alibaba.icbu.app.seller.sdk.response.SimpleResponse;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;

public class InquiryDealPresenter {

    private InquiryDealActivity viewer;
    /**
     * Guards list requests only. It is set before the task starts and cleared when the task
     * finishes, so a second list request in that window is dropped, for example reaching the
     * bottom during a refresh.
     */
    private boolean isRunning = false;

    private ApiManagerMission mApiManagerMission;

    public InquiryDealPresenter(InquiryDealActivity act) {
        viewer = act;
        mApiManagerMission = new ApiManagerMission_ApiWorker();
    }

    public void requestInquiryList(final int startRow) {
        if (!isRunning) {
            isRunning = true;

            new AsyncTask<Void, Void, OceanServerResponse<GetNewInquiryList>>() {

                @Override
                protected OceanServerResponse<GetNewInquiryList> doInBackground(Void... params) {

                    AccountInfo memberAccount = BizMember.getInstance().getLoginAccountInfo();
                    // With no logged-in account, the call is made with an empty token.
                    String accessToken = memberAccount == null ? "" : memberAccount.accessToken;

                    OceanServerResponse<GetNewInquiryList> serverResponse = null;
                    try {
                        // startRow is the number of rows to skip; the activity passes 0 for a
                        // refresh and its row count for the next page.
                        serverResponse = mApiManagerMission.getNewInquiryList(accessToken, startRow);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    return serverResponse;
                }

                @Override
                protected void onPostExecute(OceanServerResponse<GetNewInquiryList> response) {
                    super.onPostExecute(response);
                    // Cleared before the viewer check, so a task that finishes after the screen is
                    // destroyed still releases the guard.
                    isRunning = false;
                    if (viewer != null) {
                        viewer.dismissDialogLoading();

                        // A null response means the call threw or returned nothing, and the
                        // activity shows its network-error view.
                        if (response == null) {
                            viewer.onRequestInquiryListNetError();
                        } else {
                            // For a non-200 code the server's errorMsg is shown as a toast, and
                            // the list is left unchanged.
                            if (200 != response.responseCode) {
                                viewer.showToastMessage(response.errorMsg, 0);
                            } else {
                                try {
                                    // If the body fails to parse, the InvokeException is only
                                    // logged and the user sees nothing beyond the loading
                                    // indicators being dismissed.
                                    GetNewInquiryList getNewInquiryList = response.getBody(GetNewInquiryList.class);
                                    if (getNewInquiryList != null) {
                                        // startRow is passed back so the activity can decide
                                        // whether to replace or append rows.
                                        viewer.onRequestInquiryList(startRow, getNewInquiryList.getOnepageList(), getNewInquiryList.getAccountList());
                                    }
                                } catch (InvokeException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                }
            }.execute(2);
        }
    }

    /**
     * Not guarded by isRunning, so several assignments can be in flight at once; each carries its
     * own inquiry to the callback.
     */
    public void requestAssignOnePageSubject(final Inquiry inquiry, final Account account, final int position) {
        new AsyncTask<Void, Void, OceanServerResponse<SimpleResponse>>() {

            @Override
            protected OceanServerResponse<SimpleResponse> doInBackground(Void... params) {
                OceanServerResponse<SimpleResponse> response = null;
                try {
                    AccountInfo memberAccount = BizMember.getInstance().getLoginAccountInfo();
                    String accessToken = memberAccount == null ? "" : memberAccount.accessToken;

                    // Sends the chosen account id as a string together with both the plain and the
                    // encrypted trade and feedback ids of the inquiry.
                    response = mApiManagerMission.assignOnePageSubject(accessToken,
                            String.valueOf(account.getAccountId()), inquiry.getTradeId(), inquiry.getFeedbackId(),
                            inquiry.getEncryTradeId(), inquiry.getEncryFeedbackId());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(OceanServerResponse<SimpleResponse> response) {
                super.onPostExecute(response);
                if (viewer != null) {
                    viewer.dismissDialogLoading();

                    if (response != null) {
                        if (200 != response.responseCode) {
                            // request fail
                            viewer.showToastMessage(response.errorMsg, 0);
                        } else {
                            try {
                                SimpleResponse simpleResponse = response.getBody(SimpleResponse.class);
                                // The row is removed only when getSuccess(false) returns true; a
                                // body reporting failure shows nothing.
                                if (simpleResponse != null && simpleResponse.getSuccess(false)) {
                                    viewer.onRequestAssignOnePageSubject(inquiry, account, position);
                                }
                            } catch (InvokeException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        }.execute(2);
    }

    /**
     * 自动分配所有询盘
     * */
    public void requestAutoAssignInquiry() {
        // The loading dialog is shown, and the request sent, only while the activity is still
        // attached.
        if (viewer != null) {
            viewer.showDialogLoading();

            new AsyncTask<Void, Void, OceanServerResponse<SimpleResponse>>() {

                @Override
                protected OceanServerResponse<SimpleResponse> doInBackground(Void... params) {
                    AccountInfo memberAccount = BizMember.getInstance().getLoginAccountInfo();
                    String accessToken = memberAccount == null ? "" : memberAccount.accessToken;

                    OceanServerResponse<SimpleResponse> serverResponse = null;
                    try {
                        serverResponse = mApiManagerMission.autoAssignInquiry(accessToken, "all");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    return serverResponse;
                }

                @Override
                protected void onPostExecute(OceanServerResponse<SimpleResponse> response) {
                    super.onPostExecute(response);
                    if (viewer != null) {
                        viewer.dismissDialogLoading();
                        if (response != null) {
                            try {
                                SimpleResponse simpleResponse = response.getBody(SimpleResponse.class);
                                if (simpleResponse != null) {
                                    // Unlike the other calls, the body is parsed before the
                                    // response code is checked, and a failure toast shows the
                                    // body's error message instead of the response's errorMsg.
                                    if (200 == response.responseCode
                                            && simpleResponse.getSuccess()) {
                                        // request success
                                        viewer.onRequestAutoAssignInquiry();
                                    } else {
                                        // request fail
                                        viewer.showToastMessage(simpleResponse.getErrorMessage(), 0);
                                    }
                                }
                            } catch (InvokeException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }.execute(2);
        }
    }

    /**
     * No loading dialog is shown before this call; dismissDialogLoading still runs on completion
     * to reset the activity's indicators.
     */
    public void requestAutoIgnoreInquiry(final String missionType) {

        new AsyncTask<Void, Void, OceanServerResponse<SimpleResponse>>() {

            @Override
            protected OceanServerResponse<SimpleResponse> doInBackground(Void... params) {
                AccountInfo memberAccount = BizMember.getInstance().getLoginAccountInfo();
                String accessToken = memberAccount == null ? "" : memberAccount.accessToken;

                OceanServerResponse<SimpleResponse> serverResponse = null;
                try {
                    serverResponse = mApiManagerMission.ignoreMission(accessToken, missionType);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return serverResponse;
            }

            @Override
            protected void onPostExecute(OceanServerResponse<SimpleResponse> response) {
                super.onPostExecute(response);
                if (viewer != null) {
                    viewer.dismissDialogLoading();

                    if (response != null) {
                        // A non-200 response is ignored silently here; only a 200 with a parsed
                        // body leads to either closing the screen or a toast.
                        if (200 == response.responseCode) {
                            try {
                                SimpleResponse simpleResponse = response.getBody(SimpleResponse.class);
                                if (simpleResponse != null) {
                                    if (simpleResponse.getSuccess(false)) {
                                        // request success
                                        viewer.onRequestAutoIgnoreInquiry();
                                    } else {
                                        viewer.showToastMessage(simpleResponse.getErrorMessage(), 0);
                                    }
                                }
                            } catch (InvokeException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }.execute(2);

    }

    public void onDestroy() {
        // Tasks still running keep this presenter but find viewer null and skip their callbacks.
        viewer = null;
    }

}
