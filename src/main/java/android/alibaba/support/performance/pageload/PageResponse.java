/*
 * Times one page load with System.nanoTime stamps taken at onPageLoadStart, network start and
 * finish, and onPageLoadFinished. From these it derives requestReadyTime, requestTime, renderTime
 * and loadTime in ms. The result goes out once as a "PageResponse" custom event through
 * BusinessTrackInterface. hasCommitPageData limits reporting to a single commit. hasStop and
 * PAGE_DATA_ON stop further stage recording. Destroying the page before it finishes reports a
 * bounce with the elapsed time. Callers that measure on their own report through
 * submitSelfStatisticPageData instead.
 */
package android.alibaba.support.performance.pageload;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.android.intl.device.NirvanaDevice;

import java.io.Serializable;
import java.util.HashMap;

public class PageResponse implements Serializable {

    private static final boolean DEBUG = false;
    private static final String STAGE_INIT = "Init";
    private static final String STAGE_START = "Start";
    private static final String STAGE_FINISH = "Finish";
    private static final String STAGE_NET_START = "NetStart";
    private static final String STAGE_NET_FINISH = "NetFinish";
    public final String pageName;
    public final String activityName;
    public final String pageLabel;
    /**
     * These four ms values are computed by onPageLoadFinished or preset by the longer
     * buildPagResponse overload.
     */
    long requestReadyTime;
    long requestTime;
    long renderTime;
    long loadTime;
    boolean isSuccess = true;
    /**
     * Milliseconds added on top of loadTime. It is kept non-negative by its setters.
     */
    private long hostReadyTime = 0;

    /**
     * Stays -1 until onPageLoadStart. A bounce commit is skipped while it is still -1.
     */
    public long pageStartTimestampNano = -1;
    String pageStage = STAGE_INIT;
    long networkDataStartTimestampNano = -1;
    long networkDataFinishTimestampNano = -1;
    String spmCnt;
    /**
     * A non-bounce automatic commit is dropped when loadTime is not positive or exceeds this many
     * ms.
     */
    private static final int LOAD_COST_TIME_THRESHOLD = 30000; // 30秒

    /**
     * 是否总开关, false表示不统计PageLoad
     */
    public static boolean PAGE_DATA_ON = true;

    private HashMap<String, String> extraDatas = null;

    private boolean hasStop = false;
    boolean hasCommitPageData = false;

    /**
     * 使用 buildPagResponse 代替
     */
    public PageResponse(final String pageName, final String activity, String pageLabel) {
        this.pageName = pageName;
        this.activityName = activity;
        this.pageLabel = pageLabel;
        // An empty page or activity name stops the instance from the start, so start, finish and
        // bounce recording never happen.
        hasStop = TextUtils.isEmpty(pageName) || TextUtils.isEmpty(activity);
    }


    public final static PageResponse buildPagResponse(final String pageName, final String activity, String pageLabel) {
        return new PageResponse(pageName, activity, pageLabel);
    }

    /**
     * Presets the timings. onPageLoadFinished would overwrite them, so they only survive when
     * reporting goes through submitSelfStatisticPageData.
     */
    public final static PageResponse buildPagResponse(final String pageName, final String activity, String pageLabel, long requestReadyTime, long requestTime, long renderTime, long loadTime) {
        PageResponse pageResponse = new PageResponse(pageName, activity, pageLabel);
        pageResponse.requestReadyTime = requestReadyTime;
        pageResponse.requestTime = requestTime;
        pageResponse.renderTime = renderTime;
        pageResponse.loadTime = loadTime;
        return pageResponse;
    }

    /**
     * 上报页面加载数据
     *
     * @param bounced
     */
    private void uploadData(boolean bounced, long loadCostTime, boolean isSuccess) {
        BusinessTrackInterface trackInterface = BusinessTrackInterface.getInstance();
        // If tracking is unavailable nothing is reported, although the page already counts as
        // committed.
        if (trackInterface == null) {
            return;
        }
        TrackMap trackMap = new TrackMap();
        trackMap.addMap("page", pageName);
        trackMap.addMap("activity", activityName);
        if (!TextUtils.isEmpty(pageLabel)) {
            trackMap.addMap("pageLabel", pageLabel);
        }
        trackMap.addMap("deviceRL", String.valueOf(NirvanaDevice.getDeviceRangeLevel()));
        trackMap.addMap("bounce", bounced ? "1" : "0");
        trackMap.addMap("loadStage", pageStage);
        if (spmCnt != null) {
            trackMap.addMap("spm_cnt", spmCnt);
        }
        trackMap.addMap("requestReadyTime", String.valueOf(requestReadyTime));
        trackMap.addMap("requestTime", String.valueOf(requestTime));
        trackMap.addMap("renderTime", String.valueOf(renderTime));
        // Both loadTime and displayTime carry loadCostTime. For a bounce that is the elapsed time,
        // not the loadTime field.
        trackMap.addMap("loadTime", String.valueOf(loadCostTime));
        trackMap.addMap("displayTime", String.valueOf(loadCostTime));
        trackMap.addMap("isSuccess", (isSuccess ? "1" : "0"));
        trackMap.addMap("hostReadyTime", String.valueOf(hostReadyTime));
        // Extras are added after all fixed keys.
        if (extraDatas != null) {
            trackMap.putAll(extraDatas);
        }
        trackInterface.onCustomEvent("PageResponse", trackMap);

    }

    public final void addExtraPageData(String key, String value) {
        // Extras added after a commit are discarded. Keys are required, but values may be null.
        if (hasCommitPageData) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        HashMap<String, String> tempExtraDatas = extraDatas;
        if (tempExtraDatas == null) {
            tempExtraDatas = new HashMap<>();
            extraDatas = tempExtraDatas;
        }
        tempExtraDatas.put(key, value);
    }

    /**
     * 提交PageLoad数据
     *
     * @param isBounced        是否跳出
     * @param isSelfStatistics 是否接入方自行上报
     */
    public final void commitPageData(boolean isBounced, boolean isSelfStatistics) {
        if (hasCommitPageData) {
            return;
        }

        // The flag is set before the early returns below, so a commit that is skipped still blocks
        // every later commit.
        hasCommitPageData = true;
        long loadCostTime = loadTime;
        boolean isSuccess = this.isSuccess;
        // Self-reported data is sent as is, without the bounce or threshold checks.
        if (isSelfStatistics) {
            uploadData(isBounced, loadCostTime, isSuccess);
        } else {
            if (isBounced) { // 已跳出
                if (pageStartTimestampNano == -1) { //未开始，不算跳出
                    return;
                }
                long currentNano = System.nanoTime();
                // Example: a start 4,500,000,000 ns earlier gives 4500 ms, and the commit is then
                // marked unsuccessful.
                loadCostTime = estimatedTimeToMillis(currentNano - pageStartTimestampNano);
                isSuccess = false;
            } else { // 没有跳出
                if (loadCostTime <= 0 || loadCostTime > LOAD_COST_TIME_THRESHOLD) {
                    return;
                }
            }

            uploadData(isBounced, loadCostTime, isSuccess);
        }


    }

    // 页面销毁时调用：
    public final void onPageDestroyed() {
        if (hasStop) {
            return;
        }

        // A destroy after the Finish stage, including one set by submitSelfStatisticPageData,
        // reports nothing.
        if (!STAGE_FINISH.equals(pageStage)) {
            boolean isBounced = true;
            commitPageData(isBounced, false);
        }

    }

    /**
     * 页面加载数据完毕统计
     */
    public final void onPageLoadFinished() {
        if (!isContinueToProccess()) {
            return;
        }
        // A second finish call is ignored.
        if (STAGE_FINISH.equals(pageStage)) {
            return;
        }
        setPageStage(STAGE_FINISH);
        long currentTimestampNano = System.nanoTime();
        // Example: start at 0, network start at 200 ms, network finish at 700 ms and now at 900 ms
        // give requestReadyTime 200, requestTime 500 and renderTime 200. loadTime is then 900, or
        // 1000 with a hostReadyTime of 100.
        if (networkDataStartTimestampNano != -1 && networkDataFinishTimestampNano != -1 && networkDataFinishTimestampNano >= networkDataStartTimestampNano) {
            renderTime = estimatedTimeToMillis(currentTimestampNano - networkDataFinishTimestampNano);
            requestTime = estimatedTimeToMillis(networkDataFinishTimestampNano - networkDataStartTimestampNano);
            requestReadyTime = estimatedTimeToMillis(networkDataStartTimestampNano - pageStartTimestampNano);
        } else {
            renderTime = requestTime = 0;
            requestReadyTime = estimatedTimeToMillis(currentTimestampNano - pageStartTimestampNano);
        }
        loadTime = renderTime + requestTime + requestReadyTime;
        // 加上宿主准备时间
        if (hostReadyTime > 0) {
            loadTime += hostReadyTime;
        }

        boolean isBounced = false;
        commitPageData(isBounced, false);

        networkDataStartTimestampNano = networkDataFinishTimestampNano = -1;

        // Stopping blocks any later stage or bounce recording.
        stop();
    }

    /**
     * 记录宿主准备时间，并停止自统计
     */
    public final void onPageLoadNestContentAndStopSelfStat() {
        if (hasStop) {
            return;
        }
        // Only measured when a start was recorded. Afterwards stop() also prevents the
        // destroy-time bounce, leaving submitSelfStatisticPageData as the only path that still
        // reports.
        if (pageStartTimestampNano > 0) {
            long currentNano = System.nanoTime();
            hostReadyTime = estimatedTimeToMillis(currentNano - pageStartTimestampNano);
            if (hostReadyTime <= 0) {
                hostReadyTime = 0;
            }
        }
        //页面数据不统计, 停止自统计
        stop();
    }

    /**
     * 页面开始加载
     */
    public final void onPageLoadStart() {
        if (hasStop) {
            return;
        }
        pageStartTimestampNano = System.nanoTime();
        setPageStage(STAGE_START);
    }

    /**
     * 页面加载网络请求完毕
     */
    public final void onPageNetworkDataLoadFinished(boolean isSuccess) {
        if (!isContinueToProccess()) {
            return;
        }
        setPageStage(STAGE_NET_FINISH);
        this.isSuccess = isSuccess;
        networkDataFinishTimestampNano = System.nanoTime();
    }

    /**
     * 页面加载网络请求开始
     */
    public final void onPageNetworkDataLoadStart() {
        if (!isContinueToProccess()) {
            return;
        }
        setPageStage(STAGE_NET_START);
        networkDataStartTimestampNano = System.nanoTime();
    }

    /**
     * 记录host的加载时间
     */
    public void setPageHost(String host, long ready) {
        // Overwrites any value measured by onPageLoadNestContentAndStopSelfStat. Negative values
        // become 0.
        hostReadyTime = ready;
        if (hostReadyTime < 0) {
            hostReadyTime = 0;
        }
    }

    /**
     * 自行提交数据
     *
     * @param isSuccess 是否成功加载
     * @param isBounced 是否跳出
     */
    public void submitSelfStatisticPageData(boolean isSuccess, boolean isBounced) {
        // Checks neither hasStop nor PAGE_DATA_ON, so it still reports after stop, unless an
        // earlier commit already happened.
        this.isSuccess = isSuccess;
        setPageStage(STAGE_FINISH);
        commitPageData(isBounced, true);
    }


    public long getHostReadyTime() {
        return (hostReadyTime >= 0) ? hostReadyTime : 0;
    }

    /**
     * Integer division truncates, so 1,999,999 ns becomes 1 ms. Non-positive intervals become 0.
     */
    public static final long estimatedTimeToMillis(long nanoTimeInterval) {
        if (nanoTimeInterval <= 0) {
            return 0;
        } else {
            return nanoTimeInterval / 1000000;
        }
    }

    public final void setPageStage(String stage) {
        pageStage = stage;
    }

    public final boolean isContinueToProccess() {
        return !hasCommitPageData && !hasStop && PAGE_DATA_ON;
    }

    public final void log(String message, boolean w) {
    }

    public final void setSpmCnt(String spm) {
        spmCnt = spm;
    }

    public final void stop() {
        hasStop = true;
    }


}
