/*
 * Runs a paged video search as an MTOP request. The search condition is copied into a request with
 * the app key, and optional filters are added only when set. Tag and state lists are comma-joined,
 * and the server's result is returned while the error state is kept for getErrorCode and
 * getErrorString. One instance is created by getInstance and cleared by release.
 */
package com.taobao.video.vcp.impl;

import android.content.Context;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MTOPConnectorHelper;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.video.TBVcpConfig;
import com.taobao.video.util.ErrorUtil;
import com.taobao.video.vcp.TBVideoSearchCondition;
import com.taobao.video.vcp.VideoSearchClient;
import com.taobao.video.vcp.impl.search.VideoSearchRequest;
import com.taobao.video.vcp.impl.search.VideoSearchResponse;

public class TBVideoSearchClient implements VideoSearchClient {


	/**
	 * Holds the last call's code; it starts at 0 by Java's default.
	 */
	private int mErrCode;

	private String mSid;
	private long appKey;
	private static VideoSearchClient instance;

	private String apiHost = TBVcpConfig.getInstance().getApiUrl();
	private String errorDescription;

	// Registers this class with the code-tracking SDK
	static {
		ReportUtil.trackClass(-2012956636);
		ReportUtil.trackClass(480175931);
	}

	private TBVideoSearchClient(Context context, long userId, String deviceId, String model, String osName, long appKey, String sid) {
		this.appKey = appKey;
		this.mSid = sid;
	}

	public static VideoSearchClient getInstance(Context context, long userId, String deviceId, String model, String osName, long appKey, String sid) {
		if (instance == null) {
			instance = new TBVideoSearchClient(context, userId, deviceId, model, osName, appKey, sid);
		}
		return instance;
	}

	@Override
	public void release() {
		instance = null;
		apiHost = null;
		appKey = 0;
		mSid = null;
		mErrCode = 0;
		errorDescription = "";
	}

	@Override
	public TBSearchResult search(TBVideoSearchCondition searchCond) {
		mErrCode = 0;
		// A null condition is rejected with code 4; errorDescription is not cleared, so
		// getErrorString can show an earlier message.
		if (searchCond == null) {
			mErrCode = 4;
			return null;
		}
		VideoSearchRequest request = new VideoSearchRequest();
		request.setCurrentPage(searchCond.getCurrentPage());
		request.setPageSize(searchCond.getPageSize());
		request.setAppkey(appKey);
		// Title, uploader and keywords are set only when present (the uploader only when above 0),
		// so unset filters keep the request's defaults.
		if (searchCond.getTitle() != null) {
		request.setTitle(searchCond.getTitle());
		}
		if (searchCond.getUploaderId() > 0) {
		request.setUploaderId(searchCond.getUploaderId());
		}
		if (searchCond.getKeywords() != null) {
		request.setKeywords(searchCond.getKeywords());
		}
		// Tags ["a", "b"] become "a,b"; a null or empty list gives an empty tag string, which is
		// still set on the request.
		StringBuilder sb = new StringBuilder();
		if (searchCond.getTags() != null) {
			for (String tag : searchCond.getTags()) {
				sb.append(tag);
				sb.append(",");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
		}

		request.setTag(sb.toString());

		// The builder is emptied before reuse so the states are not appended after the tags.
		if (sb.length() > 0) {
			sb.delete(0, sb.length());
		}
		// States [1, 3] become "1,3"; a null Integer element would throw when it is unboxed.
		if (searchCond.getStates() != null) {
			for (Integer state : searchCond.getStates()) {
				sb.append(state.intValue());
				sb.append(",");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
		}
		request.setState(sb.toString());

		MTOPConnectorHelper helper = new MTOPConnectorHelper(VideoSearchResponse.class, apiHost);
		helper.setInputObj(request);
		helper.updateSid(TBVcpConfig.getInstance().getSid());
		ApiRequestMgr apiRequestMgr = ApiRequestMgr.getInstance();
		ApiResult result = (ApiResult) apiRequestMgr.syncConnect(helper, null);
		mErrCode = ErrorUtil.parseErrorCode(result.errCode);
		errorDescription = result.errDescription;

		// The result is returned only on code 0 with data present; any server failure returns
		// null, as the rejected-input case does.
		if (mErrCode == 0 && result.data != null) {
			VideoSearchResponse response = (VideoSearchResponse) result.data;
			if (response != null) {
				return response.getResult();
			}
		}
		return null;
	}

	@Override
	public long getErrorCode() {
		return mErrCode;
	}

	@Override
	public String getErrorString() {

		return errorDescription == null ? ErrorUtil.getErrorMessage(mErrCode) : errorDescription;
	}
}
