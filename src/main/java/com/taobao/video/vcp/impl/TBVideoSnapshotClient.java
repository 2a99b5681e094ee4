/*
 * Fetches snapshot images and GIF frames from the configured snapshot service over plain HTTP GET
 * rather than MTOP. Each public method builds a URL from TBVcpConfig.getSnapshotUrl plus a path
 * and query, and downloads the body with the private get helper. It then parses the body into a
 * SnapShotResponse with JsonUtil and returns the paths only when the result's success field reads
 * "true". Failures are recorded in mErrCode and errorDescription for getErrorCode and
 * getErrorString.
 */
package com.taobao.video.vcp.impl;

import android.content.Context;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.video.TBVcpConfig;
import com.taobao.video.util.ErrorUtil;
import com.taobao.video.util.JsonUtil;
import com.taobao.video.util.LogUtil;
import com.taobao.video.vcp.VideoSnapshotClient;
import com.taobao.video.vcp.impl.snapshot.SnapShotResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TBVideoSnapshotClient implements VideoSnapshotClient {

	private int mErrCode;

	private static VideoSnapshotClient instance;

	private String apiHost = TBVcpConfig.getInstance().getApiUrl();
	public static final String TAG = "TBVideoSnapshotClient";
	private String errorDescription;

	// Registers this class with the code-tracking SDK
	static {
		ReportUtil.trackClass(1485685504);
		ReportUtil.trackClass(794331223);
	}

	private TBVideoSnapshotClient(Context context, long userId, String deviceId, String model, String osName) {
	}

	public static VideoSnapshotClient getInstance(Context context, long userId, String deviceId, String model, String osName) {
		if (instance == null) {
			instance = new TBVideoSnapshotClient(context, userId, deviceId, model, osName);
		}
		return instance;
	}

	@Override
	public void release() {
		instance = null;
		apiHost = null;
		mErrCode = 0;
		// Empty rather than null, so getErrorString afterwards returns an empty string instead of
		// the ErrorUtil message.
		errorDescription = "";
	}

	@Override
	public List<String> getPicByUploadId(String uploadId, int num) {
		// The count must be 1 to 16 inclusive: num=16 passes, while num=0 or num=17 is rejected
		// with code 4 before any request is made.
		if (uploadId == null || num <= 0 || num >= 17) {
			mErrCode = 4;
			return null;
		}
		mErrCode = 0;
		// With uploadId "u1" and num 3, the URL ends in snapshots/upload/u1?num=3; the id is
		// concatenated without URL encoding.
		String urlString = TBVcpConfig.getInstance().getSnapshotUrl() + "snapshots/upload/" + uploadId + "?num=" + num;
		LogUtil.debug(TAG, urlString);
		try {
			String result = get(urlString);
			SnapShotResponse response = JsonUtil.parseObject(result, SnapShotResponse.class);
			// The success flag is compared to "true" ignoring case; the paths are copied into a
			// new list, so the caller gets a List rather than the response's array.
			if (response.getResult().getSuccess().equalsIgnoreCase("true") && response.getPaths() != null) {
				List<String> paths = new ArrayList<String>();
				for (String path : response.getPaths()) {
					paths.add(path);
				}
				return paths;
			} else {
				errorDescription = response.getResult().getMessage();
				// A failure reported by the server sets code 200 and the server's message;
				// getPicByVideoId uses code 4 for the same case.
				mErrCode = 200;
			}

		} catch (IOException e) {
			e.printStackTrace();
			// Network or read errors set -1, and errorDescription keeps its earlier value, since
			// this class changes it only on a server failure or in release.
			mErrCode = -1;
		}
		return null;
	}

	@Override
	public String getPicByVideoId(long videoId, int pos) {
		// Position 0 is allowed; only negative positions and ids of 0 or below are rejected.
		if (videoId <= 0 || pos < 0) {
			mErrCode = 4;
			return null;
		}
		mErrCode = 0;
		String urlString = TBVcpConfig.getInstance().getSnapshotUrl() + "snapshots/video/" + videoId + "?time=" + pos;
		LogUtil.debug(TAG, urlString);
		try {
			String result = get(urlString);
			SnapShotResponse response = JsonUtil.parseObject(result, SnapShotResponse.class);
			if (response.getResult().getSuccess().equalsIgnoreCase("true") && response.getPaths() != null && response.getPaths().length > 0) {
				// Only the first path is returned, even when the server sends several.
				return response.getPaths()[0];
			}else {
				errorDescription = response.getResult().getMessage();
				mErrCode = 4;
			}
		} catch (IOException e) {
			e.printStackTrace();
			mErrCode = -1;
		}
		return null;
	}

	@Override
	public List<String> getGifByUploadId(String uploadId, int count, int total) {
		// No argument checks. mErrCode changes only on a network failure, to -1; otherwise
		// getErrorCode still reflects the previous call.
		String urlString = TBVcpConfig.getInstance().getSnapshotUrl() + "gif/upload/" + uploadId + "?num=" + count + "&size=" + total;
		try {
			String result = get(urlString);

			SnapShotResponse response = JsonUtil.parseObject(result, SnapShotResponse.class);
			if (response.getResult().getSuccess().equalsIgnoreCase("true") && response.getPaths() != null) {
				List<String> paths = new ArrayList<String>();
				for (String path : response.getPaths()) {
					paths.add(path);
				}
				return paths;
			}

		} catch (IOException e) {
			e.printStackTrace();
			mErrCode = -1;
		}
		return null;
	}

	@Override
	public List<String> getGifByVideoId(long videoId, int count, int total) {
		// Follows the same flow as getGifByUploadId: there are no argument checks, and a failure
		// reported by the server returns null without changing the error code.
		String urlString = TBVcpConfig.getInstance().getSnapshotUrl() + "gif/video/" + videoId + "?num=" + count + "&size=" + total;

		try {
			String result = get(urlString);

			SnapShotResponse response = JsonUtil.parseObject(result, SnapShotResponse.class);
			if (response.getResult().getSuccess().equalsIgnoreCase("true") && response.getPaths() != null) {
				List<String> paths = new ArrayList<String>();
				for (String path : response.getPaths()) {
					paths.add(path);
				}
				return paths;
			}

		} catch (IOException e) {
			e.printStackTrace();
			mErrCode = -1;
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

	/**
	 * Opens a new DefaultHttpClient per call and reads the whole body line by line, joining the
	 * lines without separators, so a multi-line body arrives as one string. The body is read
	 * whatever the HTTP status, and the connection manager is shut down even when reading throws.
	 */
	private String get(String url) throws IOException {

		HttpGet httpRequest = new HttpGet(url);
		httpRequest.setHeader("Content-Type", "application/json");
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
			try {
				String line = null;
				StringBuffer sb = new StringBuffer();
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				return sb.toString();
			} finally {
				reader.close();
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

	}
}
