/*
 * Turns the result of the name-and-mobile query into one call on the registered
 * OnNameAndMobileListener. A successful response that converts to a QueryNameAndMobileResponse
 * with data yields its fullname and phone. An error, a failed conversion or a response without
 * data yields two nulls. A null response to onSuccess ends with no callback at all. The callback
 * must be set through setOnNameAndMobileListener before the result arrives, or every outcome is
 * dropped.
 */
package com.taobao.lifeservice.addrmanager.server;

import com.taobao.business.MTopBusinessError;
import com.taobao.lifeservice.addrsearch.server.AppMtopManager;
import com.taobao.lifeservice.addrsearch.server.LogUtil;
import com.taobao.lifeservice.addrsearch.server.MTopListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class QueryNameAndMobileListener extends MTopListener {

	/**
	 * Null until the setter runs; each path checks it before calling, so an unset callback
	 * silently drops the result.
	 */
	private OnNameAndMobileListener mOnNameAndMobileListener = null;

	@Override
	public void onError(MTopBusinessError error) {
		LogUtil.d("EditAddressListener", "EditAddressListener onError" + error.toString());
		if (mOnNameAndMobileListener != null) {
			mOnNameAndMobileListener.onNameAndMobile(null, null);
		}
	}

	@Override
	public void onSuccess(MtopResponse response, BaseOutDo arg1) {
		// Unlike every other path, a null response returns without calling back, so a caller
		// waiting on the callback hears nothing.
		if (response == null) {
			return;
		}

		LogUtil.d("EditAddressListener", "EditAddressListener onSuccess -- " + response.toString());

		// Parses the raw response into the typed result; a null result falls through to the
		// two-null callback below.
		QueryNameAndMobileResponse queryResponse = AppMtopManager.ConvertResponseToResult(response, QueryNameAndMobileResponse.class);
		if (queryResponse != null && queryResponse.getData() != null) {
			LogUtil.d("EditAddressListener", "EditAddressListener onSuccess 1");

			QueryNameAndMobileResponseData queryData = queryResponse.getData();

			if (mOnNameAndMobileListener != null && queryData != null) {
				if (queryData != null) {
					mOnNameAndMobileListener.onNameAndMobile(queryData.fullname, queryData.phone);
				} else {
					mOnNameAndMobileListener.onNameAndMobile(null, null);
				}
			}
		} else {

			if (mOnNameAndMobileListener != null) {
				mOnNameAndMobileListener.onNameAndMobile(null, null);
			}
		}
	}

	public void setOnNameAndMobileListener(OnNameAndMobileListener onNameAndMobileListener) {
		mOnNameAndMobileListener = onNameAndMobileListener;
	}

	public interface OnNameAndMobileListener {
		public void onNameAndMobile(String name, String mobile);
	}
}
