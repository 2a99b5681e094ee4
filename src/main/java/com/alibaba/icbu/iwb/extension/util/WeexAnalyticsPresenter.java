/*
 * Collects page-load timestamps and string values for one Weex page in a per-instance map, then
 * sends them together as one custom tracking event. The record methods store a named key with
 * either the current fixed Unix time from WXUtils or a value the caller supplies. upload merges
 * the static mApmMap into the map, adds reuse flags, commits the event and clears mApmMap. For a
 * reused page, the first upload is the full track; later uploads skip mApmMap and start from a map
 * that holds only the page URL.
 */
package com.alibaba.icbu.iwb.extension.util;

import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WeexAnalyticsPresenter {
    /**
     * Page name and event name under which upload commits the whole map.
     */
    private final static String MONITOR_PAGENAME = "iwb_weexanalytics_track";
    private final static String MONITOR_COMMIT_NAME = "IWBWeexLaunch";

    public static final String PAGEURL = "pageUrl";
    public static final String PAGENAKEDURL = "pageNakedUrl";
    public static final String PLUGIN_KEY = "plugin_key";
    public static final String CACHE_TYPE = "cacheType";
    public static final String IS_CACHE = "isUseCache";
    public static final String CACHE_VERSION = "cacheVersion";

    public static final String ENTER_TIME_STAMP = "enterTimeStamp";
    public static final String VIEW_CREATED_TIME_STAMP = "viewCreatedTimeStamp";
    public static final String JS_FIRST_REQUEST_TIME_STAMP = "firstRequestTimeStamp";
    public static final String JS_DOWNLOAD_BEGIN_TIME_STAMP = "jsDownloadBeginTimeStamp";
    public static final String JS_BUNDLE_SIZE = "jsBundleSize";
    public static final String JS_DOWNLOAD_FINISH_TIME_STAMP = "jsDownloadFinishTimeStamp";
    public static final String JS_RUN_TIME_BEGAIN_TIME_STAMP = "jsRuntimeBeginTimeStamp";
    public static final String JS_SKELTON_TIME_STAMP = "skeltonTimeStamp";
    public static final String JS_FIRST_SCREEN_TIME_STAMP = "firstScreenTimeStamp";
    public static final String RENDER_SUCCESS_TIME_STAMP = "renderSuccessTimeStamp";
    public static final String USER_OPERATION_TIME_STAMP = "userOperationTimeStamp";

    public static final String LEAVE_PAGE = "exitPageTimeStamp";
    private static final String IS_DOWN_GRADE = "isDownGrade";

    public static final String BUNDLE_FAIL_MESSAGE = "bundleFailMessage";

    /**
     * 控制事件再什么状态下会被记录
     */
    private int isWeexAnalyticsPresenterRecordingState = 0b0;
    /**
     * Reuse mode changes upload: isAlive and isReused are reported, and the map is reset to just
     * the URL after each upload.
     */
    private boolean mIsReusePage;
    /**
     * Becomes true after the first upload; in reuse mode a later upload then discards mApmMap and
     * reports isReused as "true".
     */
    private boolean mFullTrackRecorded = false;

    /**
     * Keys are mostly the constants above and values are strings; writing a key again replaces it,
     * so the last recordPerformanceTime for a name wins.
     */
    private Map<String, String> mMap;
    /**
     * Static raw map shared by every instance; the next upload on any instance copies its entries
     * as strings and then sets it to null.
     */
    public static Map mApmMap;

    public WeexAnalyticsPresenter() {
        mMap = new HashMap<>();
    }

    public void setReuseMode(boolean isReuse) {
        mIsReusePage = isReuse;
    }

    public void setWeexAnalyticsPresenterRecordingState(int state) {
        isWeexAnalyticsPresenterRecordingState = state;
    }


    public void recordPerformanceTime(String name) {
        recordPerformanceTime(name, WXUtils.getFixUnixTime());
    }

    /**
     * The time is stored as its decimal string, e.g. 12345 becomes "12345".
     */
    public void recordPerformanceTime(String name, long timeStamp) {
        String performanceValue = String.valueOf(timeStamp);
        mMap.put(name, performanceValue);
    }

    public void recordPerformanceValue(String key, String value) {
        mMap.put(key, value);
    }

    /**
     * Entries in the given map overwrite existing keys of the same name.
     */
    public void recordPerformanceValue(Map<String, String> map) {
        mMap.putAll(map);
    }


    public void recordContainerCreate() {
        recordPerformanceTime(ENTER_TIME_STAMP);
    }

    public void recordRequestStart() {
        recordPerformanceTime(JS_DOWNLOAD_BEGIN_TIME_STAMP);
    }

    public void recordRequestFinish() {
        recordPerformanceTime(JS_DOWNLOAD_FINISH_TIME_STAMP);
    }

    public void recordViewCreated() {
        recordPerformanceTime(VIEW_CREATED_TIME_STAMP);
    }

    /**
     * render成功
     */
    public void recordRenderSuccess() {
        recordPerformanceTime(RENDER_SUCCESS_TIME_STAMP);
    }

    public void recordPageLeave() {
        recordPerformanceTime(LEAVE_PAGE);
    }

    public void upload() {
        // Guards the puts below against a null map.
        if (mMap == null) {
            mMap = new HashMap<>();
        }
        // A reused page that has already sent its full track drops the shared APM data rather than
        // attach it to a later upload.
        if (mIsReusePage && mFullTrackRecorded) {
            mApmMap = null;
        }

        // String.valueOf turns null keys or values into "null"; if copying throws, the trace is
        // printed and the upload goes on with whatever entries were already copied.
        try {
            if (mApmMap != null) {
                Set<Map.Entry> entrySet = mApmMap.entrySet();
                for (Map.Entry entry : entrySet) {
                    mMap.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isReused is added only in reuse mode: "false" on the first upload, "true" on every later
        // one.
        mMap.put("isAlive", String.valueOf(mIsReusePage));
        if (mIsReusePage) {
            mMap.put("isReused", String.valueOf(mFullTrackRecorded));
        }
        QnTrackUtil.commitCustomUTEvent(MONITOR_PAGENAME, MONITOR_COMMIT_NAME, 0L, mMap);
        // Clearing the shared map keeps the next upload, from this or any other instance, from
        // sending the same APM data again.
        mApmMap = null;
        mFullTrackRecorded = true;

        // a reused page keeps only its url for the next upload
        if (mIsReusePage) {
            String pageUrl = mMap.get(PAGEURL);
            mMap = new HashMap<>();
            // With no recorded URL the next upload starts from an empty map; a non-reused
            // presenter instead keeps every value for any further upload.
            if (pageUrl != null) {
                mMap.put(PAGEURL, pageUrl);
            }
        }

    }

}
