/*
 * Turns each finished request's StatisticData into one networkProfile call on the
 * NetworkTrackListener, with every metric passed as a string. getApi cuts an api name from the
 * request URL, and requests that yield none are not reported. Successful requests send their
 * timings, sizes and ids, while failed ones send "0" in those slots and an empty api.
 * getDowngradeError fills the error slot, and generateDowngradeError builds a tag string for
 * downgraded successes. The debug flag is read once at construction and only controls logging.
 */
package com.alibaba.intl.android.configuration.network.statistic;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.NetworkTrackListener;
import com.alibaba.intl.android.network.http.io.ExceptionUtil;
import com.alibaba.intl.android.network.statistic.StatisticData;
import com.alibaba.intl.android.network.statistic.StatisticObserver;
import com.alibaba.intl.android.network.util.NetHttpsConfigUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 默认的流量监听
 */
public class DefaultStatisticObserver implements StatisticObserver {

	public static final String DEFAULT_DOWNGRADE = "default";
	private static final String TAG = "Statistic";

	private boolean isDebug = false;
	private NetworkTrackListener mNetworkTrackListener;

	public DefaultStatisticObserver(NetworkTrackListener networkTrackListener) {
		this.mNetworkTrackListener = networkTrackListener;
		SourcingBase runtime = SourcingBase.getInstance();
		// A missing runtime or runtime context counts as not debug, and later changes to the debug
		// setting are not picked up.
		isDebug = null != runtime && runtime.getRuntimeContext() != null && runtime.getRuntimeContext().isDebug();
	}

	@Override
	public void onStatisticRequestData(final StatisticData statisticData) {
		// A null listener or null data makes the call a no-op.
		if (null != mNetworkTrackListener && null != statisticData) {
			if (isDebug) {
				Log.d(TAG, "statisticData----->>>" + statisticData);
			}
			try {
				String originUrl = statisticData.requestUrl;
				if (originUrl != null) {
					String api = getApi(originUrl);
					if (isDebug) {
						Log.d(TAG, "api is------->>>" + api);
					}
					// getApi returns null for URLs without a known marker, and TextUtils.isEmpty
					// treats null as empty, so those requests produce no report.
					if (!TextUtils.isEmpty(api)) {
							if (statisticData.isRequestSuccess) {
								mNetworkTrackListener.networkProfile(api,
										String.valueOf(statisticData.connectionTime),
										String.valueOf(statisticData.transmissionTime),
										String.valueOf(statisticData.httpTime),
										String.valueOf(statisticData.isDowngradeRequest),
										getDowngradeError(statisticData, originUrl, api),
										String.valueOf(statisticData.speed),
										String.valueOf(statisticData.requestSize),
										String.valueOf(statisticData.responseSize),
										String.valueOf(statisticData.dnsTime),
										statisticData.abName,
										statisticData.rid,
										statisticData.errorCode,
										String.valueOf(originUrl.startsWith("https")),
										statisticData.targetIp);
							} else {
								// For failures the api name is found but not sent, and rid is
								// replaced with "0".
								mNetworkTrackListener.networkProfile("",
										"0",
										"0",
										"0",
										String.valueOf(statisticData.isDowngradeRequest),
										getDowngradeError(statisticData, originUrl, api),
										"0",
										"0",
										"0",
										"0",
										statisticData.abName,
										"0",
										statisticData.errorCode,
										String.valueOf(originUrl.startsWith("https")),
										statisticData.targetIp);
							}
					}
				}
			} catch (Exception e) {
				// Any exception, including a MalformedURLException from generateDowngradeError,
				// ends this report with no listener call.
				if (isDebug) {
					Log.e(TAG, "onStatisticRequestData error----->>>", e);
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * Four outcomes: a downgraded success gets the tag string, a plain success gets "0", a failure
	 * without a throwable gets "0", and a failure with one gets the ExceptionUtil message.
	 */
	private String getDowngradeError(StatisticData statisticData, String originUrl, String api) throws MalformedURLException {
		if (statisticData.isRequestSuccess) {
			if (statisticData.isDowngradeRequest) {
				return generateDowngradeError(statisticData, originUrl, api);
			} else {
				return "0";
			}
		} else {
			if (statisticData.throwable == null) {
				return "0";
			} else {
				return ExceptionUtil.getMessage(statisticData.throwable);
			}
		}
	}

	private String generateDowngradeError(StatisticData statisticData, String originUrl, String api) throws MalformedURLException {
		URL url;
		try {
			url = new URL(originUrl);
		} catch (MalformedURLException e) {
			throw e;
		}
		// Tags are appended in a fixed order. For example, on a newer SDK with Spdy enabled, a
		// downgraded request to a host outside aliDomainSet gives "default" + "dd-" + "ad-" =
		// "defaultdd-ad-".
		String downgrade = DEFAULT_DOWNGRADE;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			downgrade = downgrade + "-sdk-";
		}
		if (!NetHttpsConfigUtil.isEnableSpdy()) {
			downgrade = downgrade + "es-";
		}
		// This method is reached only when isDowngradeRequest is true, so "dd-" is appended on
		// every call.
		if (statisticData.isDowngradeRequest) {
			downgrade = downgrade + "dd-";
		}
		if (!NetHttpsConfigUtil.aliDomainSet.contains(url.getHost())) {
			downgrade = downgrade + "ad-";
		}
		// The only caller path already requires a non-empty api, so this branch is not taken from
		// onStatisticRequestData.
		if (api == null) {
			downgrade = downgrade + "api-";
		}
		if (isDebug) {
			Log.d(TAG, "downgrade:" + downgrade + " url:" + originUrl);
		}
		return downgrade;
	}

	/**
	 * Extracts the api name from the url; an unrecognised layout keeps the url as it is.
	 */
	private String getApi(String url) {
		if (url == null || url.length() == 0) {
			return url;
		}
		// The path from "quake/" is split on "/", and segments 2 and 3 are joined with a dot. For
		// example, "quake/x/mod/call" becomes "mod.call". With fewer than four segments the whole
		// URL is returned.
		if (url.contains("quake/")) {
			String path = url.substring(url.indexOf("quake/"));
			if (path != null && path.length() != 0) {
				String[] values = path.split("/");
				if (values != null && values.length >= 4) {
					url = values[2] + "." + values[3];
				}
			}
		} else {
			int i = url.indexOf("ali.intl.mobile/");
			// A marker at index 0 is treated as not found, the same as -1, so the second marker is
			// tried.
			if (i <= 0) {
				i = url.indexOf("system.oauth2/");
			}
			if (i <= 0) {
				return null;
			}
			String path = url.substring(i);
			if (path != null && path.length() != 0) {
				String[] values = path.split("/");
				// Segment 1 is the text after the marker, so "ali.intl.mobile/getFoo/1.0" gives
				// "getFoo". split drops trailing empty strings, so a URL ending at the marker
				// keeps one segment and is returned whole.
				if (values != null && values.length >= 2) {
					url = values[1];
				}
			}
		}
		return url;
	}
}
