/*
 * Sends MTOP requests that set the open flag of one video, or of a comma-joined list of videos.
 * Both calls follow the pattern of the other clients: reset the error code, build a request with
 * the app key, call ApiRequestMgr.syncConnect, then store the normalised error code and the server
 * description for getErrorCode and getErrorString. One instance is created by getInstance and
 * cleared by release.
 */
package com.taobao.video.vcp.impl;

import android.content.Context;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MTOPConnectorHelper;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.video.TBVcpConfig;
import com.taobao.video.util.ErrorUtil;
import com.taobao.video.vcp.VideoOpenClient;
import com.taobao.video.vcp.impl.open.VideoOpenListRequet;
import com.taobao.video.vcp.impl.open.VideoOpenListResponse;
import com.taobao.video.vcp.impl.open.VideoOpenRequest;
import com.taobao.video.vcp.impl.open.VideoOpenResponse;

import java.util.List;

public class TBVideoOpenClient implements VideoOpenClient {

	private int mErrCode = 0;

	private String mSid;
	private long appKey;
	/**
	 * Created on the first getInstance call; later calls return it and ignore their arguments
	 * until release sets it to null.
	 */
	private static VideoOpenClient instance;

	private String apiHost = TBVcpConfig.getInstance().getApiUrl();
	private String errorDescription;

	// Registers this class with the code-tracking SDK
	static {
		ReportUtil.trackClass(1588389766);
		ReportUtil.trackClass(-1117392803);
	}

	private TBVideoOpenClient(Context context, long userId, String deviceId, String model, String osName, long appKey, String sid) {
		this.mSid = sid;
		this.appKey = appKey;
	}

	public static VideoOpenClient getInstance(Context context, long userId, String deviceId, String model, String osName, long appKey, String sid) {
		if (instance == null) {
			instance = new TBVideoOpenClient(context, userId, deviceId, model, osName, appKey, sid);
		}
		return instance;
	}

	@Override
	public void release() {
		instance = null;
		appKey = 0;
		apiHost = null;
		mSid = null;
		mErrCode = 0;
		// Empty rather than null, so getErrorString returns an empty string instead of the
		// ErrorUtil message.
		errorDescription = "";

	}

	@Override
	public boolean open(long videoId, boolean isOpen) {
		// errorDescription is not reset before the request, but every completed request overwrites
		// it with the server's description.
		mErrCode = 0;
		VideoOpenRequest request = new VideoOpenRequest();
		request.setAppkey(appKey);
		request.setOpen(isOpen);
		request.setVideoId(videoId);

		MTOPConnectorHelper helper = new MTOPConnectorHelper(VideoOpenResponse.class, "");
		helper.setInputObj(request);
		helper.updateSid(TBVcpConfig.getInstance().getSid());
		ApiRequestMgr apiRequestMgr = ApiRequestMgr.getInstance();

		ApiResult result = (ApiResult) apiRequestMgr.syncConnect(helper, null);
		mErrCode = ErrorUtil.parseErrorCode(result.errCode);
		errorDescription = result.errDescription;

		return mErrCode == 0;
	}

	@Override
	public boolean open(List<Long> videoIds, boolean isOpen) {
		mErrCode = 0;
		// A null or empty list is rejected with code 4 and no request is sent; errorDescription
		// keeps its earlier value, so getErrorString may show a previous server message.
		if (videoIds == null || videoIds.size() == 0) {
			mErrCode = 4;
			return false;
		}
		VideoOpenListRequet request = new VideoOpenListRequet();
		request.setAppkey(appKey);
		request.setOpen(isOpen);

		// Ids are joined with commas, so [5, 6, 7] becomes "5,6,7".
		StringBuilder sb = new StringBuilder();
		if (videoIds != null) {
			for (Long video : videoIds) {
				sb.append(video.longValue());
				sb.append(",");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
		}

		request.setVideoIds(sb.toString());

		MTOPConnectorHelper helper = new MTOPConnectorHelper(VideoOpenListResponse.class, "");
		helper.setInputObj(request);
		helper.updateSid(TBVcpConfig.getInstance().getSid());
		ApiRequestMgr apiRequestMgr = ApiRequestMgr.getInstance();

		ApiResult result = (ApiResult) apiRequestMgr.syncConnect(helper, null);
		mErrCode = ErrorUtil.parseErrorCode(result.errCode);
		errorDescription = result.errDescription;
		// Returns true only when the normalised error code is 0.
		return mErrCode == 0;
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
