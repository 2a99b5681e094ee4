package com.alibaba.icbu.iwb.extension.adapter;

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
import com.taobao.weex.adapter.IWXHttpAdapter;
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
import okio.Sink;
import okio.Source;

/**
 * Each path reports through the caller's OnHttpListener and skips the callback when the listener
 * is null; local-path failures set errorCode and errorMsg rather than a failing statusCode.
 */
public class QAPHttpAdapter extends WXHttpAdapter {
    /**
     * Values written to WXResponse.errorCode by the offline-package path: insecurity when the page
     * check fails, file-not-found for a missing or empty file, unknown for exceptions.
     */
    public static final String ERR_INSECURITY = "ERR_INSECURITY";
    public static final String ERR_FILE_NOT_FOUND = "FILE_NOT_FOUND";
    public static final String ERR_UNKNOWN = "UNKNOWN_ERR";

    /**
     * map<appId,失败time>,如果离线包加载失败，存储30分钟，如果页面再次请求，直接取基础包
     */
    private LruCache<String, Long> sRetryTimeMap = new LruCache<>(100);

    @Override
    public void sendRequest(WXRequest request, OnHttpListener onHttpListener) {
        // appId stays 0 when there is no record, no app, or an empty or non-numeric id, so the
        // stat value is then the bare constant.
        int appId = 0;
        QAPAppPageRecord record = QAPSDKManager.getInstance().getPageRecord(request.instanceId);
        if (record != null && record.getQAPApp() != null) {
            if (!TextUtils.isEmpty(record.getQAPApp().getId()) && TextUtils.isDigitsOnly(record.getQAPApp().getId())) {
                // Masking keeps only the low 16 bits, e.g. id "70000" gives 70000 & 0xFFFF = 4464,
                // while ids up to 65535 pass unchanged.
                appId = Integer.parseInt(record.getQAPApp().getId()) & 0xFFFF;
            }
        }
        // Both branches add the same entry; a null paramMap is first replaced by a new HashMap so
        // the parameter is attached in every case.
        if (request.paramMap != null) {
            request.paramMap.put("x-traffic-stat", String.valueOf(1518534656 + appId));
        } else {
            request.paramMap = new HashMap<>();
            request.paramMap.put("x-traffic-stat", String.valueOf(1518534656 + appId));
        }

        if (!TextUtils.isEmpty(request.url) && request.url.startsWith("qap://") && record != null) {

            loadFromLocal(record, request.url, onHttpListener);

        } else if (record != null && (record.getQAPAppPageIntent().getStartType() & 2) == 2 && request.url.endsWith(".js")) {

            // Reached when the start type has bit 2 set (e.g. 3 or 6, not 1 or 4) and the URL ends
            // in .js; this path does not use MyOnHttpListener, so no fetch statistics or alarms
            // are sent.
            loadFromServerOrCache(record, request, onHttpListener);

        } else {

            // Remaining requests go to the network through MyOnHttpListener, which tracks the
            // outcome and then forwards the response.
            super.sendRequest(request, new MyOnHttpListener(request, onHttpListener));
        }

    }

    /**
     * 获取url的?号前部值
     */
    public String getNakedValue(String url) {
        // Keeps the text before the first '?', e.g. "a.js?v=2" gives "a.js"; a '?' at index 0, or
        // none at all, leaves the value unchanged, and null or empty input is returned as is.
        String value = url;
        if (!TextUtils.isEmpty(value)) {
            int index = value.indexOf("?");
            if (index > 0) {
                value = value.substring(0, index);
            }
        }
        return value;
    }

    /**
     * Serves a JS bundle from a file named by the MD5 of the full request URL, query included, so
     * each distinct URL has its own entry; a miss, empty file, directory failure or read exception
     * falls through to the network, whose successful bodies are stored for next time.
     */
    private void loadFromServerOrCache(final QAPAppPageRecord record, final WXRequest request, final OnHttpListener onHttpListener) {
        BufferedSource cacheReader = null;
        QAPPackageManager qapPackageManager = QAPPackageManager.getInstance();
        long startTime = System.currentTimeMillis();
        final QAPApp qapApp = record.getQAPApp();
        // check cache
        String responseText = null;
        try {
            // The app's directory is used when the record has an app, otherwise a shared BundleUrl
            // space directory; the write path below picks the same directory so reads find what
            // was written.
            File cacheDir = null;
            if (qapApp != null) {
                cacheDir = qapPackageManager.getAppDirectory(qapApp.getSpaceId(), qapApp.getId());
            } else {
                cacheDir = qapPackageManager.getSpaceDirectory("BundleUrl");
            }

            if (cacheDir.exists() || cacheDir.mkdirs()) {
                File cache = new File(cacheDir, MD5Utils.getMD5String(request.url));
                // Zero-length or unreadable files count as misses instead of being served as empty
                // bundles.
                if (cache.exists() && cache.canRead() && cache.length() > 0) {
                    Source fileSource = Okio.source(cache);
                    cacheReader = Okio.buffer(fileSource);
                    responseText = cacheReader.readString(Charset.forName("UTF-8"));
                }
                // A hit is answered locally with status 200 and the same requestType and
                // connectionType markers the offline-package path uses; the return skips the
                // network request.
                if (!TextUtils.isEmpty(responseText)) {
                    if (onHttpListener != null) {
                        // qapSpendTime covers only the directory lookup and file read since
                        // startTime.
                        long spendTime = System.currentTimeMillis() - startTime;
                        WXResponse response = new WXResponse();
                        if (response.extendParams == null) {
                            response.extendParams = new HashMap<>();
                        }
                        response.extendParams.put("qapSpendTime", spendTime);
                        response.statusCode = "200";
                        response.originalData = responseText.getBytes();
                        response.extendParams.put("requestType", "qapApp");
                        response.extendParams.put("connectionType", "qapApp");
                        IWBLogUtilsExt.d(record, "下载jsbundle成功 was returned");
                        onHttpListener.onHttpFinish(response);
                    }
                    return;
                }
            } else {
                IWBLogUtilsExt.w(record, "下载jsbundle失败，mkdir fail:" + cacheDir.getAbsolutePath());
            }
        } catch (Exception e) {
            IWBLogUtilsExt.e(record, "下载jsbundle失败， Read cache failed ,js url : " + request.url, e);
        } finally {
            // Closing here covers the hit, miss and exception paths, and happens before any
            // network request is issued.
            IOUtils.closeQuietly(cacheReader);
        }

        // The anonymous listener forwards every callback unchanged and only adds the cache write
        // after onHttpFinish.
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
            public void onHttpFinish(WXResponse response) {
                // The caller is notified before the body is written to disk, so the write does not
                // delay delivery.
                if (onHttpListener != null) {
                    onHttpListener.onHttpFinish(response);
                }
                String responseContent = response.data;
                // originalData, when present, takes precedence over data and is decoded with the
                // platform default charset before being written back as UTF-8.
                if (response.originalData != null) {
                    responseContent = new String(response.originalData);
                }
                // A non-empty body with a 2xx status code is cached, and later becomes a
                // cache hit in the branch above.
                if (!TextUtils.isEmpty(responseContent) && isSuccessStatus(response.statusCode)) {
                    QAPPackageManager qapPackageManager = QAPPackageManager.getInstance();
                    BufferedSink sink = null;
                    File cache = null;
                    try {
                        File cacheDir = null;
                        if (qapApp != null) {
                            cacheDir = qapPackageManager.getAppDirectory(qapApp.getSpaceId(), qapApp.getId());
                        } else {
                            cacheDir = qapPackageManager.getSpaceDirectory("BundleUrl");
                        }
                        if (cacheDir.exists() || (!cacheDir.exists() && cacheDir.mkdirs())) {
                            // Okio.sink on a File creates or truncates it, so a later response for
                            // the same URL replaces the earlier entry.
                            cache = new File(cacheDir, MD5Utils.getMD5String(request.url));
                            Sink fileSource = Okio.sink(cache);
                            sink = Okio.buffer(fileSource);
                            sink.writeUtf8(responseContent);
                            sink.flush();
                        }
                    } catch (Exception e) {
                        // A partially written file is deleted because the read path would accept
                        // any non-empty file and serve a truncated bundle.
                        if (cache != null) {
                            cache.delete();
                        }
                        IWBLogUtilsExt.e(record, "下载jsbundle失败， Read cache failed ,js url : " + request.url, e);
                    } finally {
                        IOUtils.closeQuietly(sink);
                    }
                } else {
                    IWBLogUtilsExt.w(record, "下载jsbundle失败， with url " + request.url + " return empty or status " + response.statusCode);
                }
            }
        });
    }

    /**
     * Accepts only 200 to 299: "204" passes, "-1" fails the digits check because of its sign, and
     * a digit string too long for int throws NumberFormatException and returns false.
     */
    private static boolean isSuccessStatus(String statusCode) {
        if (TextUtils.isEmpty(statusCode) || !TextUtils.isDigitsOnly(statusCode)) {
            return false;
        }
        try {
            int code = Integer.parseInt(statusCode);
            return code >= 200 && code <= 299;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 去掉 'qap://', 比如 qap://bundle.js?params=xx, 返回bundle.js?params=xx
     */
    public String getActualValue(String url) {
        return url.substring(6);
    }

    private void loadFromLocal(QAPAppPageRecord record, String url, OnHttpListener onHttpListener) {
        // Created up front so the catch block can fill in and deliver the same response.
        WXResponse response = new WXResponse();
        if (response.extendParams == null) {
            response.extendParams = new HashMap<>();
        }
        try {
            long startTime = System.currentTimeMillis();

            String pageName = getActualValue(url);

            if (url.startsWith("qap://")) {
                String[] split = pageName.split("\\?");
                if (split.length >= 2) {
                    pageName = split[0];
                }
            }
            // A leading slash is absorbed so both "/pages/a.js" and "pages/a.js" map to
            // "qap/pages/a.js" inside the package directory.
            String loadFileName = pageName.startsWith("/") ? "qap" + pageName
                    : "qap/" + pageName;
            QAPApp qapApp = record.getQAPApp();

            QAPPackageManager qapPackageManager = QAPPackageManager.getInstance();
            // A null or missing package directory leaves file null, which the check below treats
            // as a miss.
            File packageDir = qapPackageManager.getInstalledPackage(qapApp.getSpaceId(), qapApp.getId(), qapApp.getPackageMD5());
            File file = null;
            if (packageDir != null && packageDir.exists()) {

                file = new File(packageDir, loadFileName);
            }
            if (file == null || !file.exists()) {
                // The lifecycle onCreate script is exempt from both the fallback and the miss
                // record, so its absence goes straight to the not-found response.
                if (!TextUtils.equals("qap/lifecycle/onCreate.js", loadFileName)) {
                    Long time = sRetryTimeMap.get(qapApp.getId());
                    //是否在30分钟内，重试过加载最新离线包失败
                    if (time != null && (SystemClock.elapsedRealtime() - time) < 1800000L) {
                        //获取基础包，判断是否存在离线包的文件
                        File baseDir = qapPackageManager.getInstalledPackage(qapApp.getSpaceId(), qapApp.getId(), qapApp.getBasePackageMD5());
                        // Fallback needs a miss recorded under 1800000 ms (30 minutes) ago and the
                        // same relative file in the base package; e.g. a first miss only records
                        // its time and fails, while a second miss 10 minutes later loads from the
                        // base package.
                        if (baseDir != null && baseDir.exists() && new File(baseDir, loadFileName).exists()) {
                            //进基础包加载
                            readLoadFile(record, baseDir, loadFileName, startTime, url, response, onHttpListener);
                            return;
                        }
                    }
                    //记录30分钟内重试加载最新离线包失败
                    sRetryTimeMap.put(qapApp.getId(), SystemClock.elapsedRealtime());
                }
                // Reached on a first miss, after the window expires, or when the base package
                // lacks the file; except for onCreate, the miss time has just been refreshed,
                // restarting the 30-minute window.
                IWBLogUtilsExt.w(record, "加载离线包失败， page not exists :" + file);
                if (onHttpListener != null) {
                    response.errorCode = ERR_FILE_NOT_FOUND;
                    // Only errorCode and errorMsg are set here; statusCode stays unset.
                    response.errorMsg = IWB.getApplication().getString(R.string.qap_start_page_err_not_found_file);
                    onHttpListener.onHttpFinish(response);
                }
                return;
            }
            // The log after this call runs whether readLoadFile delivered content or an error
            // through the listener.
            readLoadFile(record, packageDir, loadFileName, startTime, url, response, onHttpListener);
            IWBLogUtilsExt.d(record, "加载离线包， with page :" + file);
        } catch (Exception e) {
            IWBLogUtilsExt.e(record, "加载离线jsbundle失败， with exception", e);
            if (onHttpListener != null) {
                response.errorCode = ERR_UNKNOWN;
                response.errorMsg = e.getMessage();
                onHttpListener.onHttpFinish(response);
            }
        }

    }

    /**
     * Reads one page file after the security check and answers through the listener when one is
     * present: insecurity, empty content and IOException each give an error response, otherwise a
     * 200 response carrying the bytes.
     */
    private void readLoadFile(QAPAppPageRecord record, File packageDir, String loadFileName, long startTime, String url,
                              WXResponse response, OnHttpListener onHttpListener) {
        String bundleContent;
        try {
            File targedFile = new File(packageDir, loadFileName);
            // Packages that QAPDebugger marks debuggable skip the security check, and their files
            // are read directly.
            boolean isUseDebug = QAPDebugger.getInstance().checkPackageIsDebuggable(record.getQAPApp().getSpaceId(), record.getQAPApp().getId());
            boolean isInsecurity = false;

            if (!isUseDebug) {
                // The check receives the page, package directory and target file; a false result
                // blocks reading the file.
                isInsecurity = !QAPPackageManager.getInstance().checkPageIsSecurity(record.getQAPAppPage(), packageDir, targedFile);
            } else {
                IWBLogUtilsExt.d(record, "加载离线jsbundle with isUseDebug true");
            }

            if (isInsecurity) {
                IWBLogUtilsExt.w(record, "加载离线jsbundle isInsecurity true");
                if (onHttpListener != null) {
                    response.errorCode = ERR_INSECURITY;
                    response.errorMsg = "Page insecurity!";
                    onHttpListener.onHttpFinish(response);
                }
            } else {
                bundleContent = FileUtils.readUtf8File(targedFile);
                Log.d("qap-app", "读取文件耗时: " + (System.currentTimeMillis() - startTime) + "ms, url:" + url);
                // An empty file is reported with the same ERR_FILE_NOT_FOUND code as a missing
                // one, distinguished only by the message "empty".
                if (TextUtils.isEmpty(bundleContent)) {
                    IWBLogUtilsExt.w(record, "加载离线jsbundle失败， bundleContent is empty");
                    if (onHttpListener != null) {
                        response.errorCode = ERR_FILE_NOT_FOUND;
                        response.errorMsg = "empty";
                        onHttpListener.onHttpFinish(response);
                    }
                } else {
                    if (onHttpListener != null) {
                        long spendTime = System.currentTimeMillis() - startTime;
                        // Mirrors the cache-hit response from loadFromServerOrCache;
                        // String.getBytes() encodes with the platform default charset.
                        response.extendParams.put("qapSpendTime", spendTime);
                        response.statusCode = "200";
                        response.originalData = bundleContent.getBytes();
                        response.extendParams.put("requestType", "qapApp");
                        response.extendParams.put("connectionType", "qapApp");
                        IWBLogUtilsExt.d(record, "加载离线jsbundle成功 was returned");
                        onHttpListener.onHttpFinish(response);
                    }
                }
            }
        } catch (IOException e) {
            IWBLogUtilsExt.e(record, "加载离线jsbundle失败， with exception", e);
            if (onHttpListener != null) {
                response.errorCode = ERR_UNKNOWN;
                response.errorMsg = e.getMessage();
                onHttpListener.onHttpFinish(response);
            }
        }
    }


    /**
     * Wraps the caller's listener for plain network requests: progress callbacks pass straight
     * through, and onHttpFinish reports a timing statistic and an outcome alarm before forwarding.
     */
    private class MyOnHttpListener implements OnHttpListener {
        private WXRequest wxRequest;

        private OnHttpListener onHttpListener;

        MyOnHttpListener(WXRequest wxRequest, OnHttpListener onHttpListener) {
            this.onHttpListener = onHttpListener;
            this.wxRequest = wxRequest;
        }

        @Override
        public void onHttpStart() {
            if (onHttpListener != null) {
                onHttpListener.onHttpStart();
            }
        }

        @Override
        public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
            if (onHttpListener != null) {
                onHttpListener.onHeadersReceived(statusCode, headers);
            }
        }

        @Override
        public void onHttpUploadProgress(int uploadProgress) {
            if (onHttpListener != null) {
                onHttpListener.onHttpUploadProgress(uploadProgress);
            }
        }

        @Override
        public void onHttpResponseProgress(int loadedLength) {
            if (onHttpListener != null) {
                onHttpListener.onHttpResponseProgress(loadedLength);
            }
        }

        @Override
        public void onHttpFinish(WXResponse response) {

            JSONObject arg = new JSONObject();
            JSONObject statistics = new JSONObject();
            JSONObject dimensionValues = new JSONObject();
            JSONObject measureValues = new JSONObject();
            // The record is looked up again by instance id at finish time; when none is found the
            // report carries only the URL.
            QAPAppPageRecord record = QAPSDKManager.getInstance().getPageRecord(wxRequest.instanceId);
            if (record != null) {
                QAPApp qapApp = record.getQAPApp();
                if (qapApp != null) {
                    dimensionValues.put("appKey", qapApp.getAppKey());
                    dimensionValues.put("qapAppVersion", qapApp.getVersionName());
                    arg.put("appKey", qapApp.getAppKey());
                    arg.put("qapAppVersion", qapApp.getVersionName());
                }
            }

            // The URL is reported without its query string, so requests differing only in
            // parameters share one dimension.
            String nakedValue = getNakedValue(wxRequest.url);
            arg.put("url", nakedValue);
            dimensionValues.put("url", nakedValue);
            // A timing statistic is sent only when the response carries actualNetworkTime as a
            // Long, whereas the alarm below is sent for every finished request.
            if (response != null && response.extendParams != null && (response.extendParams.get("actualNetworkTime") instanceof Long)) {
                long time = (Long) response.extendParams.get("actualNetworkTime");
                measureValues.put("time", time);
                statistics.put("dimensionValues", dimensionValues);
                statistics.put("measureValues", measureValues);

                QAPSDKManager.getInstance().getUserTrackAdapter().trackStat("qapfetch", "load", statistics);
            }

            JSONObject ret = new JSONObject();
            ret.put("arg", arg);

            // Classification order: a null response or status "-1" is a connection failure, a
            // numeric status is judged by the 200 to 299 range, then a non-empty errorCode is
            // used, and finally the raw status becomes the error code.
            if (response == null || "-1".equals(response.statusCode)) {
                ret.put("isSuccess", false);
                ret.put("errorCode", "-1");
                ret.put("errorMsg", "ERR_CONNECT_FAILED");
                if (response == null) {
                    IWBLogUtilsExt.w(record, "fetch请求失败， response is null");
                } else {
                    IWBLogUtilsExt.w(record, "fetch请求失败，statusCode is -1");
                }

            } else if (TextUtils.isDigitsOnly(response.statusCode)) {
                // e.g. "404" gives isSuccess false with errorCode "404" and the response's
                // errorMsg, while "200" gives isSuccess true with no error fields.
                int statusCode = Integer.parseInt(response.statusCode);
                if (statusCode < 200 || statusCode > 299) {
                    ret.put("isSuccess", false);
                    ret.put("errorCode", response.statusCode);
                    ret.put("errorMsg", response.errorMsg);
                    IWBLogUtilsExt.w(record, "fetch请求失败，with statusCode " + response.statusCode + " errorMsg:" + response.errorMsg);
                } else {
                    ret.put("isSuccess", true);
                    IWBLogUtilsExt.d(record, "fetch请求成功， with statusCode " + response.statusCode);

                }
            } else if (!TextUtils.isEmpty(response.errorCode)) {
                ret.put("isSuccess", false);
                ret.put("errorCode", response.errorCode);
                ret.put("errorMsg", response.errorMsg);
                IWBLogUtilsExt.w(record, "fetch请求失败， with errorCode " + response.errorCode);
            } else {
                IWBLogUtilsExt.w(record, "fetch请求失败， with statusCode " + response.statusCode);
                ret.put("isSuccess", false);
                ret.put("errorCode", response.statusCode);
                ret.put("errorMsg", response.errorMsg);
            }
            // After tracking, the caller receives the original response object unchanged, even
            // when it is null.
            QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qapfetch", "fetch", ret);
            if (onHttpListener != null) {
                onHttpListener.onHttpFinish(response);
            }
        }
    }
}
