/*
 * Measures how long each RecyclerView item stays visible and reports that time as an exposure
 * tracking event. onInstanceVisibleChanged receives maps from adapter index to visible view and
 * keeps an ExposureView with a start time for each visible index. When an index disappears or gets
 * a different view, submitExposure is called with the elapsed time. submitExposure reads the item
 * from the ItemAdapter data, chooses the exposure name and string parameters, and sends them with
 * the page name through BusinessTrackInterface.
 */
package com.alibaba.intl.android.metapage.event;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.metapage.ui.ItemAdapter;
import com.alibaba.intl.android.metapage.vo.ExposureInfo;
import com.alibaba.intl.android.metapage.vo.ItemInfo;
import com.alibaba.intl.android.metapage.vo.ModuleInfoKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExposureManager extends ListItemObserver<View> {

    private final String pageName;
    /**
     * Maps each adapter index currently counted as visible to its view and start time.
     */
    private final Map<Integer, ExposureManager.ExposureView> exposureViewMap = new HashMap<>();
    private final Map<String, Object> runtimeParams;

    public ExposureManager(RecyclerView rootView, String pageName, Map<String, Object> runtimeParams) {
        super(rootView, View.class);
        this.runtimeParams = runtimeParams;
        this.pageName = pageName;
    }

    private void submitExposure(int index, long displayTime) {
        ItemInfo itemInfo = null;
        ExposureInfo exposureInfo = null;
        Map<String, String> params = null;

        String exposureName = null;
        JSONObject traceArgs = null;
        // Any failure here, such as a different adapter type or an index out of range, is
        // swallowed. If the item lookup fails, itemInfo stays null and the method logs and
        // returns. If content has traceArgs but no exposureInfo, the chained call throws after
        // traceArgs was already set, so the traceArgs fallback below still runs.
        try {
            itemInfo = ((ItemAdapter) rootView.getAdapter()).getData().get(index);
            exposureInfo = itemInfo.getExposureInfo();

            if (exposureInfo == null) {
                traceArgs = itemInfo.getContent().getJSONObject("traceArgs");
                exposureInfo = itemInfo.getContent().getJSONObject("exposureInfo")
                        .toJavaObject(ExposureInfo.class);
            }


        } catch (Throwable e) {
            //异常先捕获
        }

        if (itemInfo == null) {
            Log.e(TAG, "exposureInfo invalid, page: " + pageName);
            return;
        }

        // autoExpoTrack defaults to true, so only an explicit false suppresses the event.
        if (!ModuleInfoKt.getBooleanProperty(itemInfo.getModuleInfo(), "autoExpoTrack", true)) {
            return;
        }

        // Declared exposureInfo wins over traceArgs. From traceArgs only string values are kept.
        // For example, {"exposureName":"x","a":"1","b":2} gives the name x and params
        // exposureName=x and a=1, while b is dropped.
        if (exposureInfo != null) {
            exposureName = exposureInfo.getName();
            params = exposureInfo.getParams();
        } else if (traceArgs != null) {
            //从 traceArgs 中取曝光名和字符串类型的埋点参数
            exposureName = traceArgs.getString("exposureName");
            params = new HashMap<>();
            for (Map.Entry<String, Object> objectEntry : traceArgs.entrySet()) {
                if (objectEntry.getValue() instanceof String) {
                    params.put(objectEntry.getKey(), (String) objectEntry.getValue());
                }
            }
        }

        // The item's trace args, combined with runtimeParams, form the base map, and the chosen
        // params are added after them.
        TrackMap trackMap = new TrackMap(itemInfo.getTraceArgs(runtimeParams));
        trackMap.addMapAll(params);
        // displayTime is the visible duration in milliseconds, sent as a string.
        BusinessTrackInterface.getInstance().onExpoUTCustomEvent(new UTPageTrackInfo(pageName),
                //如果没有设置exposureName 默认就是moduleId
                (exposureName == null ? itemInfo.getModuleInfo().getId() : exposureName),
                "1",
                String.valueOf(displayTime),
                trackMap);
    }

    @Override
    public void onInstanceVisibleChanged(Map<Integer, View> newList, Map<Integer, View> oldList) {
        super.onInstanceVisibleChanged(newList, oldList);
        /*
         * 通过前后可见的instance 判断曝光消失view
         * 老的列表存在的index, 新的列表不存在，认为是消失了
         */
        List<Integer> removedInstanceIndex = new ArrayList<>();
        // An index that is tracked but missing from the new list, or every index when newList is
        // null, is submitted. The indices to remove are collected first and removed afterwards,
        // because removing while iterating keySet would throw ConcurrentModificationException.
        for (int index : exposureViewMap.keySet()) {
            if (newList == null || !newList.containsKey(index)) {
                ExposureView exposureView = exposureViewMap.get(index);
                submitExposure(index, exposureView.getExposureTime());
                removedInstanceIndex.add(index);
            }
        }

        for (int index : removedInstanceIndex) {
            exposureViewMap.remove(index);
        }

        if (newList != null) {
            for (int index : newList.keySet()) {
                //同一位置换了新的view，先提交旧view的曝光
                if (exposureViewMap.containsKey(index) && exposureViewMap.get(index).target != newList.get(index)) {
                    ExposureView exposureView = exposureViewMap.get(index);
                    submitExposure(index, exposureView.getExposureTime());
                } else if (exposureViewMap.containsKey(index)) {
                    continue;
                }
                exposureViewMap.put(index, new ExposureView(newList.get(index)));
            }
        }
    }


    /**
     * The argument order differs from the constructor: page name first, then the RecyclerView.
     */
    public static ExposureManager build(String pageName, RecyclerView recyclerView, Map<String, Object> runtimeParams) {
        return new ExposureManager(recyclerView, pageName, runtimeParams);
    }

    /**
     * The timing uses elapsedRealtime, which is monotonic and unaffected by wall-clock changes.
     * getExposureTime returns milliseconds since this object was created.
     */
    public static class ExposureView {
        private final View target;
        private final long startTime;

        public ExposureView(View target) {
            this.target = target;
            this.startTime = SystemClock.elapsedRealtime();
        }

        public long getExposureTime() {
            return SystemClock.elapsedRealtime() - startTime;
        }
    }
}
