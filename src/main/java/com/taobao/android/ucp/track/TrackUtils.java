/*
 * Decides whether UT tracking should upload, hands out IUcpTracker instances and sends a few
 * one-off events. needLog combines user-id sampling, the real-time upload switch and debug mode,
 * and gates the commit helpers and the plan upload. The from overloads return the shared no-op
 * EmptyTracer for null input, so callers never need a null check. upLoadPlan sends every
 * configured plan and the current user features to both UT and MTop. trackPerfWithStepName records
 * a timestamped Perf event.
 */
package com.taobao.android.ucp.track;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.config.BHRTaskConfigBase;
import com.taobao.android.behavir.context.BHRContext;
import com.taobao.android.behavir.event.BHREvent;
import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.behavir.util.UppUtils;
import com.taobao.android.behavir.util.UtUtils;
import com.taobao.android.behavir.util.Utils;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.status.GlobalBehaviX;
import com.taobao.android.behavix.utils.Debuggable;
import com.taobao.android.behavix.utils.GrayVersionUtils;
import com.taobao.android.testutils.DebugUtil;
import com.taobao.android.ucp.entity.plan.Plan;
import com.taobao.android.ucp.entity.plan.PlanWrapper;
import com.taobao.android.upp.UppProtocolImpl;
import com.taobao.tao.log.TLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * UT打点上传工具
 */

public class TrackUtils {

    public static final int MAX_SAMPLING = 100;
    public static final int MIN_SAMPLING = 0;

    /**
     * Caches the sampling decision for the user id. It stays null if the id could not be parsed,
     * so the parse is retried on later calls.
     */
    private static Boolean sShouldTrack;

    public static EmptyTracer sEmptyTracer = new EmptyTracer();

    @Deprecated
    public static void commit(BHRContext context) {
        try {
            if (context == null) {
                return;
            }
            // Commits when needLog holds, or when the task's config is absent or has debug logging
            // off.
            if (needLog() || !isTaskOpen(context, null)) {
                UppUtils.getTrack(context).commit();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Sampling of 0 or less never tracks, 100 (or a gray version) always tracks, and other rates
     * bucket the user id. For example, at rate 30 the id 12345 gives 12345 % 100 = 45, which is
     * not below 30, so no tracking. That bucket result is cached for the process, so a later rate
     * change between 1 and 99 does not re-evaluate it.
     */
    private static boolean isHitSimple() {
        int uppTrackSampling = BehaviXSwitch.MemorySwitch.getUppTrackSampling();
        if (uppTrackSampling <= MIN_SAMPLING) {
            return false;
        }
        if (GrayVersionUtils.isGrayVersion()) {
            uppTrackSampling = MAX_SAMPLING;
        }
        if (uppTrackSampling == MAX_SAMPLING) {
            return true;
        }
        // A missing user id fails sampling without caching, so tracking can start once the id
        // becomes known.
        if (TextUtils.isEmpty(GlobalBehaviX.userId)) {
            return false;
        }
        if (sShouldTrack == null) {
            try {
                sShouldTrack = (Long.parseLong(GlobalBehaviX.userId) % 100) < uppTrackSampling;
            } catch (Throwable e) {
                TLog.loge("UtUtils", "parse user id error.", e);
            }
        }
        return sShouldTrack != null && sShouldTrack;
    }

    private static boolean isTaskOpen(@Nullable BHRContext context, BHRTaskConfigBase config) {
        // The config is looked up from the context only when none was passed in, and a null result
        // counts as not open.
        if (context != null && config == null) {
            config = UppUtils.getConfig(context);
        }
        return config != null && config.enableDebugLog();
    }


    @NonNull
    public static IUcpTracker from(@Nullable BHRContext context) {
        if (context == null) {
            return sEmptyTracer;
        }
        // The context must be a ContextImpl, or the cast throws.
        return ((ContextImpl) context).getUcpTracker();
    }

    @NonNull
    public static IUcpTracker from(@Nullable IUcpTracker tracker) {
        if (tracker == null) {
            return sEmptyTracer;
        }
        return tracker;
    }

    @NonNull
    public static IUcpTracker from(@Nullable BHRTaskConfigBase config) {
        if (config == null) {
            return sEmptyTracer;
        }
        // Each call makes a new tracker with its own trace id and log list, so traces from
        // separate calls are never batched together.
        return new UcpTracker(config);
    }

    /**
     * @deprecated please use {@link IUcpTracker#commit()}
     */
    @Deprecated
    public static void commit(BHRContext context, IUcpTracker ucpTracker) {
        try {
            if (context == null) {
                return;
            }
            if (needLog() || !isTaskOpen(context, null)) {
                // When no tracker is given, the one held by the context is committed instead.
                if (ucpTracker == null) {
                    ucpTracker = UppUtils.getTrack(context);
                }
                ucpTracker.commit();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean needLog() {
        return isHitSimple() || Utils.isEnableRealTimeUtUpload() || Debuggable.isDebug();
    }

    /**
     * Every method discards its input, and the chainable ones return this same instance. The
     * shared sEmptyTracer can therefore be used in place of a real tracker without any effect.
     */
    public static class EmptyTracer implements IUcpTracker {
        private EmptyTracer() {
            // nothing
        }

        @Override
        public IUcpTracker addTrace(LogEntity logEntity) {
            return this;
        }

        @Override
        public IUcpTracker addTrace(TrackerCode errorCode, String group, String key, String errMsg) {
            return this;
        }

        @Override
        public IUcpTracker addTrace(TrackerCode errorCode, String group, String key, String errMsg, JSONObject content) {
            return this;
        }

        @Override
        public IUcpTracker addTrace(TrackerCode errcode, String group, String key, String errmsg, JSONObject content, JSONObject message) {
            return this;
        }

        @Override
        public IUcpTracker addTrace(TrackerCode errcode, String group, String key, String errmsg, BHREvent event, JSONObject content, JSONObject message) {
            return this;
        }

        @Override
        public IUcpTracker addGeneralContent(String k, Object v) {
            return this;
        }

        @Override
        public void commit() {
            // nothing
        }

        @Override
        @NonNull
        public IUcpTracker fork() {
            return this;
        }

        @Override
        public JSONObject getGeneralContent() {
            // A new empty object is returned on each call, so anything a caller writes into it is
            // lost.
            return new JSONObject(0);
        }

        @Override
        public String getTraceId() {
            return "";
        }
    }

    /**
     * 上传配置的plan到ut
     */
    public static void upLoadPlan(PlanWrapper planWrapper) {
        try {
            // The check runs before any plan is serialized, so unsampled sessions pay nothing. Any
            // failure during the upload is caught and only printed.
            if (!needLog()) {
                return;
            }
            upLoadPlanProxy(planWrapper);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void upLoadPlanProxy(PlanWrapper planWrapper) {
        // A null wrapper uploads an empty plans array rather than skipping the upload.
        Map<String, Plan> planMap = planWrapper == null ? Collections.emptyMap() : planWrapper.getPlanMap();

        JSONArray jsonArray = new JSONArray();
        JSONObject args = new JSONObject();

        Iterator<Map.Entry<String, Plan>> iterator = planMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Plan> entry = iterator.next();
            // Each plan's origin is serialized and parsed again, so the array holds a separate
            // copy of each plan.
            jsonArray.add(JSON.parse(entry.getValue().getOrigin().toJSONString()));
        }
        args.put("plans", jsonArray);

        JSONObject allArgs = new JSONObject();
        allArgs.put("page", "UCP");
        allArgs.put("arg1", "configUpload");
        allArgs.put("arg2", "plans");
        allArgs.put("args", args);

        try {
            // Both payloads are URL-encoded before sending. UT gets them with a "UCPData=" prefix,
            // and MTop gets the same encoded text without it.
            String plansCfg = URLEncoder.encode(args.toJSONString(), "UTF-8");
            String currentFeatures = URLEncoder.encode(UppProtocolImpl.getInstanceImpl().getUppStore().getUserFeaturesJson().toJSONString(), "UTF-8");
            UtUtils.commitEvent(TrackConstants.Group.UCP, UtUtils.getUppEventId(),
                    "configUpload","plans", "", "UCPData=" + plansCfg);

            UtUtils.commitEvent(TrackConstants.Group.UCP, UtUtils.getUppEventId(),
                    "configUpload","userFeatures", "", "UCPData=" + currentFeatures);

            DebugUtil.uploadTrackToMTop("configUpload","plans", "", plansCfg);

            DebugUtil.uploadTrackToMTop("configUpload", "userFeatures", "", currentFeatures);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Computed once when the class loads: "64" if the device reports any 64-bit ABI, otherwise
     * "32".
     */
    private static final String check64 = "device=" + (Build.SUPPORTED_64_BIT_ABIS.length > 0 ? "64" : "32");
    /**
     * Perf类型的埋点
     */
    public static void trackPerfWithStepName(String stepName) {
        // The wall-clock time in milliseconds at the call goes in as the event's third argument.
        UtUtils.commitEvent(TrackConstants.Group.UCP, UtUtils.getUppEventId(), "Perf",stepName, String.valueOf(System.currentTimeMillis()), check64);
    }
}
