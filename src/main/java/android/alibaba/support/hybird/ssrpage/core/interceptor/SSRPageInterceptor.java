/*
 * Network interceptor that chooses, for each request, among sending it unchanged, answering from a
 * stored snapshot, recording it for a snapshot update, or attaching it to a prefetch. A request
 * passes unchanged when snapshots are disabled, when it lacks `REQUEST_FLAG_ENABLE_INTERCEPT`, or
 * when its host is not on the white list. A prefetch gets an `SSRPageEarlyNetworkCallback`
 * registered with the early manager and still goes out. A real request with a valid snapshot may
 * be answered with no network call. Otherwise it is wrapped for recording and offered to the early
 * manager, and it reaches the network only if that merge is refused.
 */
package android.alibaba.support.hybird.ssrpage.core.interceptor;

import android.alibaba.support.hybird.ssrpage.appmonitor.SSRPageMonitor;
import android.alibaba.support.hybird.ssrpage.appmonitor.SSRPageSnapshotRequestTrackInfo;
import android.alibaba.support.hybird.ssrpage.base.SSRPageIndex;
import android.alibaba.support.hybird.ssrpage.base.SSRPageSnapshot;
import android.alibaba.support.hybird.ssrpage.base.SSRPageSnapshotStatus;
import android.alibaba.support.hybird.ssrpage.base.util.SSRPageLogUtil;
import android.alibaba.support.hybird.ssrpage.base.util.SSRPageUtil;
import android.alibaba.support.hybird.ssrpage.core.SSRPageIndexManager;
import android.alibaba.support.hybird.ssrpage.core.SSRPageSnapshotManager;
import android.alibaba.support.hybird.ssrpage.core.prefetch.SSRPageEarlyManager;
import android.alibaba.support.hybird.uc.UCWebViewControl;
import android.text.TextUtils;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class SSRPageInterceptor implements Interceptor {
    static final String TAG = "SSRPageInterceptor";

    @Override
    public Future intercept(Chain chain) {
        Request req = chain.request();
        Map<String, String> headers = req.getHeaders();
        Callback callback = chain.callback();
        String host = req.getHost();
        String url = req.getUrlString();
        if (UCWebViewControl.getInstance().isDisableSSRPageSnapshot()) {
            SSRPageLogUtil.d(TAG, "SSRPage Snapshot is disabled");
            return chain.proceed(req, callback);
        }
        // Only the presence of a non-empty value matters; any value enables interception.
        boolean isHaveFlag = !TextUtils.isEmpty(SSRPageUtil.getRequestHeaderFromKey(headers, "REQUEST_FLAG_ENABLE_INTERCEPT"));
        if (!isHaveFlag) {
            return chain.proceed(req, callback);
        }
        /**
         * 请求头中含REQUEST_FLAG_ENABLE_INTERCEPT
         */
        //判断当前hostName是否在白名单内
        boolean isInSSRWhiteArray = false;
        // An empty host is never treated as white-listed.
        if (!TextUtils.isEmpty(host) && UCWebViewControl.getInstance().isInSSRPageWhiteList(host)) {
            isInSSRWhiteArray = true;
            SSRPageLogUtil.d(TAG, "current host in ssrpage white list");
        }

        if (isInSSRWhiteArray) {
            try {
                boolean isHaveFlagPrefetch = !TextUtils.isEmpty(SSRPageUtil.getRequestHeaderFromKey(headers, "REQUEST_FLAG_SSR_PAGE_PREFETCH"));
                if (isHaveFlagPrefetch) {
                    //预请求
                    callback = new SSRPageEarlyNetworkCallback(chain, url);
                    SSRPageEarlyManager.getInstance().updateEarlyRequestCall(url, (SSRPageEarlyNetworkCallback) callback);
                    SSRPageLogUtil.d(TAG, "early request call intercepted:" + url);
                } else {
                    //实际请求
                    SSRPageLogUtil.d(TAG, "real request call intercepted:" + url);
                    SSRPageIndex ssrPageIndex = SSRPageIndexManager.getInstance().match(url);
                    //如果存在快照索引
                    if (ssrPageIndex != null) {
                        SSRPageLogUtil.d(TAG, "have SSRPageIndex");
                        // `disableSnapshot` stops both serving a snapshot and recording a new one.
                        boolean disableSnapshot = ssrPageIndex.getBaseSSRPageConfig().disableSnapshot;
                        boolean isHaveFlagAcceptSSRSnapshot = !TextUtils.isEmpty(SSRPageUtil.getRequestHeaderFromKey(headers, "REQUEST_FLAG_ACCEPT_SSR_SNAPSHOT"));
                        SSRPageLogUtil.d(TAG, "disableSnapshot:" + disableSnapshot + ", " +
                                "isHaveFlagAcceptSSRSnapshot:" + isHaveFlagAcceptSSRSnapshot);

                        // Serving needs both conditions, while recording below needs only
                        // `!disableSnapshot`, so a request without the accept flag can still
                        // refresh the snapshot.
                        if (!disableSnapshot && isHaveFlagAcceptSSRSnapshot) {
                            SSRPageSnapshotRequestTrackInfo trackInfo = SSRPageSnapshotRequestTrackInfo.build(url);
                            SSRPageLogUtil.d(TAG, "accept SSRSnapshot");
                            SSRPageSnapshotStatus snapshotStatus = SSRPageUtil.getSnapshotStatus(ssrPageIndex);
                            trackInfo.status = snapshotStatus;

                            // If the status is `VALID` but no snapshot is returned, the request
                            // falls through to recording and merging, and no track info is sent
                            // for it.
                            if (snapshotStatus.equals(SSRPageSnapshotStatus.VALID)) {
                                //快照有效，直接返回快照数据
                                SSRPageSnapshot ssrPageSnapshot = SSRPageSnapshotManager.getInstance()
                                        .getSnapShot(ssrPageIndex);
                                if (ssrPageSnapshot != null) {
                                    SSRPageLogUtil.d(TAG, "have valid SSRSnapshot");
                                    // The stored body is a UTF-8 decoded string that already
                                    // contains the injected script, so encoding it back gives the
                                    // bytes that were saved.
                                    byte[] snapshotBody = ssrPageSnapshot.getResponseBody()
                                            .getBytes(Charset.forName("utf-8"));
                                    // Plays a synthetic response on the original callback: code
                                    // 200, one chunk at index 0 with the full length, then finish
                                    // 200.
                                    callback.onResponseCode(200, wrapSnapshotResponseHeaders(ssrPageSnapshot
                                            .getResponseHeaders()));
                                    callback.onDataReceiveSize(0, snapshotBody.length, ByteArray.i(snapshotBody));
                                    callback.onFinish(new DefaultFinishEvent(200));
                                    SSRPageMonitor.sendSnapshotRequestTrack(trackInfo);
                                    // Returns null instead of a `Future`, because no network
                                    // request is made.
                                    return null;
                                }
                            } else {
                                if (snapshotStatus.equals(SSRPageSnapshotStatus.EXISTING_BUT_EXPIRED)) {
                                    SSRPageLogUtil.d(TAG, "have invalid SSRSnapshot");
                                } else if (snapshotStatus.equals(SSRPageSnapshotStatus.HAVE_SSR_PAGE_INDEX)) {
                                    SSRPageLogUtil.d(TAG, "have no SSRSnapshot");
                                }
                                // Expired, missing and other non-`VALID` states are all reported
                                // before the request goes on.
                                SSRPageMonitor.sendSnapshotRequestTrack(trackInfo);
                            }
                        }

                        if (!disableSnapshot) {
                            SSRPageLogUtil.d(TAG, "AutoUpdateSnapshotCallback");
                            // Wraps whatever callback is current, so an expired or missing
                            // snapshot is rebuilt from this response.
                            callback = new AutoUpdateSnapshotCallback(chain, url, ssrPageIndex);
                        }
                    }
                    //merge预期的real request
                    boolean result = SSRPageEarlyManager.getInstance().mergeRealRequestCall(url, callback);
                    // True means the prefetch will deliver the response to this callback, so no
                    // second request is sent.
                    if (result) {
                        SSRPageLogUtil.d(TAG, "updateRealRequestCall success");
                        return null;
                    }
                }
            } catch (Throwable e) {
                SSRPageLogUtil.e(TAG, e.toString());
            }
        }


        // Reached when the request is not eligible, when the merge is refused, or after an
        // exception. It uses the callback as it stood at that point.
        return chain.proceed(req, callback);
    }

    /**
     * Adds a header named after `TAG` with the value `"1"` to mark the response as served from a
     * snapshot. It writes into the map it was given, creating a new one only when that map is
     * null.
     */
    private Map<String, List<String>> wrapSnapshotResponseHeaders(Map<String, List<String>> headerMap) {
        Map<String, List<String>> result = headerMap;
        if (result == null) {
            result = new HashMap();
        }
        result.put(TAG, Collections.singletonList("1"));
        return result;
    }

}
