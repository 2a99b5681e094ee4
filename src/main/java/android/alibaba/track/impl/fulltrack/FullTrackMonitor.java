/*
 * Tracks timed spans for callers that hold only a string map, so the map itself serves as the span
 * handle. start() opens a root span from the global Falco tracer, and asChildOf() opens a child
 * under the span recorded in a father map. Each writes the trace and span ids back into the
 * caller's map. Every later call rebuilds a SpanModel key from those two ids to find the live span
 * in sSpanModelMap and its TitanStage list in sStageMap. Stage timings and results are mirrored as
 * "ttft_" entries in the map, and finishing a span removes it from both maps. Calls on a map that
 * was never started, or was already finished, do nothing beyond a debug log.
 */
package android.alibaba.track.impl.fulltrack;

import android.alibaba.track.TrackModule;
import android.alibaba.track.base.fulltrack.FullTrackMonitorInterface;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.analysis.v3.FalcoAbilitySpan;
import com.taobao.analysis.v3.FalcoGlobalTracer;
import com.taobao.analysis.v3.FalcoSpan;
import com.taobao.analysis.v3.FalcoTracer;
import com.taobao.analysis.v3.Tracer;
import com.taobao.opentracing.api.Span;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FullTrackMonitor extends FullTrackMonitorInterface {

    private static final String TAG = "FullTrackMonitor";
    /**
     * Live spans keyed by their trace/span id pair. Entries are added by start() and asChildOf()
     * and removed by finishSpan().
     */
    private final Map<SpanModel, FalcoSpan> sSpanModelMap = new ConcurrentHashMap<>();
    /**
     * Local copy of each span's stages in the order they were started. The list is created lazily
     * by startStage() and dropped together with the span in finishSpan().
     */
    private final Map<SpanModel, List<TitanStage>> sStageMap = new ConcurrentHashMap<>();

    /**
     * Shared body of both finish() overloads. It ends the Falco span and writes finish time, cost,
     * result, code and optional message into the map, then forgets the span.
     */
    private void finishSpan(@NonNull Map<String, String> spanContext, boolean result, String resultCode, String resultMsg) {
        FalcoSpan currentSpan = getSpan(spanContext);
        if (currentSpan != null) {
            currentSpan.finish(resultCode);
            long finishTime = System.currentTimeMillis();
            String ttft_finishTime = String.valueOf(finishTime);
            spanContext.put("ttft_finishTime", ttft_finishTime);
            // Only start() writes ttft_startTime, so a child span from asChildOf() gets no
            // ttft_costTime unless the caller put that key in itself. For example, a start of
            // "1000" and a finish at 1500 give a ttft_costTime of "500".
            String ttft_startTime = spanContext.get("ttft_startTime");
            if (!TextUtils.isEmpty(ttft_startTime)) {
                try {
                    spanContext.put("ttft_costTime", String.valueOf(finishTime - Long.parseLong(ttft_startTime)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            spanContext.put("ttft_result", result ? "true" : "false");
            spanContext.put("ttft_resultCode", resultCode);
            if (!TextUtils.isEmpty(resultMsg)) {
                spanContext.put("ttft_resultMsg", resultMsg);
            }
            // The result keys stay in the map, but the span and its stages are removed, so any
            // further stage, tag or finish call with this map only logs.
            SpanModel spanModel = getSpanModel(spanContext);
            if (spanModel != null) {
                sSpanModelMap.remove(spanModel);
                sStageMap.remove(spanModel);
            }
        } else {
            if (TrackModule.DEBUG) Log.e(TAG, "finish: this spanContext not in track");
        }
    }

    /**
     * The two id keys written here are exactly what getSpanModel() reads later. ttft_operationName
     * receives the module value, the same as ttft_module.
     */
    private void flatMapBySpan(@NonNull Map<String, String> spanContext, FalcoSpan span) {
        spanContext.put("ttft_traceId", span.context().toTraceId());
        spanContext.put("ttft_spanId", span.context().toSpanId());
        spanContext.put("ttft_operationName", span.getModule());
        spanContext.put("ttft_module", span.getModule());
        spanContext.put("ttft_scene", span.getScene());
    }

    private FalcoSpan getSpan(@NonNull Map<String, String> spanContext) {
        SpanModel model = getSpanModel(spanContext);
        if (model == null) return null;
        return sSpanModelMap.get(model);
    }

    /**
     * Returns null when either id is missing or empty, so a fresh map never matches a tracked
     * span.
     */
    private SpanModel getSpanModel(@NonNull Map<String, String> spanContext) {
        String traceId = spanContext.get("ttft_traceId");
        String spanId = spanContext.get("ttft_spanId");
        if (TextUtils.isEmpty(traceId) || TextUtils.isEmpty(spanId)) {
            return null;
        }
        return new SpanModel(traceId, spanId);
    }

    /**
     * Linear scan that returns the first stage whose name equals stageName. TextUtils.equals lets
     * a null name match only a stage whose name is also null.
     */
    private TitanStage getTitanStage(@NonNull Map<String, String> spanContext, String stageName) {
        SpanModel spanModel = getSpanModel(spanContext);
        if (spanModel == null) return null;
        List<TitanStage> stageList = sStageMap.get(spanModel);
        if (stageList == null) return null;
        for (TitanStage stage : stageList) {
            if (TextUtils.equals(stageName, stage.name())) {
                return stage;
            }
        }
        return null;
    }

    private List<TitanStage> getTitanStages(@NonNull Map<String, String> spanContext) {
        SpanModel spanModel = getSpanModel(spanContext);
        if (spanModel == null) return null;
        return sStageMap.get(spanModel);
    }

    @Override
    public void init(Application application) {
        Tracer.getInstance().init();
    }

    @Override
    public void asChildOf(@NonNull Map<String, String> spanContext, @NonNull Map<String, String> fatherSpanContext, String operationName, String scene) {
        // With no global tracer nothing is created and spanContext is left unchanged.
        FalcoTracer falcoTracer = FalcoGlobalTracer.get();
        if (falcoTracer == null) {
            if (TrackModule.DEBUG) Log.e(TAG, "asChildOf: falcoTracer is null");
            return;
        }
        FalcoTracer.FalcoSpanBuilder builder = falcoTracer.buildSpan(operationName, scene);
        // The father must still be tracked. Otherwise the builder is discarded and the child map
        // gets no ids.
        FalcoSpan fatherSpan = getSpan(fatherSpanContext);
        if (fatherSpan != null) {
            FalcoAbilitySpan span = builder.asChildOf(fatherSpan).startAbilitySpan();
            SpanModel spanModel = new SpanModel(
                    span.context().toTraceId(),
                    span.context().toSpanId());
            if (!sSpanModelMap.containsKey(spanModel))
                sSpanModelMap.put(spanModel, span);
            // The child's ids overwrite any ids already in spanContext, so a map that was tracking
            // another span now points at this child.
            flatMapBySpan(spanContext, span);
        } else {
            if (TrackModule.DEBUG) Log.e(TAG, "asChildOf: this spanContext not in track");
        }
    }

    @Override
    public void start(@NonNull Map<String, String> spanContext, String operationName, String scene) {
        // A map that already resolves to a live span cannot be started again. Stages should be
        // added to it instead.
        FalcoSpan span = getSpan(spanContext);
        if (span != null) {
            if (TrackModule.DEBUG) Log.e(TAG, "this spanContext already has traceId, your can instead of startStage. currentSpan:" + span);
            return;
        }
        FalcoTracer falcoTracer = FalcoGlobalTracer.get();
        if (falcoTracer == null) {
            if (TrackModule.DEBUG) Log.e(TAG, "start: falcoTracer is null");
            return;
        }
        FalcoAbilitySpan abilitySpan = falcoTracer.buildSpan(operationName, scene).startAbilitySpan();
        String traceId = abilitySpan.context().toTraceId();
        String spanId = abilitySpan.context().toSpanId();
        // The start time is stored alongside the ids so that finishSpan() can derive
        // ttft_costTime.
        spanContext.put("ttft_startTime", String.valueOf(System.currentTimeMillis()));
        flatMapBySpan(spanContext, abilitySpan);
        SpanModel spanModel = new SpanModel(traceId, spanId);
        if (!sSpanModelMap.containsKey(spanModel))
            sSpanModelMap.put(spanModel, abilitySpan);
    }

    @Override
    public void startStage(@NonNull Map<String, String> spanContext, String stageName) {
        FalcoSpan span = getSpan(spanContext);
        if (span != null) {
            long startTime = System.currentTimeMillis();
            // The Falco stage is started before the duplicate check. A repeated stageName
            // therefore still reaches customStage(), while the local list keeps only its first
            // entry.
            span.customStage(stageName).start(startTime);
            TitanStage titanStage = getTitanStage(spanContext, stageName);
            if (titanStage == null) {
                titanStage = new TitanStage(stageName);
                titanStage.start(startTime);
                List<TitanStage> stageList = getTitanStages(spanContext);
                if (stageList == null) {
                    stageList = new ArrayList<>();
                }
                stageList.add(titanStage);
                SpanModel spanModel = getSpanModel(spanContext);
                // spanModel cannot be null here, because getSpan() has already resolved it from
                // the same map.
                sStageMap.put(spanModel, stageList);
                // The whole list is serialised again each time, so ttft_stages always shows every
                // stage of this span with its current timings.
                spanContext.put("ttft_stages", JSON.toJSONString(stageList));
            } else {
                if (TrackModule.DEBUG) Log.e(TAG, "startStage: this stage has started");
            }
        } else {
            if (TrackModule.DEBUG) Log.e(TAG, "startStage: this spanContext not in track");
        }
    }

    @Override
    public void finish(@NonNull Map<String, String> spanContext) {
        // Success path: result "true" with resultCode "succeed" and no message.
        finishSpan(spanContext, true, "succeed", null);
    }

    @Override
    public void finish(@NonNull Map<String, String> spanContext, String resultCode, String resultMsg) {
        // Failure path: result "false" with the caller's code and message.
        finishSpan(spanContext, false, resultCode, resultMsg);
    }

    @Override
    public void finishStage(@NonNull Map<String, String> spanContext, String stageName, String errorCode) {
        FalcoSpan span = getSpan(spanContext);
        if (span != null) {
            long finishTime = System.currentTimeMillis();
            span.customStage(stageName).finish(finishTime, errorCode);
            TitanStage titanStage = getTitanStage(spanContext, stageName);
            // For a stage never started through startStage(), the Falco stage is still finished,
            // but the local list and ttft_stages are left unchanged.
            if (titanStage != null) {
                titanStage.finish(finishTime, errorCode);
                spanContext.put("ttft_stages", JSON.toJSONString(getTitanStages(spanContext)));
            }
        } else {
            if (TrackModule.DEBUG) Log.e(TAG, "finishStage: this spanContext no in track");
        }
    }

    @Override
    public void finishStage(@NonNull Map<String, String> spanContext, String stageName) {
        FalcoSpan span = getSpan(spanContext);
        if (span != null) {
            long finishTime = System.currentTimeMillis();
            span.customStage(stageName).finish(finishTime);
            TitanStage titanStage = getTitanStage(spanContext, stageName);
            if (titanStage != null) {
                titanStage.finish(finishTime);
                spanContext.put("ttft_stages", JSON.toJSONString(getTitanStages(spanContext)));
            }
        } else {
            if (TrackModule.DEBUG) Log.e(TAG, "finishStage: this spanContext not in track");
        }
    }

    @Override
    public TAGS addTag(@NonNull Map<String, String> spanContext, String tagName, String tagContent) {
        Span span = getSpan(spanContext);
        if (span != null) {
            // Only this String overload also copies the tag into spanContext. The boolean and
            // Number overloads set it on the span alone.
            span.setTag(tagName, tagContent);
            spanContext.put(tagName, tagContent);
        }
        // A TAGSImpl is returned even for an untracked map, so chained calls stay valid and each
        // of them is a no-op.
        return new TAGSImpl(spanContext);
    }


    @Override
    public TAGS addTag(@NonNull Map<String, String> spanContext, String tagName, boolean tagContent) {
        Span span = getSpan(spanContext);
        if (span != null) {
            span.setTag(tagName, tagContent);
        }
        return new TAGSImpl(spanContext);
    }

    @Override
    public TAGS addTag(@NonNull Map<String, String> spanContext, String tagName, Number tagContent) {
        Span span = getSpan(spanContext);
        if (span != null) {
            span.setTag(tagName, tagContent);
        }
        return new TAGSImpl(spanContext);
    }

    /**
     * Chaining helper bound to one span map. Each addTag routes back through getInstance() with
     * the stored map and returns itself.
     */
    public static class TAGSImpl extends TAGS {

        Map<String, String> spanContext;

        public TAGSImpl(@NonNull Map<String, String> spanContext) {
            this.spanContext = spanContext;
        }

        @Override
        public TAGSImpl addTag(String tagName, String tagContent) {
            getInstance().addTag(spanContext, tagName, tagContent);
            return this;
        }

        @Override
        public TAGSImpl addTag(String tagName, boolean tagContent) {
            getInstance().addTag(spanContext, tagName, tagContent);
            return this;
        }

        @Override
        public TAGSImpl addTag(String tagName, Number tagContent) {
            getInstance().addTag(spanContext, tagName, tagContent);
            return this;
        }
    }
}
