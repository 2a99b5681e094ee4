/*
 * Measures how long each stage of loading an image takes and reports one record per load to
 * AppMonitor. A memory-cache miss creates a RecordItem keyed by URL in a concurrent map. Each
 * start callback stamps a time on that item and the matching complete callback turns it into a
 * cost in milliseconds. A terminal event ends the load and calls commitRecord, which reports the
 * item and removes it from the map. Terminal events are a memory hit, an exact-size disk hit, a
 * failed connection, a finished scale or a finished decode. Callbacks for URLs not in the map do
 * nothing, and cancel drops a record without reporting it.
 */
package com.taobao.tao.imagepool;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import anetwork.channel.Response;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.phenix.intf.IImageFlowRecorder;
import com.taobao.tao.image.ImageStrategyConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageFlowRecorder implements IImageFlowRecorder {

    public static final String MONITOR_POINT = "ImageFlow";

    public static final String DIMENSION_DOMAIN = "domain";
    public static final String DIMENSION_ERROR = "error";
    public static final String DIMENSION_FORMAT = "format";
    public static final String DIMENSION_DATA_FROM = "dataFrom";

    public static final String MEASURE_SPEED = "speed";
    public static final String MEASURE_SIZE = "size";

    /**
     * Upper bound, in milliseconds, for each stage measure. The total-time measure gets twice
     * this, 60000.
     */
    public static final double MAX_MEASURE_RANGE = 30000;
    public static final String DIMENSION_BIZ_NAME = "bizName";
    public static final String MEASURE_CACHE_DISPATCH = "cacheDispatch";
    public static final String MEASURE_CACHE_LOOKUP = "cacheLookup";
    public static final String MEASURE_NET_DISPATCH = "netDispatch";
    public static final String MEASURE_SCALE_TIME = "scaleTime";
    public static final String MEASURE_CONNECT = "connect";
    public static final String MEASURE_DECODE = "decode";
    public static final String MEASURE_TOTAL_TIME = "totalTime";

    /**
     * 图片数据来源
     *
     */
    public enum DataFrom {
        /**
         * getValue is sent as the dataFrom dimension, for example a disk hit reports "2".
         */
        NETWORK(0), MEMORY(1),DISK_CACHE(2),CACHE_SCALE(3);
        int value;
        private DataFrom(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }
    }

    private static final String TAG = "ImageFlowRecorder";

    private String mModuleName;
    /**
     * Set by registerMonitor. commitRecord registers lazily on its first report if nothing
     * registered earlier.
     */
    private boolean mInited = false;

    /**
     * Holds at most one in-flight record per URL. A second miss for the same URL keeps the first
     * record, so overlapping loads share one set of timings.
     */
    private final Map<String, RecordItem> records = new ConcurrentHashMap<String, RecordItem>();

    static {
        ReportUtil.by(197334863);
        ReportUtil.by(-2006133270);
    }

    public ImageFlowRecorder(String moduleName){
        mModuleName = moduleName;
    }

    /**
     * 注册告警点，配置测量值的范围
     */
    public void registerMonitor(){
        // Declares the five dimensions and nine measures that commitRecord fills. The names here
        // and in commitRecord must match, or the values are not attached to the registered point.
        Log.d(TAG, "AppMonitor register start");
        DimensionSet dimensions = DimensionSet.create();
        dimensions.addDimension(DIMENSION_DOMAIN);
        dimensions.addDimension(DIMENSION_ERROR);
        dimensions.addDimension(DIMENSION_BIZ_NAME);
        dimensions.addDimension(DIMENSION_FORMAT);
        dimensions.addDimension(DIMENSION_DATA_FROM);

        MeasureSet measures = MeasureSet.create();
        Measure cacheDispatch = new Measure(MEASURE_CACHE_DISPATCH, 0d);
        Measure cacheLookup = new Measure(MEASURE_CACHE_LOOKUP, 0d);
        Measure netDispatch = new Measure(MEASURE_NET_DISPATCH, 0d);
        Measure scaleTime = new Measure(MEASURE_SCALE_TIME, 0d);
        Measure connect = new Measure(MEASURE_CONNECT, 0d);
        Measure decode = new Measure(MEASURE_DECODE, 0d);
        Measure totalTime = new Measure(MEASURE_TOTAL_TIME, 0d);

        cacheDispatch.setRange(0, MAX_MEASURE_RANGE);
        cacheLookup.setRange(0, MAX_MEASURE_RANGE);
        netDispatch.setRange(0, MAX_MEASURE_RANGE);
        scaleTime.setRange(0, MAX_MEASURE_RANGE);
        connect.setRange(0, MAX_MEASURE_RANGE);
        decode.setRange(0, MAX_MEASURE_RANGE);
        // Total time sums up to five stages, so it gets double the range.
        totalTime.setRange(0, MAX_MEASURE_RANGE * 2);

        measures.addMeasure(cacheDispatch);
        measures.addMeasure(cacheLookup);
        measures.addMeasure(netDispatch);
        measures.addMeasure(scaleTime);
        measures.addMeasure(connect);
        measures.addMeasure(decode);
        measures.addMeasure(new Measure(MEASURE_SIZE, 0d));
        measures.addMeasure(new Measure(MEASURE_SPEED, 0d));
        measures.addMeasure(totalTime);

        AppMonitor.register(mModuleName, MONITOR_POINT, measures, dimensions);
        mInited = true;
        Log.d(TAG, "AppMonitor register end");
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////  对外接口 /////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void recordMemoryLookup(boolean hitCache, String url, Object extraInfo) {
        // The item is always built, but it only enters the map on a miss. A hit is reported right
        // away and never stored.
        RecordItem item = new RecordItem(url);
        if(extraInfo != null && (extraInfo instanceof ImageStrategyConfig)){
            // When the caller passes its ImageStrategyConfig, the biz id becomes the bizName
            // dimension. Otherwise bizName is reported as "".
            item.mBizName = String.valueOf(((ImageStrategyConfig) extraInfo).getBizId());
        }
        if(hitCache){
            item.dataFrom = DataFrom.MEMORY;
            commitRecord(item, false);
        } else {
            if(!records.containsKey(url)){
                records.put(url, item);
                Log.d(TAG, "onCompleteLookupMem put the url into records: " + url);
            } else {
                Log.w(TAG, "onCompleteLookupMem the url already in records: " + url);
            }
        }
    }

    @Override
    public void startDispatchCache(String url) {
        long time = System.currentTimeMillis();
        RecordItem item = records.get(url);
        if(item != null){
            item.dispatchCacheStartTime = time;
            Log.d(TAG, "StartDispatchCache now: " + url);
        }
    }

    @Override
    public void completeDispatchCache(String url) {
        long time = System.currentTimeMillis();
        RecordItem item = records.get(url);
        if(item != null){
            // Difference of two wall-clock readings, cast to int. If the start callback never ran,
            // the start time is 0 and isInvalid later rejects the item.
            item.cacheDispatchCost = (int) (time - item.dispatchCacheStartTime);
            Log.d(TAG, "CompleteDispatchCache cost time " + item.cacheDispatchCost + "ms: " + url);
        }
    }

    @Override
    public void startLookupCache(String url) {
        long time = System.currentTimeMillis();
        RecordItem item = records.get(url);
        if(item != null){
            item.lookupCacheStartTime = time;
            Log.d(TAG, "StartLookupCache now: " + url);
        }
    }

    @Override
    public void completeDiskCacheLookup(DiskCacheResult result, String url) {
        long time = System.currentTimeMillis();
        RecordItem item = records.get(url);
        if(item != null ){
            item.cacheLookupCost = (int) (time - item.lookupCacheStartTime);
            Log.d(TAG, "CompleteLookupCache cost time " + item.cacheLookupCost + "ms: " + url);

            // An exact-size disk hit ends the load here. A larger cached copy is marked
            // CACHE_SCALE and reported after completeScale. Any other result leaves the item as
            // NETWORK and the flow goes on to the network.
            if(result == DiskCacheResult.EXACT_SIZE){
                item.dataFrom = DataFrom.DISK_CACHE;
                commitRecord(item, false);
            } else if(result == DiskCacheResult.HIGH_SIZE){
                item.dataFrom = DataFrom.CACHE_SCALE;
            }
        }
    }

    @Override
    public void startDispatchNet(String url) {
        long time = System.currentTimeMillis();
        RecordItem item = records.get(url);
        if(item != null){
            item.dispatchNetStartTime = time;
            Log.d(TAG, "StartDispatchNet now: " + url);
        }
    }

    @Override
    public void completeDispatchNet(String url) {
        long time = System.currentTimeMillis();
        RecordItem item = records.get(url);
        if(item != null){
            item.netDispatchCost = (int) (time - item.dispatchNetStartTime);
            Log.d(TAG, "CompleteDispatchNet cost time " + item.netDispatchCost + "ms: " + url);
        }
    }

    @Override
    public void startConnection(String url) {
        long time = System.currentTimeMillis();
        RecordItem item = records.get(url);
        if(item != null){
            item.connectionStartTime = time;
            Log.d(TAG, "StartConnection now: " + url);
        }
    }

    @Override
    public void completeConnection(Response response, String url) {
        long time = System.currentTimeMillis();
        RecordItem item = records.get(url);
        if(item != null){
            item.mConnectTime = (int) (time - item.connectionStartTime);
            // Success needs status 200 plus statistic data. Success only fills size and speed and
            // returns without reporting; the report comes after decode.
            if(response != null && response.getStatusCode() == 200 && response.getStatisticData() != null){
                item.mSize = response.getStatisticData().totalSize;
                if(item.mConnectTime > 0){
                    // Speed is integer size per millisecond, for example 150000 / 300 = 500. A 0
                    // ms connection leaves speed at 0 instead of dividing by zero.
                    item.speed = item.mSize / item.mConnectTime;
                }
                Log.d(TAG, "CompleteConnection speed " + item.speed + "KB/s cost " + item.mConnectTime + "ms: " + url);
                return;
            }

            // The checks run in order, so slowness wins. A null response after 25000 ms is
            // recorded as ERROR_CONNECT_TIMEOUT, not ERROR_NULL_RESPONSE.
            if(item.mConnectTime >= 20000){
                item.mErrorCode = RecordItem.ERROR_CONNECT_TIMEOUT;
            }else if(response == null){
                item.mErrorCode = RecordItem.ERROR_NULL_RESPONSE;
            }else if(response.getStatisticData() == null || (!TextUtils.isEmpty(response.getStatisticData().timeoutType) && response.getStatisticData().timeoutType.contains("NO_NET"))){
                item.mErrorCode = RecordItem.ERROR_NO_NETWORK;
            }else {
                item.mErrorCode = RecordItem.ERROR_NETWORK;
            }
            Log.w(TAG, "CompleteConnection result error "+ item.mErrorCode  + ": " + url);
            // Failures are reported without fireEvent, so connect time, size, speed, decode and
            // total are not sent for them.
            commitRecord(item, false);
        }
    }

    @Override
    public void startScale(String url) {
        long time = System.currentTimeMillis();
        RecordItem item = records.get(url);
        if(item != null){
            item.scaleStartTime = time;
            Log.d(TAG, "StartScale now: " + url);
        }
    }

    @Override
    public void completeScale(String url) {
        long time = System.currentTimeMillis();
        RecordItem item = records.get(url);
        if(item != null){
            item.scaleCost = (int) (time - item.scaleStartTime);
            Log.d(TAG, "CompleteScale cost time " + item.scaleCost + "ms: " + url);
            // Ends a CACHE_SCALE load. Since fireEvent is false, only the dispatch, lookup and
            // scale costs are reported.
            commitRecord(item, false);
        }
    }

    @Override
    public void startDecode(String url) {
        long time = System.currentTimeMillis();
        RecordItem item = records.get(url);
        if(item != null){
            item.decodeStartTime = time;
            Log.d(TAG, "StartDecode now: " + url);
        }
    }

    @Override
    public void completeDecode(boolean isSuccess, String url) {
        long time = System.currentTimeMillis();
        RecordItem item = records.get(url);
        if(item != null){
            if(!isSuccess){
                // A failed decode is still reported, with error code 10004 and the decode time
                // measured up to the failure.
                item.mErrorCode = RecordItem.ERROR_DECODE_FAILED;
                Log.w(TAG, "CompleteDecode result failed: " + url);
            }
            item.decodeCost = (int) (time - item.decodeStartTime);
            Log.d(TAG, "CompleteDecode cost time " + item.decodeCost + "ms: " + url);
            // The only path that sends the network and decode measures and the total time.
            commitRecord(item, true);
        }
    }

    @Override
    public void cancel(String url) {
        // Later callbacks for this URL find no item and do nothing until a new memory miss adds it
        // again.
        records.remove(url);
        Log.d(TAG, "Remove record(sizeNow "+ records.size() +") url: " + url);
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private synchronized void commitRecord(RecordItem item, boolean fireEvent){
        if(item == null) {
            return;
        }
        // On the main thread, or when isInvalid is true, nothing is sent. The item is still
        // removed below in both cases.
        if(Looper.myLooper() != Looper.getMainLooper() && !item.isInvalid()){
            if(!mInited){
                registerMonitor();
            }
            DimensionValueSet dimensionValues = DimensionValueSet.create();
            MeasureValueSet measureValues = MeasureValueSet.create();

            dimensionValues.setValue(DIMENSION_DOMAIN, extractDomain(item.url));
            dimensionValues.setValue(DIMENSION_ERROR, Integer.toString(item.mErrorCode));
            dimensionValues.setValue(DIMENSION_BIZ_NAME, item.mBizName == null ? "" : item.mBizName);
            dimensionValues.setValue(DIMENSION_FORMAT, extractFormat(item.url));
            // The numeric DataFrom value is sent as text, for example "1" for a memory hit.
            dimensionValues.setValue(DIMENSION_DATA_FROM, Integer.toString(item.dataFrom.getValue()));

            measureValues.setValue(MEASURE_CACHE_DISPATCH, item.cacheDispatchCost);
            measureValues.setValue(MEASURE_CACHE_LOOKUP, item.cacheLookupCost);
            measureValues.setValue(MEASURE_NET_DISPATCH, item.netDispatchCost);
            measureValues.setValue(MEASURE_SCALE_TIME, item.scaleCost);
            if (fireEvent) {
                measureValues.setValue(MEASURE_CONNECT, item.mConnectTime);
                measureValues.setValue(MEASURE_SPEED, item.speed);
                measureValues.setValue(MEASURE_SIZE, item.mSize);

                measureValues.setValue(MEASURE_DECODE, item.decodeCost);
                // Total excludes scaleCost. For example, 5 + 20 + 3 + 400 + 30 gives 458 ms.
                measureValues.setValue(MEASURE_TOTAL_TIME,  item.cacheDispatchCost + item.cacheLookupCost + item.netDispatchCost + item.mConnectTime + item.decodeCost);
            }

            AppMonitor.Stat.commit(mModuleName, MONITOR_POINT, dimensionValues, measureValues);
            Log.w(TAG, "CommitRecord complete: " + item.url);
        }
        // Memory-hit items were never put in the map. Removing by their URL could drop another
        // load's in-flight record for the same URL.
        if(item.dataFrom != DataFrom.MEMORY){
            records.remove(item.url);
        }
    }

    public static String extractFormat(String url){
        if(TextUtils.isEmpty(url)){
            return "";
        }
        int index = url.lastIndexOf('.');
        if(index < 0 || index + 1 == url.length()){
            return "";
        }
        String suffix = url.substring(++index);
        if(suffix.length() > 5){
            return "";
        }
        return suffix;
    }

    public static String extractDomain(String url){
        if(TextUtils.isEmpty(url)){
            return "";
        }
        int start;
        if(url.startsWith("//")){
            start = 2;
        } else {
            start = url.indexOf("://");
            start = start < 0 ? 0 : start + 3;
        }
        if(start >= url.length()){
            return "";
        }

        int end = url.indexOf('/', start);
        if(end < 0){
            end = url.length();
        }
        return url.substring(start, end);
    }

    /**
     * 记录单次记录的各个节点完成时间，耗时
     *
     */
    static class RecordItem {
        static final int ALL_OK = 0;
        static final int ERROR_NULL_RESPONSE = 10000;
        static final int ERROR_CONNECT_TIMEOUT = 10001;
        static final int ERROR_NO_NETWORK = 10002;
        static final int ERROR_NETWORK = 10003;
        static final int ERROR_DECODE_FAILED = 10004;
        String url;
        int mErrorCode = 0;
        String mBizName;
        DataFrom dataFrom = DataFrom.NETWORK;

        long dispatchCacheStartTime;
        long lookupCacheStartTime;
        long dispatchNetStartTime;
        long connectionStartTime;
        long decodeStartTime;
        long scaleStartTime;

        int cacheDispatchCost;
        int cacheLookupCost;
        int netDispatchCost;
        int mConnectTime;
        long speed;
        long mSize;
        int scaleCost;
        int decodeCost;

        static {
            ReportUtil.by(-187802727);
        }

        public RecordItem(String url) {
            super();
            this.url = url;
        }


        /**
         * True when a stage has a cost but its start time was never stamped. Such a cost would be
         * "now minus 0", truncated by the int cast, and would corrupt the averages.
         */
        public boolean isInvalid(){
            return ((cacheDispatchCost > 0 && dispatchCacheStartTime <= 0)
                    || (cacheLookupCost > 0 && lookupCacheStartTime <= 0)
                    || (netDispatchCost > 0 && dispatchNetStartTime <= 0)
                    || (mConnectTime > 0 && connectionStartTime <=0)
                    || (decodeCost > 0 && decodeStartTime <= 0)
                    || (scaleCost > 0 && scaleStartTime <= 0));
        }

    }
}
