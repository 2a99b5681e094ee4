/*
 * Reads and writes one server-side user setting, keyed "MOBILE_DETAIL_RECOMM", for a
 * ServiceSettingActivity. Each public method shows the activity's loading dialog and runs a job on
 * the network queue that gets the login access token and calls the API. The success and error
 * callbacks then dismiss the dialog. mViewer is the shared state: once the activity calls
 * onViewerDestroy, callbacks that arrive later find null and do nothing.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.sdk.api.ApiAppUtil;
import com.alibaba.icbu.app.seller.sdk.api.ApiAppUtil_ApiWorker;
import com.alibaba.icbu.app.seller.sdk.response.CommonResponse;
import com.alibaba.icbu.app.seller.sdk.response.NotifactionSettingResponse;

public class ServiceSettingPresenter {
	
    /**
     * Cleared by onViewerDestroy; each callback checks it for null and for isFinishing before
     * touching the view.
     */
    ServiceSettingActivity mViewer;
    ApiAppUtil mApiApp;
    
    public ServiceSettingPresenter(ServiceSettingActivity activity) {
    	mViewer = activity;
    	mApiApp = new ApiAppUtil_ApiWorker();
    }
    
    public void onViewerDestroy() {
        mViewer = null;
    }

    public void getMobileDetailRecomm() {
    	if(mViewer == null || mViewer.isFinishing()) {
    		return;
    	}
    	
    	if (mViewer != null) {
    		mViewer.showDialogLoading();
    	}
		
		Job<NotifactionSettingResponse> getMobileRecommJob = new Job<NotifactionSettingResponse>() {
			@Override
			public NotifactionSettingResponse doJob() throws Exception {
				AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
				// With no logged-in account the token is empty, so the job returns null without
				// calling the API; the success callback then only dismisses the dialog.
				String accessToken = accountInfo == null ? "" : accountInfo.accessToken;
				
				if (TextUtils.isEmpty(accessToken)) {
					return null;
				}
				
				return mApiApp.getUserSetting(accessToken, "MOBILE_DETAIL_RECOMM", null);
			}
		};
		
		Success<NotifactionSettingResponse> successResult = new Success<NotifactionSettingResponse>() {
			@Override
			public void result(NotifactionSettingResponse response) {
				if(mViewer == null || mViewer.isFinishing()) {
					return;
				}

				mViewer.dismissDialogLoading();
				
                if (response != null) {
                	// Only a 200 code updates the switch; any other code leaves the switch as it
                	// is.
                	if (200 == response.getResponseCode(-1)) {
                		// The first entry of the returned setting list carries the state, and its
                		// isBeenSetUp value becomes the switch's on/off position.
                		boolean mobileRecommEnable = response.getEntity().getSettingList().get(0).isBeenSetUp();
                		mViewer.switchMobileDetailRecomm(mobileRecommEnable);
                	}
                }
			}
		};
		
		Error errorResult = new Error() {
			@Override
			public void error(Exception e) {
				if(mViewer == null || mViewer.isFinishing()) {
					return;
				}
				
				mViewer.dismissDialogLoading();
			}
		};
        
		//发送请求
		Async.on(mViewer, getMobileRecommJob).success(successResult).error(errorResult).fire(Queues.obtainNetworkQueue());
    }

    public void setMobileDetailRecomm(final boolean bEnable) {
    	if(mViewer == null || mViewer.isFinishing()) {
    		return;
    	}
    	
    	if (mViewer != null) {
    		mViewer.showDialogLoading();
    	}
    	
		Job<CommonResponse> setMobileRecommJob = new Job<CommonResponse>() {
			@Override
			public CommonResponse doJob() throws Exception {
				AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
				String accessToken = accountInfo == null ? "" : accountInfo.accessToken;
				
				if (TextUtils.isEmpty(accessToken)) {
					return null;
				}
				
				// Sends bEnable as the new value for the same setting key that
				// getMobileDetailRecomm reads.
				return mApiApp.setUserSetting(accessToken, "MOBILE_DETAIL_RECOMM", null, bEnable);
			}
		};
		
		Success<CommonResponse> successResult = new Success<CommonResponse>() {
			@Override
			public void result(CommonResponse response) {
				if(mViewer == null || mViewer.isFinishing()) {
					return;
				}
				
				// The response is not inspected, so the dialog closes whatever the server returned
				// and the switch in the view is left as the user set it.
				mViewer.dismissDialogLoading();
			}
		};
		
		Error errorResult = new Error() {
			@Override
			public void error(Exception e) {
				if(mViewer == null || mViewer.isFinishing()) {
					return;
				}
				
				mViewer.dismissDialogLoading();
			}
		};
		
		//发送请求
		Async.on(mViewer, setMobileRecommJob).success(successResult).error(errorResult).fire(Queues.obtainNetworkQueue());
    }
}
