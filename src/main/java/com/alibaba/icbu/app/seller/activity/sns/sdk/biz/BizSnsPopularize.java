/*
 * Gives callers one entry point for the SNS share calls. Each method finds the logged-in account,
 * sends its access token through the ApiSnsPopularize worker created once in the constructor, and
 * unwraps the response body. The instance is a holder-class singleton, so all callers share that
 * worker. Both methods return null when no account can be found or the response code is not 200.
 * Exceptions from the worker are passed on to the caller.
 */
package com.alibaba.icbu.app.seller.activity.sns.sdk.biz;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.icbu.app.seller.activity.sns.sdk.api.ApiSnsPopularize;
import com.alibaba.icbu.app.seller.activity.sns.sdk.api.ApiSnsPopularize_ApiWorker;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSShareListEntity;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SnsShareModel;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public class BizSnsPopularize {

	private ApiSnsPopularize mApiSnsPopularize;

	private BizSnsPopularize() {
		mApiSnsPopularize = new ApiSnsPopularize_ApiWorker();
	}

	public static BizSnsPopularize getInstance() {
		return Inner.sInstance;
	}

	public SnsShareModel doSnsShare(String snsPlatform, String targetType, String targetId) throws InvokeException, ServerStatusException {
		AccountInfo accountInfo = checkLoginAccount();
		OceanServerResponse<SnsShareModel> response = null;
		SnsShareModel snsShareModel = null;
		// With no account even after checkLoginAccount, no request is sent and null is returned.
		if(accountInfo != null) {
			response = mApiSnsPopularize.doSnsShare(accountInfo.accessToken, snsPlatform, targetType, targetId);
			// Only code 200 is unwrapped; any other code gives null, just as a missing account
			// does.
			if(response != null && response.responseCode == 200) {
				snsShareModel = response.getBody(SnsShareModel.class);
			}
		}

		return snsShareModel;
	}

	public SNSShareListEntity getSnsShareList(int startRow) throws InvokeException, ServerStatusException {
		AccountInfo accountInfo = checkLoginAccount();
		OceanServerResponse<SNSShareListEntity> response = null;
		SNSShareListEntity snsShareListEntity = null;
		if(accountInfo != null) {
			response = mApiSnsPopularize.getSnsShareList(accountInfo.accessToken, startRow);
			if(response != null && response.responseCode == 200) {
				snsShareListEntity = response.getBody(SNSShareListEntity.class);
			}
		}


		return snsShareListEntity;
	}

	/**
	 * The JVM creates sInstance when Inner is first loaded, on the first getInstance call, and
	 * class initialization makes that creation happen only once across threads.
	 */
	private static class Inner {
		private static final BizSnsPopularize sInstance = new BizSnsPopularize();
	}

	/**
	 * Tries the cached login first and falls back to initLoginAccount; the result can still be
	 * null.
	 */
	private AccountInfo checkLoginAccount() {
		AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
		if(loginAccountInfo == null) {
			loginAccountInfo = BizMember.getInstance().initLoginAccount();
		}
		return loginAccountInfo;
	}
}
