/*
 * Wraps the video management calls (add, update, single or batch delete, single or batch query) as
 * MTOP requests whose reply is returned by the same call. Every operation follows one path: it
 * resets the error state, rejects bad arguments locally with code 4, fills a request object with
 * the app key and its fields, and sends it through ApiRequestMgr.syncConnect using an
 * MTOPConnectorHelper bound to the matching response class. It then stores the normalised error
 * code and the server description. Callers read these through getErrorCode and getErrorString, so
 * they describe only the most recent operation.
 */
package com.taobao.video.vcp.impl;

import android.content.Context;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MTOPConnectorHelper;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.video.TBVcpConfig;
import com.taobao.video.util.ErrorUtil;
import com.taobao.video.vcp.TBVideoBaseInfo;
import com.taobao.video.vcp.TBVideoItem;
import com.taobao.video.vcp.TBVideoQueryOption;
import com.taobao.video.vcp.VideoClient;
import com.taobao.video.vcp.impl.info.VideoAddRequest;
import com.taobao.video.vcp.impl.info.VideoAddResponse;
import com.taobao.video.vcp.impl.info.VideoDeleteListRequest;
import com.taobao.video.vcp.impl.info.VideoDeleteListResponse;
import com.taobao.video.vcp.impl.info.VideoDeleteRequest;
import com.taobao.video.vcp.impl.info.VideoDeleteResponse;
import com.taobao.video.vcp.impl.info.VideoQueryListRequest;
import com.taobao.video.vcp.impl.info.VideoQueryListResponse;
import com.taobao.video.vcp.impl.info.VideoQueryRequest;
import com.taobao.video.vcp.impl.info.VideoQueryResponse;
import com.taobao.video.vcp.impl.info.VideoUpdateRequest;
import com.taobao.video.vcp.impl.info.VideoUpdateResponse;

import java.util.List;

public class TBVideoClient implements VideoClient {

	/**
	 * Returned by add when the arguments are rejected or the server reports an error, so callers
	 * must check for -1 before using the result as an id.
	 */
	public static final int INVALID_VALUE = -1;

	/**
	 * Error code of the last call; each method reports success or returns data only when this is
	 * 0.
	 */
	private int mErrCode = 0;

	private String mSid;
	/**
	 * Sent as the app key in every request; set by the constructor and zeroed by release.
	 */
	private long appKey;

	/**
	 * Process-wide singleton held by getInstance; release sets it to null so the next getInstance
	 * builds a new client with new arguments.
	 */
	private static VideoClient instance;

	/**
	 * Read from TBVcpConfig when the instance is built, so a later change to the configured API
	 * URL is not seen until release and a new getInstance.
	 */
	private String apiHost = TBVcpConfig.getInstance().getApiUrl();
	/**
	 * Server error text from the last call; when null, getErrorString falls back to the message
	 * ErrorUtil gives for mErrCode.
	 */
	private String errorDescription;

	// Registers this class with the code-tracking SDK
	static {
		ReportUtil.trackClass(-195672804);
		ReportUtil.trackClass(1470845299);
	}

	/**
	 * Only appKey and sid are kept; the context, user, device, model and OS name arguments are not
	 * stored.
	 */
	private TBVideoClient(Context context, long userId, String deviceId, String model, String osName, long appKey, String sid) {
		this.appKey = appKey;
		this.mSid = sid;
	}

	/**
	 * Creates the client on the first call; while an instance exists, later calls return it
	 * unchanged and ignore their arguments.
	 */
	public static VideoClient getInstance(Context context, long userId, String deviceId, String model, String osName, long appKey, String sid) {
		if (instance == null) {
			instance = new TBVideoClient(context, userId, deviceId, model, osName, appKey, sid);
		}
		return instance;
	}

	@Override
	public void release() {
		// Clears the singleton so a later getInstance builds a new client; this object's fields
		// are reset too, so a caller still holding it builds requests with app key 0 and no host.
		instance = null;
		appKey = 0;
		mSid = null;
		this.apiHost = null;
		mErrCode = 0;
		// Set to empty rather than null, so getErrorString returns an empty string instead of the
		// ErrorUtil message until another call replaces it.
		errorDescription = "";

	}

	@Override
	public long add(String uploadId, long userId, TBVideoBaseInfo video) {
		// Cleared before validation so a rejected call does not report the previous call's
		// outcome.
		mErrCode = 0;
		errorDescription = null;
		// A null upload id, a null video or a user id of 0 or below is rejected with code 4 and no
		// request is sent.
		if (uploadId == null || userId <= 0 || video == null) {
			mErrCode = 4;
			return INVALID_VALUE;
		}
		VideoAddRequest request = new VideoAddRequest();
		request.setAppkey(appKey);
		request.setUploadId(uploadId);
		request.setUserId(userId);
		request.setTitle(video.getTitle());
		request.setDescription(video.getDesc());
		request.setCoverUrl(video.getCoverUrl());
		// Tags are joined with commas and the trailing comma is removed, so ["a", "b"] becomes
		// "a,b"; a null or empty tag list yields an empty string.
		StringBuilder sb = new StringBuilder();
		if (video.getTags() != null) {
			for (String tag : video.getTags()) {
				sb.append(tag);
				sb.append(",");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
		}
		request.setTags(sb.toString());

		MTOPConnectorHelper helper = new MTOPConnectorHelper(VideoAddResponse.class, apiHost);
		// The session id is read from TBVcpConfig at call time, not taken from the sid given to
		// getInstance.
		helper.updateSid(TBVcpConfig.getInstance().getSid());
		helper.setInputObj(request);
		ApiRequestMgr apiRequestMgr = ApiRequestMgr.getInstance();

		ApiResult result = (ApiResult) apiRequestMgr.syncConnect(helper, null);
		// The raw error code is normalised by ErrorUtil and the description stored before the data
		// is examined, so both are set even when data is missing.
		mErrCode = ErrorUtil.parseErrorCode(result.errCode);
		errorDescription = result.errDescription;

		// The new id is returned only when the code is 0 and data is present; otherwise -1 is
		// returned and the reason is available from getErrorString.
		if (mErrCode == 0 && result.data != null) {
			VideoAddResponse response = (VideoAddResponse) result.data;
			return response.getResult().getResult();
		} else {
			return INVALID_VALUE;
		}
	}

	@Override
	public boolean remove(List<Long> videos) {
		// A null or empty list is not rejected here: it is sent with an empty id string, and the
		// server's answer decides the result.
		mErrCode = 0;
		VideoDeleteListRequest request = new VideoDeleteListRequest();
		request.setAppkey(appKey);
		// Ids are joined as, for example, [12, 34] -> "12,34"; a null element would throw when it
		// is unboxed.
		StringBuilder sb = new StringBuilder();
		if (videos != null) {
			for (Long video : videos) {
				sb.append(video.longValue());
				sb.append(",");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
		}
		request.setVideoIds(sb.toString());

		MTOPConnectorHelper helper = new MTOPConnectorHelper(VideoDeleteListResponse.class, apiHost);
		helper.updateSid(TBVcpConfig.getInstance().getSid());
		helper.setInputObj(request);
		ApiRequestMgr apiRequestMgr = ApiRequestMgr.getInstance();

		ApiResult result = (ApiResult) apiRequestMgr.syncConnect(helper, null);
		mErrCode = ErrorUtil.parseErrorCode(result.errCode);
		errorDescription = result.errDescription;

		// Success is judged from the error code alone; the response body is not read.
		return mErrCode == 0;
	}

	@Override
	public boolean remove(long videoId) {
		// There is no range check on videoId, so 0 or a negative id is sent to the server.
		mErrCode = 0;
		VideoDeleteRequest request = new VideoDeleteRequest();
		request.setAppkey(appKey);
		request.setVideoId(videoId);

		MTOPConnectorHelper helper = new MTOPConnectorHelper(VideoDeleteResponse.class, apiHost);
		helper.updateSid(TBVcpConfig.getInstance().getSid());
		helper.setInputObj(request);
		ApiRequestMgr apiRequestMgr = ApiRequestMgr.getInstance();

		ApiResult result = (ApiResult) apiRequestMgr.syncConnect(helper, null);
		mErrCode = ErrorUtil.parseErrorCode(result.errCode);
		errorDescription = result.errDescription;

		return mErrCode == 0;
	}

	@Override
	public List<TBVideoItem> query(List<Long> videoIds, TBVideoQueryOption option) {
		mErrCode = 0;
		errorDescription = null;
		// An empty id list or a null option returns null with code 4, so a null result can mean
		// either bad input or a server failure; getErrorCode tells the two apart.
		if (videoIds == null || videoIds.size() == 0 || option == null) {
			mErrCode = 4;
			return null;
		}
		VideoQueryListRequest request = new VideoQueryListRequest();
		StringBuilder sb = new StringBuilder();
		if (videoIds != null) {
			for (Long videoId : videoIds) {
				sb.append(videoId.longValue());
				sb.append(",");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
		}
		request.setVideoIds(sb.toString());
		request.setAppkey(appKey);
		// Play-info flags are sent only when the option is enabled, and then getPlayInfoOption
		// must be non-null; when it is disabled, none of these setters run and the request keeps
		// its defaults.
		if (option.isEnabled()) {
		request.setHasPlayInfo(true);
		request.setHasAPad(option.getPlayInfoOption().hasAPad());
		request.setHasAPhone(option.getPlayInfoOption().hasAPhone());
		request.setHasAPad_V23(option.getPlayInfoOption().hasAPadV23());
		request.setHasAPhone_V23(option.getPlayInfoOption().hasAPhoneV23());
		request.setHasflash(option.getPlayInfoOption().hasFlash());
		request.setHasWeb(option.getPlayInfoOption().hasWeb());
		request.setHasiPad(option.getPlayInfoOption().hasIPad());
		request.setHasiPhone(option.getPlayInfoOption().hasIPhone());
		}

		MTOPConnectorHelper helper = new MTOPConnectorHelper(VideoQueryListResponse.class, apiHost);
		helper.setInputObj(request);
		helper.updateSid(TBVcpConfig.getInstance().getSid());
		ApiRequestMgr apiRequestMgr = ApiRequestMgr.getInstance();
		ApiResult result = (ApiResult) apiRequestMgr.syncConnect(helper, null);
		mErrCode = ErrorUtil.parseErrorCode(result.errCode);
		errorDescription = result.errDescription;
		// The item list is returned only on code 0 with data present; every failure path returns
		// null.
		if (mErrCode == 0 && result.data != null) {
			VideoQueryListResponse response = (VideoQueryListResponse) result.data;
			if (response != null) {
				return response.getResult().getVideoItems();
			}
		}
		return null;
	}

	@Override
	public TBVideoItem query(long videoId, TBVideoQueryOption option) {
		mErrCode = 0;
		errorDescription = null;
		// Ids of 0 or below are rejected locally, unlike remove(long), which sends any id.
		if (videoId <= 0 || option == null) {
			mErrCode = 4;
			return null;
		}
		VideoQueryRequest request = new VideoQueryRequest();
		request.setAppkey(appKey);
		request.setVideoId(videoId);
		if (option.isEnabled()) {
		request.setHasPlayInfo(true);
		request.setHasAPad(option.getPlayInfoOption().hasAPad());
		request.setHasAPhone(option.getPlayInfoOption().hasAPhone());
		request.setHasAPad_V23(option.getPlayInfoOption().hasAPadV23());
		request.setHasAPhone_V23(option.getPlayInfoOption().hasAPhoneV23());
		request.setHasflash(option.getPlayInfoOption().hasFlash());
		request.setHasWeb(option.getPlayInfoOption().hasWeb());
		request.setHasiPad(option.getPlayInfoOption().hasIPad());
		request.setHasiPhone(option.getPlayInfoOption().hasIPhone());
		}

		MTOPConnectorHelper helper = new MTOPConnectorHelper(VideoQueryResponse.class, apiHost);
		helper.setInputObj(request);
		helper.updateSid(TBVcpConfig.getInstance().getSid());
		ApiRequestMgr apiRequestMgr = ApiRequestMgr.getInstance();

		ApiResult result = (ApiResult) apiRequestMgr.syncConnect(helper, null);
		mErrCode = ErrorUtil.parseErrorCode(result.errCode);
		errorDescription = result.errDescription;
		// Data is checked before the error code, but the item is returned only when both checks
		// pass, so the outcome matches the list query.
		if (result.data != null) {
			VideoQueryResponse response = (VideoQueryResponse) result.data;
			if (response != null && mErrCode == 0) {
				return response.getItem();
			}
		}
		return null;
	}

	@Override
	public boolean update(long videoId, TBVideoBaseInfo video) {
		mErrCode = 0;
		errorDescription = null;
		if (videoId <= 0 || video == null) {
			mErrCode = 4;
			return false;
		}
		VideoUpdateRequest request = new VideoUpdateRequest();
		request.setAppkey(appKey);
		request.setVideoId(videoId);
		request.setTitle(video.getTitle());
		request.setDescription(video.getDesc());
		request.setCoverUrl(video.getCoverUrl());
		StringBuilder sb = new StringBuilder();
		if (video.getTags() != null) {
			for (String tag : video.getTags()) {
				sb.append(tag);
				sb.append(",");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
		}

		request.setTags(sb.toString());

		MTOPConnectorHelper helper = new MTOPConnectorHelper(VideoUpdateResponse.class, apiHost);
		helper.setInputObj(request);
		helper.updateSid(TBVcpConfig.getInstance().getSid());
		ApiRequestMgr apiRequestMgr = ApiRequestMgr.getInstance();

		ApiResult result = (ApiResult) apiRequestMgr.syncConnect(helper, null);
		mErrCode = ErrorUtil.parseErrorCode(result.errCode);
		errorDescription = result.errDescription;
		// As with remove, success is the error code alone, and nothing from the response body is
		// returned.
		return mErrCode == 0;
	}

	@Override
	public long getErrorCode() {

		return mErrCode;
	}

	@Override
	public String getErrorString() {

		// Returns the server's description of the last failure when one is held; when it is null,
		// as after a locally rejected add, query or update, the code is mapped through ErrorUtil.
		return errorDescription == null ? ErrorUtil.getErrorMessage(mErrCode) : errorDescription;
	}
}
