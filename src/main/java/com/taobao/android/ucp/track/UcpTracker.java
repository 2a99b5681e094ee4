/*
 * Collects LogEntity records for one task config under a trace id and uploads them as one
 * URL-encoded JSON batch to UT, and also to MTop when real-time debug is on. The field-based
 * addTrace overloads all funnel into the seven-argument one. It drops the record unless logging is
 * sampled in, merges in general content, builds the entity and passes it to addTrace(LogEntity).
 * That method commits at once unless the config batches uploads. An interrupt or error in a known
 * group also interrupts the task through TaskStateManager. fork makes child trackers whose trace
 * ids extend the parent's.
 */
package com.taobao.android.ucp.track;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.android.behavir.config.BHRTaskConfig;
import com.taobao.android.behavir.config.BHRTaskConfigBase;
import com.taobao.android.behavir.event.BHREvent;
import com.taobao.android.behavir.solution.TaskStateManager;
import com.taobao.android.behavir.util.UtUtils;
import com.taobao.android.behavir.util.Utils;
import com.taobao.android.behavix.utils.Debuggable;
import com.taobao.android.testutils.DebugUtil;
import com.taobao.android.ucp.preview.PreviewHandler;
import com.taobao.android.ucp.util.TimerUtil;
import com.taobao.tao.log.TLog;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class UcpTracker implements IUcpTracker, Serializable {
    private String traceId;
    private BHRTaskConfigBase config;
    /**
     * Adds and the snapshot in commit both lock on this list, so entries added during a commit
     * stay for the next one.
     */
    private List<LogEntity> logList = Collections.synchronizedList(new LinkedList<>());
    // 通用信息，会合入每条日志的 content
    private JSONObject mGeneralContent = null;
    /**
     * Counts forks, giving suffixes in order: a tracker with id 123 forks 123_0, then 123_1.
     */
    private int index;

    public UcpTracker(BHRTaskConfigBase task) {
        this.config = task;
        this.traceId = String.valueOf(TimerUtil.getCurMicroTimestamp());
    }

    @Override
    public IUcpTracker addGeneralContent(String k, Object v) {
        if (mGeneralContent == null) {
            mGeneralContent = new JSONObject();
        }
        mGeneralContent.put(k, v);
        return this;
    }

    @Override
    public IUcpTracker addTrace(@NonNull LogEntity logEntity) {
        logList.add(logEntity);
        // Interrupt and error records are uploaded at once even when batching, so they are not
        // lost if no later commit happens.
        if (Utils.isEnableRealTimeUtUpload() || !config.isBatchUpload() || logEntity.getErrCode() == TrackerCode.INTERRUPT.value() || logEntity.getErrCode() == TrackerCode.ERROR.value()) {
            commit();
        }
        return this;
    }

    @Override
    public void commit() {
        if(logList.isEmpty()){
            return;
        }
        // When there is no config, the method returns early and the list is not cleared, so
        // entries wait for a later commit.
        if(config == null){
            return;
        }
        // The list is cleared on every commit, whether or not anything was uploaded.
        List<LogEntity> entries;
        synchronized (logList) {
            entries = new ArrayList<>(logList);
            logList.clear();
        }
        String arg3 = "UCPData=" + URLEncoder.encode(
                JSON.toJSONString(
                        JSON.toJSON(entries)
                        , SerializerFeature.DisableCircularReferenceDetect
                )
        );
        String arg2 = getTraceId();
        String arg1 = config.getConfigName();

        // In real-time debug, the batch goes to UT and also, unencoded, to MTop. Otherwise it goes
        // to UT only when config sampling or needLog allows. It is written to TLog in every case.
        if (PreviewHandler.isEnableRealTimeUtDebug()) {
            UtUtils.commitEvent(TrackConstants.Group.UCP,UtUtils.getUppEventId(), "track", config.getConfigName(), getTraceId(), arg3);
            DebugUtil.uploadTrackToMTop("track", arg1, arg2, JSON.toJSONString( JSON.toJSON(entries), SerializerFeature.DisableCircularReferenceDetect));
        } else if (config.shouldUploadTrackSampling() || TrackUtils.needLog()) {
            UtUtils.commitEvent(TrackConstants.Group.UCP,UtUtils.getUppEventId(), "track", config.getConfigName(), getTraceId(), arg3);
        }

        TLog.loge(TrackConstants.Group.UCP, TrackConstants.Group.UCP, arg1, arg2, arg3);
    }

    @NonNull
    @Override
    public IUcpTracker fork() {
        UcpTracker ucpTracker = new UcpTracker(this.config);
        if (this.mGeneralContent != null) {
            // The general content is cloned so the child's additions don't leak into the parent.
            // The child's log list starts empty.
            ucpTracker.mGeneralContent = (JSONObject) this.mGeneralContent.clone();
        }
        ucpTracker.traceId = this.traceId + "_" + index;
        index++;
        return ucpTracker;
    }



    @Override
    public IUcpTracker addTrace(TrackerCode errcode, String group, String key, String errmsg
            , JSONObject content, JSONObject message) {
        return addTrace(errcode, group, key, errmsg, null, content, message);
    }

    public IUcpTracker addTrace(TrackerCode errcode, String group, String key, String errmsg
            , JSONObject content) {
        return addTrace(errcode, group, key, errmsg, content, null);
    }

    /**
     * Used only by simpleTracker. It takes the caller's trace id and the shared empty config
     * instead of a generated id.
     */
    private UcpTracker(String traceId) {
        this.traceId = traceId;
        this.config = BHRTaskConfig.EMPTY_CONFIG;
    }

    public static IUcpTracker simpleTracker(String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            // An empty trace id gives null rather than a tracker. Passing that result through
            // TrackUtils.from turns it into the no-op tracer.
            return null;
        }
        return new UcpTracker(traceId);
    }

    @Override
    public IUcpTracker addTrace(TrackerCode errcode, String group, String key, String errmsg
            , BHREvent event, JSONObject content, JSONObject message) {
        if(config == null){
            return this;
        }
        // The record is kept only if real-time debug is on, needLog holds, or the config's track
        // sampling allows it.
        if (!PreviewHandler.isEnableRealTimeUtDebug() && (!TrackUtils.needLog() && !config.shouldUploadTrackSampling())) {
            return this;
        }

        if (content == null) {
            content = new JSONObject(8);
        }
        // General content is written into the caller's own content object, not a copy, and
        // overwrites any keys it shares. configName is then set last.
        content.putAll(getGeneralContent());

        content.put("configName", config.getConfigName());
        if (Debuggable.isDebug()) {
            if (event != null) {
                // The caller's message is cloned before the event is added, so the passed object
                // is unchanged.
                if (message == null) {
                    message = new JSONObject(4);
                } else {
                    message = (JSONObject) message.clone();
                }
                message.put("event", event);
            }
        } else {
            // Outside debug builds, debug details are dropped entirely, even if the caller
            // supplied them.
            message = null;
        }
        addTrace(
                LogEntity.Builder.newInstance()
                        .setCode(errcode)
                        .setGroup(group)
                        .setName(key)
                        .setErrMsg(errmsg)
                        .setContent(content)
                        .setDebug(message)
                        .build()
        );
        // 中断或出错时（MatchTask 除外，且仅限已知分组）中断该任务
        if (errcode == TrackerCode.INTERRUPT || errcode == TrackerCode.ERROR){
            if (!TextUtils.equals(key, TrackConstants.Step.MatchTask) &&
                    TrackConstants.GROUPS_NAMES.contains(group)) {
                TaskStateManager.interruptTask(config);
            }
        }
        return this;
    }

    public IUcpTracker addTrace(TrackerCode errcode, String group, String key, String errmsg) {
        return addTrace(errcode, group, key, errmsg, null, null, null);
    }

    /**
     * When general content exists, the live object is returned, so changes made through it apply
     * to this tracker's later traces.
     */
    public JSONObject getGeneralContent() {
        if (mGeneralContent == null) {
            return new JSONObject(0);
        } else {
            return mGeneralContent;
        }
    }

    public String getTraceId() {
        return traceId;
    }
}
