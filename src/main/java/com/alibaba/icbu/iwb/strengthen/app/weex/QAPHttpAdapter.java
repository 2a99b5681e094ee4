package com.alibaba.icbu.iwb.strengthen.app.weex;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.alibaba.aliweex.adapter.adapter.WXHttpAdapter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.debug.QAPDebugger;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPPackageManager;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.util.FileUtils;
import com.alibaba.icbu.iwb.extension.util.IOUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;
import com.alibaba.icbu.iwb.extension.util.WeexAnalyticsPresenter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Weex http adapter，方便替换请求，Analytics打点
 */

public class QAPHttpAdapter extends WXHttpAdapter {

    /**
     * Codes put in response.errorCode when a local load fails: ERR_INSECURITY when the page fails
     * the path or security check, ERR_UNKNOWN on an exception, and ERR_FILE_NOT_FOUND when the
     * file is missing or reads as empty.
     */
    public static final String ERR_INSECURITY = "ERR_INSECURITY";
    public static final String ERR_UNKNOWN = "UNKNOWN_ERR";
    public static final String ERR_FILE_NOT_FOUND = "FILE_NOT_FOUND";

    /**
     * Maps an app id to the SystemClock.elapsedRealtime() of its last missing local page. It holds
     * at most 100 entries and evicts the least recently used, so an evicted app starts again as if
     * it had no earlier miss.
     */
    private LruCache<String, Long> sRetryTimeMap = new LruCache<>(100);
    /**
     * Shared by every adapter instance. The two local-load paths call recordRequestStart only when
     * it is set, and recordHttpFinish writes its performance values here.
     */
    public static WeexAnalyticsPresenter presenter;

    /**
     * 记录请求耗时
     */
    private class MyOnHttpListener implements OnHttpListener {

        /**
         * Listener supplied by the caller; may be null, in which case tracking still happens and
         * the callbacks are simply not forwarded.
         */
        private OnHttpListener onHttpListener;
        private WXRequest wxRequest;

        /**
         * The request is kept so onHttpFinish can find the page record by instanceId and report
         * the URL.
         */
        MyOnHttpListener(WXRequest request, OnHttpListener onHttpListener) {
            this.onHttpListener = onHttpListener;
            this.wxRequest = request;
        }


        /**
         * Start, header and progress callbacks are forwarded unchanged; only onHttpFinish adds
         * tracking.
         */
        @Override
        public void onHttpStart() {
            if (onHttpListener != null) {
                onHttpListener.onHttpStart();
            }
        }

        @Override
        public void onHeadersReceived(int i, Map<String, List<String>> map) {
            if (onHttpListener != null) {
                onHttpListener.onHeadersReceived(i, map);
            }
        }

        @Override
        public void onHttpUploadProgress(int i) {
            if (onHttpListener != null) {
                onHttpListener.onHttpUploadProgress(i);
            }
        }

        @Override
        public void onHttpResponseProgress(int i) {
            if (onHttpListener != null) {
                onHttpListener.onHttpResponseProgress(i);
            }
        }

        /**
         * Each call builds a "qapfetch/fetch" alarm with the success flag and error fields. It
         * also sends a "qapfetch/load" stat when the response carries a network time. The delegate
         * is notified last, after both tracking calls.
         */
        @Override
        public void onHttpFinish(WXResponse wxResponse) {
            JSONObject fetchArgJson = new JSONObject();
            JSONObject fetchMonitorJson = new JSONObject();
            JSONObject fetchDimensionJson = new JSONObject();
            JSONObject fetchMeasureJson = new JSONObject();

            // With no page record registered for the instance, appKey and qapAppVersion are left
            // out of both the stat dimensions and the alarm arguments.
            QAPAppPageRecord qapAppPageRecord = QAPSDKManager.getInstance().getPageRecord(wxRequest.instanceId);
            if (qapAppPageRecord != null) {
                QAPApp qapApp = qapAppPageRecord.getQAPApp();
                if (qapApp != null) {
                    fetchDimensionJson.put("appKey", qapApp.getAppKey());
                    fetchDimensionJson.put("qapAppVersion", qapApp.getVersionName());

                    fetchArgJson.put("appKey", qapApp.getAppKey());
                    fetchArgJson.put("qapAppVersion", qapApp.getVersionName());
                }
            }

            String nakedUrl = getNakedValue(wxRequest.url);
            fetchArgJson.put("url", nakedUrl);
            fetchDimensionJson.put("url", nakedUrl);

            // The instanceof test skips the stat both when actualNetworkTime is absent and when it
            // holds a value that is not a Long.
            if (wxResponse != null && wxResponse.extendParams != null && wxResponse.extendParams.get("actualNetworkTime") instanceof Long) {
                fetchMeasureJson.put("time", (Long) wxResponse.extendParams.get("actualNetworkTime"));
                fetchMonitorJson.put("dimensionValues", fetchDimensionJson);
                fetchMonitorJson.put("measureValues", fetchMeasureJson);
                QAPSDKManager.getInstance().getUserTrackAdapter().trackStat("qapfetch", "load", fetchMonitorJson);
            }

            // fetch埋点
            JSONObject fetchJson = new JSONObject();
            fetchJson.put("arg", fetchArgJson);
            // A null response and a status of "-1" both count as a connection failure, with the
            // fixed code "-1" and message ERR_CONNECT_FAILED.
            if (wxResponse == null || "-1".equals(wxResponse.statusCode)) {
                fetchJson.put("isSuccess", false);
                fetchJson.put("errorCode", "-1");
                fetchJson.put("errorMsg", "ERR_CONNECT_FAILED");
                if (wxResponse == null) {
                    IWBLogUtilsExt.w(qapAppPageRecord, "fetch请求失败， response is null");
                } else {
                    IWBLogUtilsExt.w(qapAppPageRecord, "fetch请求失败，statusCode is -1");
                }
            } else if (TextUtils.isDigitsOnly(wxResponse.statusCode)) {
                // Only all-digit status strings reach here, e.g. "404" parses to 404, falls
                // outside 200..299 and is reported as a failure with errorCode "404".
                int statusCode = Integer.parseInt(wxResponse.statusCode);
                // 请求成功只有2xx  wxResponse字段
                if (statusCode >= 200 && statusCode <= 299) {
                    fetchJson.put("isSuccess", true);
                    IWBLogUtilsExt.d(qapAppPageRecord, "fetch请求成功，" + " with statusCode " + wxResponse.statusCode);
                } else {
                    fetchJson.put("isSuccess", false);
                    fetchJson.put("errorCode", wxResponse.statusCode);
                    fetchJson.put("errorMsg", wxResponse.errorMsg);
                    IWBLogUtilsExt.w(qapAppPageRecord, "fetch请求失败，" + "with statusCode " + wxResponse.statusCode + " errorMsg:" + wxResponse.errorMsg);
                }
            } else {
                // For a non-numeric status, the response's own errorCode is preferred; when it is
                // empty, the status string itself becomes the error code.
                if (!TextUtils.isEmpty(wxResponse.errorCode)) {
                    fetchJson.put("isSuccess", false);
                    fetchJson.put("errorCode", wxResponse.errorCode);
                    fetchJson.put("errorMsg", wxResponse.errorMsg);
                    IWBLogUtilsExt.w(qapAppPageRecord, "fetch请求失败，" + " with errorCode " + wxResponse.errorCode);
                } else {
                    IWBLogUtilsExt.w(qapAppPageRecord, "fetch请求失败，" + " with statusCode " + wxResponse.statusCode);
                    fetchJson.put("isSuccess", false);
                    fetchJson.put("errorCode", wxResponse.statusCode);
                    fetchJson.put("errorMsg", wxResponse.errorMsg);
                }
            }
            QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qapfetch", "fetch", fetchJson);

            // Forwarding happens after tracking, so the caller gets the same response object
            // unchanged.
            if (onHttpListener != null) {
                onHttpListener.onHttpFinish(wxResponse);
            }
        }
    }

    public String getNakedValue(String url) {
        if (!TextUtils.isEmpty(url)) {
            final int index = url.indexOf("?");
            if (index > 0) {
                url = url.substring(0, index);
            }
        }
        return url;
    }

    @Override
    public void sendRequest(WXRequest request, OnHttpListener onHttpListener) {
        // 流量统计
        QAPAppPageRecord qapAppPageRecord = QAPSDKManager.getInstance().getPageRecord(request.instanceId);
        // Low 16 bits of a numeric app id, or 0 when the id is missing or not all digits. Example:
        // id "70000" is 0x11170, masked to 0x1170 = 4464, giving "1518539120" (0x5A830000 + 4464).
        int trafficIndex = 0;
        if (qapAppPageRecord != null && qapAppPageRecord.getQAPApp() != null && !TextUtils.isEmpty(qapAppPageRecord.getQAPApp().getId()) && TextUtils.isDigitsOnly(qapAppPageRecord.getQAPApp().getId())) {
            trafficIndex = (Integer.parseInt(qapAppPageRecord.getQAPApp().getId()) & 0x0000FFFF);
        }
        // An existing paramMap is changed in place; a new map is created only when none exists, so
        // the parameter is present either way.
        if (request.paramMap != null) {
            request.paramMap.put("x-traffic-stat", String.valueOf(0x5A830000 + trafficIndex));
        } else {
            request.paramMap = new HashMap<>();
            request.paramMap.put("x-traffic-stat", String.valueOf(0x5A830000 + trafficIndex));
        }
        if (!TextUtils.isEmpty(request.url) && (request.url.startsWith("qap://")) && qapAppPageRecord != null) {
            loadFromLocal(qapAppPageRecord, request.url, onHttpListener);
        } else if (qapAppPageRecord != null && (qapAppPageRecord.getQAPAppPageIntent().getStartType() & 2) == 2 && request.url.endsWith(".js")) {
            // jsBundle优先读本地缓存，否则请求网络并写入缓存
            loadFromServerOrCache(qapAppPageRecord, request, onHttpListener);
        } else {
            // The wrapper adds fetch tracking before the caller's listener sees the result.
            super.sendRequest(request, new MyOnHttpListener(request, onHttpListener));
        }
    }

    public String getActualValue(String originValue) {
        return originValue.substring("qap://".length());
    }

    /**
     * 从本地离线包加载首页、页面文件
     */
    private void loadFromLocal(QAPAppPageRecord qapAppPageRecord, String targetUrl, OnHttpListener onHttpListener) {
        if (presenter != null) {
            presenter.recordRequestStart();
        }

        // extendParams must exist because readLoadFile puts timing and request-type entries into
        // it.
        final WXResponse response = new WXResponse();
        if (response.extendParams == null) {
            response.extendParams = new HashMap<String, Object>();
        }
        try {
            long startTimeMillis = System.currentTimeMillis();
            String actualUrl = getActualValue(targetUrl);

            if (targetUrl.startsWith("qap://")) {
                String[] split = actualUrl.split("\\?");
                if (split.length >= 2) {
                    actualUrl = split[0];
                }
            }
            // Both "/pages/a.js" and "pages/a.js" become "qap/pages/a.js", a path relative to the
            // package root.
            String targetPage = actualUrl.startsWith("/") ? "qap" + actualUrl : "qap/" + actualUrl;
            QAPApp qapApp = qapAppPageRecord.getQAPApp();
            QAPPackageManager qapPackageManager = QAPPackageManager.getInstance();
            // The installed package is looked up by space id, app id and package MD5. A null or
            // absent directory leaves targetFilePath null, which is handled as a missing page.
            File rootPackagePath = qapPackageManager.getInstalledPackage(qapApp.getSpaceId(), qapApp.getId(), qapApp.getPackageMD5());
            File targetFilePath = null;
            if (rootPackagePath != null && rootPackagePath.exists()) {
                targetFilePath = new File(rootPackagePath, targetPage);
            }
            // 文件不存在时尝试使用basePkg
            if (targetFilePath == null || !targetFilePath.exists()) {
                // The lifecycle onCreate page is kept out of the retry bookkeeping; its absence is
                // reported as not found without reading or updating sRetryTimeMap.
                if (!TextUtils.equals("qap/lifecycle/onCreate.js", targetPage)) {
                    // 30分钟内再次失败时尝试basePkg
                    Long lastRetryTime = sRetryTimeMap.get(qapApp.getId());
                    // The base package is tried only on a miss within 1,800,000 ms (30 minutes) of
                    // the recorded one. E.g. a miss at t=0 records 0; a miss at t=10 min sees
                    // 600,000 < 1,800,000 and tries the base package. A first miss finds null and
                    // only records.
                    if (lastRetryTime != null && SystemClock.elapsedRealtime() - lastRetryTime < 30 * 60 * 1000) {
                        File basePackagePath = qapPackageManager.getInstalledPackage(qapApp.getSpaceId(), qapApp.getId(), qapApp.getBasePackageMD5());
                        if (basePackagePath != null && basePackagePath.exists()) {
                            File baseTargetFile = new File(basePackagePath, targetPage);
                            if (baseTargetFile.exists()) {
                                // Returning here skips both the timestamp update and the not-found
                                // report, since readLoadFile delivers the result.
                                readLoadFile(qapAppPageRecord, basePackagePath, targetPage, startTimeMillis, targetUrl, response, onHttpListener);
                                return;
                            }
                        }
                    }
                    // Reached on a first miss, on an entry older than 30 minutes, or when the base
                    // package also lacks the page. Each such miss resets the window to start from
                    // now.
                    sRetryTimeMap.put(qapApp.getId(), SystemClock.elapsedRealtime());
                }

                IWBLogUtilsExt.w(qapAppPageRecord, "加载离线包失败，" + " page not exists :" + targetFilePath);
                // The failure is delivered only when a listener exists; otherwise the response is
                // dropped.
                if (onHttpListener != null) {
                    response.errorCode = ERR_FILE_NOT_FOUND;
                    response.errorMsg = IWB.getApplication().getString(R.string.qap_start_page_err_not_found_file);
                    onHttpListener.onHttpFinish(response);
                }
            } else {
                // The root package path is passed so readLoadFile can check that the resolved file
                // stays inside it.
                readLoadFile(qapAppPageRecord, rootPackagePath, targetPage, startTimeMillis, targetUrl, response, onHttpListener);
                IWBLogUtilsExt.d(qapAppPageRecord, "加载离线包，" + " with page :" + targetFilePath);
            }
        } catch (Exception e) {
            // Covers failures before readLoadFile, such as a URL shorter than the prefix or a
            // missing app on the page record.
            IWBLogUtilsExt.e(qapAppPageRecord, "加载离线jsbundle失败，" + " with exception", e);
            if (onHttpListener != null) {
                response.errorCode = ERR_UNKNOWN;
                response.errorMsg = e.getMessage();
                onHttpListener.onHttpFinish(response);
            }
        }
    }

    /**
     * The first block validates the page, reads it and fills the response, calling the listener
     * once when there is one. The second block records performance for every outcome and swallows
     * its own exceptions, so recording cannot reach the caller.
     */
    private void readLoadFile(QAPAppPageRecord qapAppPageRecord, File rootPackagePath, String targetPage, long startTimeMillis, String targetUrl
                              , WXResponse response, OnHttpListener onHttpListener) {
        try {
            File targetFilePath = new File(rootPackagePath, targetPage);

            // Path containment is checked first. A package marked debuggable then skips the page
            // security check; otherwise the package manager's page check decides.
            boolean isInsecurity = false;
            if (!isInsidePackage(rootPackagePath, targetFilePath)) {
                isInsecurity = true;
            } else if (QAPDebugger.getInstance().checkPackageIsDebuggable(qapAppPageRecord.getQAPApp().getSpaceId(), qapAppPageRecord.getQAPApp().getId())) {
                IWBLogUtilsExt.d(qapAppPageRecord, "加载离线jsbundle" + " with isUseDebug true");
            } else {
                isInsecurity = !QAPPackageManager.getInstance().checkPageIsSecurity(qapAppPageRecord.getQAPAppPage(), rootPackagePath, targetFilePath);
            }

            String bundleContent = null;
            if (isInsecurity) {
                IWBLogUtilsExt.w(qapAppPageRecord, "加载离线jsbundle" + " isInsecurity true");
                if (onHttpListener != null) {
                    response.errorCode = ERR_INSECURITY;
                    response.errorMsg = "Page insecurity!";
                    onHttpListener.onHttpFinish(response);
                }
            } else {
                // Read as UTF-8. startTimeMillis comes from loadFromLocal, so the logged time
                // includes path resolution as well as the read.
                bundleContent = FileUtils.readUtf8File(targetFilePath);
                long readFileTime = System.currentTimeMillis() - startTimeMillis;
                Log.d("qap-app", "读取文件耗时: " + readFileTime + "ms, url:" + targetUrl);

                // An empty file is reported the same as a missing one, with ERR_FILE_NOT_FOUND and
                // the message "empty".
                if (TextUtils.isEmpty(bundleContent)) {
                    IWBLogUtilsExt.w(qapAppPageRecord, "加载离线jsbundle失败，" + " bundleContent is empty");
                    if (onHttpListener != null) {
                        response.errorCode = ERR_FILE_NOT_FOUND;
                        response.errorMsg = "empty";
                        onHttpListener.onHttpFinish(response);
                    }
                } else {
                    if (onHttpListener != null) {
                        long costTime = System.currentTimeMillis() - startTimeMillis;
                        response.extendParams.put("qapSpendTime", costTime);
                        // Status "200" makes recordHttpFinish treat this as a success, and
                        // requestType "qapApp" makes it count as a cache use.
                        response.statusCode = "200";
                        // getBytes uses the platform default charset, which is UTF-8 on Android,
                        // matching the UTF-8 read above.
                        response.originalData = bundleContent.getBytes();
                        response.extendParams.put("requestType", "qapApp");
                        response.extendParams.put("connectionType", "qapApp");
                        IWBLogUtilsExt.d(qapAppPageRecord, "加载离线jsbundle成功" + " was returned");
                        onHttpListener.onHttpFinish(response);
                    }
                }
            }
        } catch (IOException e) {
            IWBLogUtilsExt.e(qapAppPageRecord, "加载离线jsbundle失败，" + " with exception", e);
            if (onHttpListener != null) {
                response.errorCode = ERR_UNKNOWN;
                response.errorMsg = e.getMessage();
                onHttpListener.onHttpFinish(response);
            }
        }

        // cacheType is set after the listener already has the response, so only recordHttpFinish
        // sees it.
        try {
            if (response.extendParams != null) {
                response.extendParams.put("cacheType", "qapCache");
            }
            recordHttpFinish(response);
        } catch (Exception e) {
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so a page such as "qap/../../x" that ends
     * up outside the root fails. The trailing separator keeps root "/d/pkg" from accepting
     * "/d/pkg2/a.js", and the root itself never passes.
     */
    private static boolean isInsidePackage(File rootPackagePath, File targetFilePath) throws IOException {
        String rootPath = rootPackagePath.getCanonicalPath();
        String targetPath = targetFilePath.getCanonicalPath();
        String rootPrefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
        return targetPath.startsWith(rootPrefix);
    }

    /**
     * Tries the cache first. The file is named by the MD5 of the full URL, query included, inside
     * the app's directory or the "BundleUrl" space directory when there is no app. A hit answers
     * and returns; a miss, an empty file or a read error falls through to the network.
     */
    private void loadFromServerOrCache(QAPAppPageRecord qapAppPageRecord, final WXRequest request, final OnHttpListener onHttpListener) {
        if (presenter != null) {
            presenter.recordRequestStart();
        }

        QAPPackageManager qapPackageManager = QAPPackageManager.getInstance();
        long startTimeMillis = System.currentTimeMillis();
        QAPApp qapApp = qapAppPageRecord.getQAPApp();
        BufferedSource bufferedSource = null;
        String bundleContent = null;
        try {
            File cacheDir;
            if (qapApp != null) {
                cacheDir = qapPackageManager.getAppDirectory(qapApp.getSpaceId(), qapApp.getId());
            } else {
                cacheDir = qapPackageManager.getSpaceDirectory("BundleUrl");
            }

            // A missing cache directory is created; if creation fails, the failure is logged and
            // the request goes to the network.
            if (cacheDir.exists() || (!cacheDir.exists() && cacheDir.mkdirs())) {
                File cacheFile = new File(cacheDir, MD5Utils.getMD5String(request.url));
                // Zero-length or unreadable files count as misses.
                if (cacheFile.exists() && cacheFile.canRead() && cacheFile.length() > 0) {
                    bufferedSource = Okio.buffer(Okio.source(cacheFile));
                    bundleContent = bufferedSource.readString(Charset.forName("UTF-8"));
                }
            } else {
                IWBLogUtilsExt.w(qapAppPageRecord, "下载jsbundle失败，" + "mkdir fail:" + cacheDir.getAbsolutePath());
            }

            // Content that is empty after reading also sends the request to the network.
            if (!TextUtils.isEmpty(bundleContent)) {
                long readCacheTime = System.currentTimeMillis() - startTimeMillis;
                if (onHttpListener != null) {
                    WXResponse response = new WXResponse();
                    if (response.extendParams == null) {
                        response.extendParams = new HashMap<String, Object>();
                    }

                    response.extendParams.put("qapSpendTime", readCacheTime);
                    response.statusCode = "200";
                    response.originalData = bundleContent.getBytes();
                    response.extendParams.put("requestType", "qapApp");
                    response.extendParams.put("connectionType", "qapApp");
                    IWBLogUtilsExt.d(qapAppPageRecord, "下载jsbundle成功" + " was returned");
                    onHttpListener.onHttpFinish(response);
                    // Recording runs after the listener is notified and swallows its errors, so
                    // the cached answer is delivered either way.
                    try {
                        if (response.extendParams != null) {
                            response.extendParams.put("cacheType", "qapCache");
                        }
                        recordHttpFinish(response);
                    } catch (Exception e) {
                    }
                }
                // The return still runs the finally block, which closes the cache source.
                return;
            }
        } catch (Exception e) {
            IWBLogUtilsExt.e(qapAppPageRecord, "下载jsbundle失败，" + " Read cache failed ,js url : " + request.url, e);
        } finally {
            // Runs on a hit, on a miss and after a read error, so the source opened above does not
            // stay open.
            IOUtils.closeQuietly(bufferedSource);
        }

        // This wrapper is not MyOnHttpListener, so the qapfetch stat and alarm are not sent for
        // bundles on this route.
        super.sendRequest(request, new OnHttpListener() {
            @Override
            public void onHttpStart() {
                if (onHttpListener != null) {
                    onHttpListener.onHttpStart();
                }
            }

            @Override
            public void onHeadersReceived(int i, Map<String, List<String>> map) {
                if (onHttpListener != null) {
                    onHttpListener.onHeadersReceived(i, map);
                }
            }

            @Override
            public void onHttpUploadProgress(int i) {
                if (onHttpListener != null) {
                    onHttpListener.onHttpUploadProgress(i);
                }
            }

            @Override
            public void onHttpResponseProgress(int i) {
                if (onHttpListener != null) {
                    onHttpListener.onHttpResponseProgress(i);
                }
            }

            @Override
            public void onHttpFinish(WXResponse wxResponse) {
                try {
                    // cacheType is set before recording, the same as on the local paths.
                    if (wxResponse.extendParams != null) {
                        wxResponse.extendParams.put("cacheType", "qapCache");
                    }
                    recordHttpFinish(wxResponse);
                } catch (Exception e) {

                }

                // The caller gets the response before the cache write, so writing does not delay
                // delivery.
                if (onHttpListener != null) {
                    onHttpListener.onHttpFinish(wxResponse);
                }

                // originalData wins over data when both are present and is decoded with the
                // default charset, which is UTF-8 on Android.
                String bundleContent = wxResponse.data;
                if (wxResponse.originalData != null) {
                    bundleContent = new String(wxResponse.originalData);
                }
                // Only a non-empty body from a 2xx response is cached. Once written, later
                // loads of this URL are served from the file and skip the network.
                if (!TextUtils.isEmpty(bundleContent) && wxResponse.statusCode != null
                        && wxResponse.statusCode.length() == 3 && wxResponse.statusCode.startsWith("2")) {
                    QAPPackageManager qapPackageManager = QAPPackageManager.getInstance();
                    BufferedSink bufferedSink = null;
                    File cacheFile = null;
                    try {
                        File targetCacheDir;
                        if (qapApp != null) {
                            targetCacheDir = qapPackageManager.getAppDirectory(qapApp.getSpaceId(), qapApp.getId());
                        } else {
                            targetCacheDir = qapPackageManager.getSpaceDirectory("BundleUrl");
                        }
                        if (targetCacheDir.exists() || (!targetCacheDir.exists() && targetCacheDir.mkdirs())) {
                            cacheFile = new File(targetCacheDir, MD5Utils.getMD5String(request.url));
                            // Okio.sink replaces any existing file, so an older cached copy of the
                            // URL is overwritten.
                            bufferedSink = Okio.buffer(Okio.sink(cacheFile));
                            bufferedSink.writeUtf8(bundleContent);
                            bufferedSink.flush();
                        }
                    } catch (Exception e) {
                        // Deleting a partly written file stops a later load from serving a cut-off
                        // bundle as a cache hit.
                        if (cacheFile != null) {
                            cacheFile.delete();
                        }
                        IWBLogUtilsExt.e(qapAppPageRecord, "下载jsbundle失败，" + " Read cache failed ,js url : " + request.url, e);
                    } finally {
                        IOUtils.closeQuietly(bufferedSink);
                    }
                } else {
                    // Nothing is cached, so the next request for this URL goes to the network
                    // again.
                    IWBLogUtilsExt.w(qapAppPageRecord, "下载jsbundle失败，" + " with url " + request.url + " return empty");
                }
            }
        });
    }

    /**
     * requestType "qapApp", set by both local read paths, marks the result as a cache use and
     * supplies cacheType. Only status "200" counts as success; anything else, even "204", records
     * a failure message, e.g. "404 null Not Found" when errorCode is unset.
     */
    private void recordHttpFinish(WXResponse wxResponse) {
        boolean isUseCache = false;
        String cacheType = null;
        String zCacheInfo = null;
        if (wxResponse.extendParams != null && TextUtils.equals((CharSequence) wxResponse.extendParams.get("requestType"), "qapApp")) {
            isUseCache = true;
            cacheType = (String) wxResponse.extendParams.get("cacheType");
            zCacheInfo = (String) wxResponse.extendParams.get("zCacheInfo");
        }

        if (TextUtils.equals(wxResponse.statusCode, "200")) {
            presenter.recordPerformanceTime("jsDownloadFinishTimeStamp");
            presenter.recordPerformanceValue("isUseCache", String.valueOf(isUseCache));
            presenter.recordPerformanceValue("cacheType", cacheType);
            // The bundle size is the byte length of originalData, which both local read paths fill
            // before sending "200".
            presenter.recordPerformanceValue("jsBundleSize", String.valueOf(wxResponse.originalData.length));
            if (!TextUtils.isEmpty(zCacheInfo)) {
                // cacheVersion is recorded only when zCacheInfo is present and non-empty.
                presenter.recordPerformanceValue("cacheVersion", zCacheInfo);
            }
        } else {
            presenter.recordPerformanceValue("bundleFailMessage", wxResponse.statusCode + " " + wxResponse.errorCode + " " + wxResponse.errorMsg);
        }
    }
}
