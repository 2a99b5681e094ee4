/*
 * Fetches the seller home-page data for the current account through ApiBizHome_ApiWorker and
 * unwraps the response into a BizHomeData.
 */
package com.alibaba.onetouch.home.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.onetouch.home.sdk.api.ApiBizHome;
import com.alibaba.onetouch.home.sdk.api.ApiBizHome_ApiWorker;
import com.alibaba.onetouch.home.sdk.pojo.BizHomeData;

/**
 * Bizhome Biz ,获取bizhome 首页数据
 *
 */
public class BizBizHome {

	private static BizBizHome sInstance;

	/**
	 * Lazily creates one shared instance under the class lock; the public constructor still allows
	 * separate instances, each with its own worker.
	 */
	public static synchronized BizBizHome getInstance() {
		if (sInstance == null) {
			sInstance = new BizBizHome();
		}
		return sInstance;
	}

	private ApiBizHome mApiBizHome;

	public BizBizHome() {
		mApiBizHome = new ApiBizHome_ApiWorker();
	}

	/**
	 * 获取BizHome 首页数据
	 * 
	 */
	public BizHomeData getBizHomeData() throws ServerStatusException,InvokeException {
		// With no current account, no request is sent and null is returned.
		AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
		BizHomeData bizHomeData = null;
		if (null != accountInfo){
			OceanServerResponse<BizHomeData> response = mApiBizHome.getBizHomeData(accountInfo.accessToken);
			// Null is also returned for a missing response or any responseCode other than 200;
			// InvokeException and ServerStatusException from the call pass up to the caller.
			if (null != response && response.responseCode == 200){
				bizHomeData = response.getBody(BizHomeData.class);
			}
		}
		return bizHomeData;

	}
}
