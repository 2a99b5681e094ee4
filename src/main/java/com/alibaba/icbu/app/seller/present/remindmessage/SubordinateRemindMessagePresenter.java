/*
 * Loads subordinate reminder content off the main thread for SubordinateRemindMessageActivity and
 * hands it back. requestRemindingContent shows the activity's loading dialog, calls the mission
 * API with the login token, then on the main thread dismisses the dialog. It then either shows the
 * server error or passes the parsed reminder to the activity. onDestroy clears the activity
 * reference, so a response that arrives later is dropped.
 */
package com.alibaba.icbu.app.seller.present.remindmessage;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.sdk.api.ApiManagerMission;
import com.alibaba.icbu.app.seller.sdk.api.ApiManagerMission_ApiWorker;
import com.alibaba.icbu.app.seller.sdk.pojo.SubordinateRemind;
import com.alibaba.icbu.app.seller.sdk.response.GetRemindingContent;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;

public class SubordinateRemindMessagePresenter {

    /**
     * Cleared by onDestroy; onPostExecute checks it before touching any UI.
     */
    private SubordinateRemindMessageActivity viewer;

    private ApiManagerMission mApiManagerMission;

    public SubordinateRemindMessagePresenter(SubordinateRemindMessageActivity viewer) {
        this.viewer = viewer;
        mApiManagerMission = new ApiManagerMission_ApiWorker();
    }

    /**
     * The running task is not cancelled; its result is only ignored once this reference is null.
     */
    public void onDestroy(){
        viewer = null;
    }

    public void requestRemindingContent(final long until){
        // Dereferences viewer directly, so it must be called before onDestroy.
        viewer.showDialogLoading();
        new AsyncTask<Void, Void, OceanServerResponse<GetRemindingContent>>(){
            @Override
            protected OceanServerResponse<GetRemindingContent> doInBackground(Void... params) {
                AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
                // With no logged-in account the request is still sent, with an empty token.
                String accessToken = accountInfo == null ? "" : accountInfo.accessToken;

                OceanServerResponse<GetRemindingContent> response = null;
                try {
                    response = mApiManagerMission.getSubordinateRemindContent(accessToken, until);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(OceanServerResponse<GetRemindingContent> getRemindingContentOceanServerResponse) {
                super.onPostExecute(getRemindingContentOceanServerResponse);
                // After onDestroy the dialog is left alone, because its activity is already going
                // away.
                if(null != viewer){

                    viewer.dismissDialogLoading();

                    // A null response ends quietly, with the dialog dismissed and no message
                    // shown.
                    if(null == getRemindingContentOceanServerResponse){
                        return;
                    }

                    // Only code 200 counts as success; any other code shows the server's error
                    // message.
                    if(200 != getRemindingContentOceanServerResponse.responseCode){
                        viewer.showToastMessage(getRemindingContentOceanServerResponse.errorMsg, Toast.LENGTH_SHORT);
                    }else{
                        try {
                            GetRemindingContent getRemindingContent = getRemindingContentOceanServerResponse.getBody(GetRemindingContent.class);
                            if(null != getRemindingContent){
                                SubordinateRemind subordinateRemind = getRemindingContent.getRemindInfo();
                                if(null != subordinateRemind){
                                    viewer.onRequestRemindingContent(subordinateRemind);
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
