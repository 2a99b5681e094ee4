/*
 * Keeps a locally cached set of plan config content in line with the plan config list that a
 * ConfigProvider supplies. On cold start it loads the cached JSON and broadcasts it as cache
 * content. On cold start and on resume it diffs that content against the current config. If the
 * diff has any change other than a delete, it schedules one delayed request through TaskProvider.
 * The response goes to dataProcess, which merges it, checks the merged result against the target
 * config, and then either writes the cache and notifies the listener or falls back to a
 * full-request retry. All collaborators are held weakly, and only the most recently scheduled
 * request runnable is tracked.
 */
package com.taobao.android.upp.syncconfig;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.taobao.android.behavir.util.UtUtils;
import com.taobao.android.upp.diff.DiffAlgorithmI;
import com.taobao.android.upp.diff.DiffUtils;
import com.taobao.android.upp.diff.Patch;
import com.taobao.android.upp.diff.delta.AbstractDelta;
import com.taobao.android.upp.diff.delta.DeltaType;
import com.taobao.android.upp.diff.exception.DiffException;
import com.taobao.android.upp.syncconfig.config.ConfigItem;
import com.taobao.android.upp.syncconfig.config.PlanConfig;
import com.taobao.android.upp.syncconfig.config.PlanConfigDiffAlgorithm;
import com.taobao.android.upp.syncconfig.config.RequestParamsException;
import com.taobao.android.upp.syncconfig.config.UPPRequestParamsUtils;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContent;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentUtils;
import com.taobao.android.upp.syncconfig.utils.FileTools;
import com.taobao.android.upp.syncconfig.utils.UppDebugUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;
import java.util.Random;

public final class UPPConfigManager {
    /**
     * Every retry waits this fixed 60,000 ms, whatever the plan config says.
     */
    private static final int DEFAULT_RETRY_REQUEST_DELAY_TIME = 1000 * 60;//1分钟
    /**
     * isAllowRetryRequest compares the counter with this limit using "<", so each request cycle
     * gets at most one retry.
     */
    private static final int DEFAULT_RETRY_REQUEST_DELAY_COUNT = 1;

    /**
     * Window of 600,000 ms used when the config's delay time is negative or cannot be converted.
     */
    private static final int DEFAULT_DELAY_TIME = 1000 * 60 * 10;//10分钟
    /**
     * getConfigPath appends the file name directly, with no separator, so this value must end with
     * one.
     */
    private String cacheDir;
    //控制重试次数
    private int currentRetryRequestCount;
    private static final String TAG = "UPPConfigManager";

    //当前已调度的请求任务
    private Runnable cacheRunnable;

    /**
     * Held weakly, so if the caller drops its provider, scheduled requests find it gone and skip
     * the network call.
     */
    WeakReference<RequestProvider> requestProviderRef;
    private WeakReference<TaskProvider> taskProviderRef;
    private WeakReference<ConfigProvider> configProviderRef;
    private WeakReference<UppConfigUpdateListener> uppConfigUpdateListenerRef;

    /**
     * The same algorithm serves both the incremental diffs and the full diff built in
     * retryRequestAll.
     */
    private DiffAlgorithmI diffAlgorithm = new PlanConfigDiffAlgorithm();
    /**
     * A null value means no usable local content, which makes getRequestType pick "all". It is set
     * from readCache, replaced only after a successful cache write, and cleared by
     * retryRequestAll.
     */
    private PlanConfigContent planConfigContent;

    private UPPConfigManager() {

    }

    /**
     * Pulls the latest config and diffs it against local content. It stops quietly if the provider
     * is gone or returns null. skipDelay is false, so a first request is spread randomly over the
     * config's delay window.
     */
    private synchronized void activeAcquirement() {
        UppDebugUtils.logD(TAG, "activeAcquirement 内部主动同步");
        PlanConfig config = null;
        if (!isNull(configProviderRef)) {
            config = configProviderRef.get().getConfig();
        }
        if (config == null) {
            return;
        }
        execute(config, false);
    }

    /**
     * Does nothing once the listener has been collected.
     */
    private void callbackConfigUpdateFailed(String type, String msg) {
        if (!isNull(uppConfigUpdateListenerRef)) {
            uppConfigUpdateListenerRef.get().error(type, msg);
        }
    }

    /**
     * Resets only the retry counter; it does not cancel any runnable that is already scheduled.
     */
    private void cancelRetryRequest() {
        UppDebugUtils.logD(TAG, "重置重试计数");
        currentRetryRequestCount = 0;
    }

    /**
     * Order matters here: the cache must be loaded before the broadcast so the listener receives
     * it (possibly null). activeAcquirement then diffs against that loaded content.
     */
    private synchronized void coldStart() {
        //读取缓存
        setPlanConfigContent(readCache());
        //缓存广播
        notifyConfigUpdate(UppConfigUpdateListener.UpdateType.cache, getPlanConfigContent());
        activeAcquirement();
    }

    /**
     * Picks the wait before a request. skipDelay gives 0, a retry gives the fixed 60,000 ms, and
     * otherwise the value is random in [0, window). For example, a window of 300,000 gives 0 to
     * 299,999 ms, and a window of 0 gives 0.
     */
    private long computerRequestTime(PlanConfig planConfig, boolean skipDelay, boolean isAllowRetry) {
        long delayTime = 0;
        if (skipDelay) {

        } else {
            if (isAllowRetry) {
                delayTime = getRetryRequestTime(planConfig);
            } else {
                long delayWindow = getPlanConfigDelayTime(planConfig);
                delayTime = delayWindow > 0 ? new Random().nextInt((int) delayWindow) : 0;
            }
        }
        return delayTime;
    }

    /**
     * Merges the current local content with the response (null on the delete-only path) using the
     * patch, then diffs the result against the target config. Only an empty, non-null patch counts
     * as consistent. A null diff, which means the diff failed, is treated like an inconsistency
     * and triggers a full retry.
     */
    final synchronized void dataProcess(PlanConfigContent planConfigContent, final InternalRequestParams internalRequestParams) {
        try {
            PlanConfigContent result = PlanConfigContentUtils.mergePlanConfigContent(getPlanConfigContent(), planConfigContent, InternalRequestParams.getPatch(internalRequestParams));
            Patch<ConfigItem> diff = diff(result, InternalRequestParams.getConfig2(internalRequestParams));
            if (diff != null && diff.isEmpty()) {
                //计划内容和请求三方状态一致, 更新本地配置
                writeCache(result);
                notifyConfigUpdate(UppConfigUpdateListener.UpdateType.network, result);
                //上报埋点
                UtUtils.commitUppEvent("UPP", "request_plan_finish", "success", null);
            } else {
                //触发重试
                retryRequestAll(internalRequestParams);
                //上报埋点
                UtUtils.commitUppEvent("UPP", "request_plan_finish", "consistency", null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            UppDebugUtils.logE(TAG, "dataProcess 异常, local:" + JSON.toJSONString(getPlanConfigContent())
                    + ", network:" + JSON.toJSONString(planConfigContent) + ", patch:" + JSON.toJSONString(InternalRequestParams.getPatch(internalRequestParams))
                    + "dataProcess 异常 :" + e.getMessage());
            UppDebugUtils.commitEvent("mergePlanConfigContent error", null);
            //触发重试
            //其他异常，全部重试
            retryRequestAll(internalRequestParams);
        }
    }

    /**
     * Returns null only when DiffUtils throws DiffException; the listener is told through
     * ERROR_TYPE_DIFF. If extraction fails, oldConfig stays null and is still passed on, just as
     * retryRequestAll passes null as the original list.
     */
    private Patch<ConfigItem> diff(PlanConfigContent planConfigContent, PlanConfig newConfig) {
        Patch<ConfigItem> diff = null;
        List<ConfigItem> oldConfig = null;
        try {
            oldConfig = PlanConfigContentUtils.extractConfigItem(planConfigContent);
        } catch (Throwable throwable) {
            UppDebugUtils.logE(TAG, "diff extractConfigItem 异常，异常内容:" + JSON.toJSONString(planConfigContent));
            callbackConfigUpdateFailed(UppConfigUpdateListener.ERROR_TYPE_DIFF, throwable.getMessage());
            throwable.printStackTrace();
        }
        List<ConfigItem> newConfigItem = null;
        // A null target config leaves the new list null as well.
        if (newConfig != null) {
            newConfigItem = newConfig.getPlanConfig();
        }
        try {
            diff = DiffUtils.diff(oldConfig, newConfigItem, diffAlgorithm);
        } catch (DiffException e) {
            UppDebugUtils.commitEvent("planConfigContent diff error", "");
            UppDebugUtils.logE(TAG, "planConfigContent diff error.  old: " + JSON.toJSONString(oldConfig) + ", new:" + JSON.toJSONString(newConfigItem));
            callbackConfigUpdateFailed(UppConfigUpdateListener.ERROR_TYPE_DIFF, e.getMessage());
            e.printStackTrace();
        }
        return diff;
    }

    /**
     * With no change, or a failed diff, nothing happens. If every delta is a DELETE, no request is
     * sent: dataProcess runs at once with null content so the merge applies the patch locally.
     * Otherwise the deltas are encoded into request params and scheduled. For example, deltas
     * [DELETE, INSERT] do need a request.
     */
    private void execute(PlanConfig newConfig, boolean skipDelay) {
        Patch<ConfigItem> patch = diff(getPlanConfigContent(), newConfig);
        if (isChange(patch)) {
            UppDebugUtils.logD(TAG, "execute 配置变化");
            if (isNeedRequest(patch)) {
                UppDebugUtils.logD(TAG, "execute 需要请求配置内容");
                try {
                    String diffParams = UPPRequestParamsUtils.getRequestParams(patch.getDeltas());
                    RequestParams requestParams = new RequestParams();
                    // Asks for "diff" only when local content exists; otherwise asks for "all".
                    requestParams.requestType = getRequestType();
                    requestParams.diffParams = diffParams;
                    // The config's version is sent as publishId.
                    requestParams.publishId = newConfig.getVersion();
                    InternalRequestParams internalRequestParams = new InternalRequestParams(requestParams, patch, newConfig, skipDelay);
                    requestDelta(internalRequestParams);
                } catch (RequestParamsException e) {
                    UppDebugUtils.logE(TAG, "execute 请求参数生成异常" + e.getMessage());
                    if (!isNull(uppConfigUpdateListenerRef)) {
                        uppConfigUpdateListenerRef.get().error(UppConfigUpdateListener.ERROR_TYPE_CREATE_REQUEST_PARAMS, e.getMessage());
                    }
                    e.printStackTrace();
                }
            } else {
                UppDebugUtils.logD(TAG, "execute 配置更新，只存在删除的情况，不发起请求");
                InternalRequestParams internalRequestParams = new InternalRequestParams(null, patch, newConfig, skipDelay);
                dataProcess(null, internalRequestParams);
            }
        } else {
            UppDebugUtils.logD(TAG, "execute 配置未变化");
        }
    }

    private long getClockUptimeMillis() {
        return SystemClock.uptimeMillis();
    }

    /**
     * For example, a cacheDir of "/data/upp/" gives "/data/upp/configContent.json".
     */
    private String getConfigPath() {
        return cacheDir + "configContent.json";
    }

    /**
     * Returns the uptime captured by the field initializer when this instance was built.
     */
    private long getInitTime() {
        return initTime;
    }

    private PlanConfigContent getPlanConfigContent() {
        return planConfigContent;
    }

    /**
     * Reads the config's delay time in milliseconds through Long.valueOf. A negative value keeps
     * the 600,000 ms default, for example -5 becomes 600,000. Any failure, including a null
     * config, also keeps the default and reports an event.
     */
    private long getPlanConfigDelayTime(PlanConfig config) {
        long delayTime = DEFAULT_DELAY_TIME;
        try {
            long tempDelayTime = Long.valueOf(config.getDelayTime());
            if (tempDelayTime >= 0) {
                delayTime = tempDelayTime;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            UppDebugUtils.logE(TAG, "getPlanConfigDelayTime error" + throwable.getMessage());
            UppDebugUtils.commitEvent("delayTime exception", "planConfig : " + JSON.toJSONString(config));
        }
        return delayTime;
    }

    /**
     * "all" asks for every item because nothing is cached; "diff" sends only the changes.
     */
    private RequestParams.RequestType getRequestType() {
        return getPlanConfigContent() == null ? RequestParams.RequestType.all : RequestParams.RequestType.diff;
    }

    /**
     * Field initializers run during construction, so this holds the uptime at build time.
     */
    private long initTime = getClockUptimeMillis();
    /**
     * Uses SystemClock uptime, which stops during deep sleep; it is set just before each request
     * is sent.
     */
    private long lastRequestTime;

    private long getRequestUpdateTime() {
        return lastRequestTime;
    }

    /**
     * Ignores the config and always returns the fixed retry delay.
     */
    private long getRetryRequestTime(PlanConfig planConfig) {
        return DEFAULT_RETRY_REQUEST_DELAY_TIME;
    }


    /**
     * Always returns true, so isAllowRetryRequest decides by the counter alone.
     */
    private boolean hasNetWork() {
        return true;
    }

    /**
     * With a limit of 1, the first retry passes (0 < 1), and once the counter reaches 1 no further
     * retry is allowed until requestDelta resets it.
     */
    private boolean isAllowRetryRequest() {
        if (!hasNetWork()) {
            currentRetryRequestCount = 0;
            return false;
        }
        return currentRetryRequestCount < DEFAULT_RETRY_REQUEST_DELAY_COUNT;
    }

    /**
     * A null patch, meaning the diff failed, counts as no change.
     */
    private boolean isChange(Patch<ConfigItem> patch) {
        return patch != null && !patch.isEmpty();
    }

    private boolean isEmptyCollection(Collection<PlanConfigContentItem> collection) {
        if (collection == null) {
            return true;
        }
        return collection.isEmpty();
    }

    /**
     * Returns true as soon as any delta is an insert or change; deletes alone can be applied
     * locally.
     */
    private boolean isNeedRequest(Patch<ConfigItem> patch) {
        if (patch == null || patch.isEmpty()) {
            return false;
        }
        List<AbstractDelta<ConfigItem>> deltas = patch.getDeltas();
        for (AbstractDelta<ConfigItem> delta : deltas) {
            if (delta.getType() != DeltaType.DELETE) {
                return true;
            }
        }
        return false;
    }

    final boolean isNull(WeakReference weakReference) {
        return weakReference == null || weakReference.get() == null;
    }

    /**
     * Once the listener has been collected, neither the callback nor the events fire. A null or
     * empty plan list is reported after the callback.
     */
    private void notifyConfigUpdate(UppConfigUpdateListener.UpdateType type, PlanConfigContent content) {
        if (!isNull(uppConfigUpdateListenerRef)) {
            uppConfigUpdateListenerRef.get().configUpdate(type, content);
            UppDebugUtils.commitEvent("ConfigUpdate success", type.toString());
            if (content == null || isEmptyCollection(content.getPlans())) {
                UtUtils.commitUppEvent("UPP", "plan_cache_null", null, null);
            }
        }
    }

    /**
     * Cancels the previously tracked runnable before posting this one, so at most one request
     * waits at a time. If the task provider is gone, the runnable is dropped and the tracked one
     * is left as it was.
     */
    private void postDelayRunnable(Runnable runnable, long delayTime) {
        if (runnable != null && !isNull(taskProviderRef)) {
            TaskProvider taskProvider = taskProviderRef.get();
            if (cacheRunnable != null) {
                //去除上一条请求
                taskProvider.removeRunnable(cacheRunnable);
            }
            //调度当前runnable
            taskProvider.postDelayRunnable(runnable, delayTime);
            //记录当前runnable
            cacheRunnable = runnable;
        }
    }

    /**
     * Clears the field only for the same runnable, so an older runnable that finishes cannot clear
     * a newer one. The anonymous Runnable does not override equals, so this is an identity check.
     */
    final void removeCurrentRunnable(Runnable runnable) {
        if (runnable != null && runnable.equals(cacheRunnable)) {
            cacheRunnable = null;
        }
    }
    /**
     * A missing, empty or unparsable file yields null. Errors are logged and not thrown, so a cold
     * start without a cache proceeds as a full request.
     */
    private PlanConfigContent readCache() {
        File file = new File(getConfigPath());
        PlanConfigContent result = null;
        if (file.exists()) {
            try {
                byte[] data = FileTools.readFile(file);
                if (data != null && data.length > 0) {
                    result = JSON.parseObject(data, PlanConfigContent.class);
                }
            } catch (Throwable throwable) {
                UppDebugUtils.logE(TAG, "readCache， Fail to load content utils data. " + throwable.getMessage());
            }
        }
        return result;
    }

    /**
     * Entry point for a new cycle: the retry counter is reset, then a non-retry delay is used.
     */
    private void requestDelta(InternalRequestParams requestParams) {
        cancelRetryRequest();
        requestDelta(requestParams, false);
    }

    /**
     * Schedules the request. The request provider is looked up only when the runnable runs.
     * Success goes to dataProcess; failure retries unless the code or message signals a traffic
     * limit.
     */
    private void requestDelta(final InternalRequestParams internalRequestParams, boolean isRetry) {
        //首次在配置的延迟时间内随机触发，重试间隔1分钟
        long requestDelay = computerRequestTime(InternalRequestParams.getConfig2(internalRequestParams), InternalRequestParams.isSkipDelay(internalRequestParams), isRetry);
        UppDebugUtils.logD(TAG, "requestDelta delayTime : " + requestDelay);
        UppDebugUtils.commitEvent("requestDelta delayTime : " + requestDelay, null);
        //上报埋点
        UtUtils.commitUppEvent("UPP", "request_plan_delay", String.valueOf(requestDelay), null);
        postDelayRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isNull(requestProviderRef)) {
                        updateLastRequestTime();
                        RequestProvider requestProvider = requestProviderRef.get();
                        requestProvider.notifyRequest(InternalRequestParams.getRequestParams(internalRequestParams), new RequestCallback() {
                            @Override
                            public void failed(String code, String msg) {
                                // The code "FAIL_SYS_TRAFFIC_LIMIT", the code "SENTINEL" or the
                                // message "sentinel" suppresses the retry. Either way, the finish
                                // event carries the message.
                                if (!UPPConfigManager.A_SERVER_FAIL_SYS_TRAFFIC_LIMIT.equals(code) && !UPPConfigManager.REQUEST_LIMIT_OUT_CODE.equals(code)
                                        && !UPPConfigManager.REQUEST_LIMIT_OUT_MSG.equals(msg)) {
                                    UppDebugUtils.logE(TAG, "请求失败");
                                    //触发重试
                                    retryRequest(internalRequestParams);
                                } else {
                                    UppDebugUtils.logE(TAG, "网络限流， 不触发请求重试！");
                                    UppDebugUtils.commitEvent("requestDelta request limit", "");
                                }
                                UtUtils.commitUppEvent("UPP", "request_plan_finish", msg, null);
                            }

                            @Override
                            public void success(PlanConfigContent content) {
                                //处理数据
                                dataProcess(content, internalRequestParams);
                            }
                        });
                    }
                } catch (Throwable e) {
                    try {
                        UppDebugUtils.commitEvent("runnable TimerTask error", null);
                        UppDebugUtils.logE(TAG, "runnable TimerTask error" + e.getMessage());
                    } catch (Throwable throwable) {
                        // Reached only if logging itself fails, in which case that error
                        // propagates out of run.
                        throw throwable;
                    }
                } finally {
                    //清除该缓存
                    removeCurrentRunnable(this);
                }

            }
        }, requestDelay);
    }

    /**
     * Synchronized with dataProcess and the other entry points because it updates the shared
     * counter. skipDelay is forced to false because computerRequestTime checks it first and would
     * otherwise skip the 60-second retry wait.
     */
    final synchronized void retryRequest(InternalRequestParams internalRequestParams) {
        if (isAllowRetryRequest()) {
            currentRetryRequestCount++;
            UppDebugUtils.commitEvent("retryRequest", String.valueOf(currentRetryRequestCount));
            UppDebugUtils.logD(TAG, "retryRequest 请求重试~~~~~~~~~当前次数：" + currentRetryRequestCount);
            InternalRequestParams.setSkipDelay(internalRequestParams, false);
            requestDelta(internalRequestParams, true);
        } else {
            UppDebugUtils.logD(TAG, "retryRequest 重试结束！");
        }
    }

    /**
     * Falls back to requesting everything. It clears local content so the merge starts empty, and
     * diffs a null original against the full config so every item becomes a delta. Errors, such as
     * a null target config, are only logged.
     */
    private void retryRequestAll(InternalRequestParams internalRequestParams) {
        try {
            UppDebugUtils.commitEvent("retryRequestAll", "");
            // The copy is shallow and shares the same RequestParams, so the fields rewritten below
            // also change what the original refers to.
            InternalRequestParams result = InternalRequestParams.copyOf(internalRequestParams);
            setPlanConfigContent(null);
            Patch diff = DiffUtils.diff(null, InternalRequestParams.getConfig2(result).getPlanConfig(), diffAlgorithm);
            String diffParams = UPPRequestParamsUtils.getRequestParams(diff.getDeltas());
            InternalRequestParams.setPatch(result, diff);
            // On the delete-only path there are no request params, so only the patch is replaced.
            if (InternalRequestParams.getRequestParams(result) != null) {
                InternalRequestParams.getRequestParams(result).diffParams = diffParams;
                InternalRequestParams.getRequestParams(result).requestType = RequestParams.RequestType.all;
            }
            retryRequest(result);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            UppDebugUtils.logE(TAG, "retryRequestAll error." + throwable.getMessage());
        }
    }

    private void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    private void setConfigProvider(ConfigProvider configProvider) {
        // Each setter wraps its value in a fresh WeakReference; Build.construct is what calls
        // them.
        this.configProviderRef = new WeakReference<>(configProvider);
    }

    private void setPlanConfigContent(PlanConfigContent planConfigContent) {
        this.planConfigContent = planConfigContent;
    }

    private void setRequestProvider(RequestProvider requestProvider) {
        this.requestProviderRef = new WeakReference<>(requestProvider);
    }

    private void setTaskProvider(TaskProvider taskProvider) {
        this.taskProviderRef = new WeakReference<>(taskProvider);
    }

    private void setUppConfigUpdateListener(UppConfigUpdateListener uppConfigUpdateListener) {
        this.uppConfigUpdateListenerRef = new WeakReference<>(uppConfigUpdateListener);
    }

    /**
     * Null is ignored. The in-memory content changes only after the file write succeeds, so a
     * failed write leaves the previous content in place.
     */
    private void writeCache(PlanConfigContent result) {
        //触发文件写入
        UppDebugUtils.logD(TAG, "readCache， writeCache");
        if (result != null) {
            byte[] data = JSON.toJSONBytes(result);
            if (FileTools.writeFile(getConfigPath(), data)) {
                setPlanConfigContent(result);
            } else {
                UppDebugUtils.commitEvent("write cache error", "");
            }
        }
    }

    final void updateLastRequestTime() {
        this.lastRequestTime = getClockUptimeMillis();
    }

    /**
     * UPP依赖外部参与同步的数据
     */
    public interface RequestProvider {
        /**
         * 触发配置请求
         */
        void notifyRequest(RequestParams params, RequestCallback cb);
    }

    /**
     * UPP依赖外部参与同步的数据
     */
    public interface TaskProvider {
        /**
         * Expected to run the task after delayTime milliseconds; postDelayRunnable in the manager
         * relies on this.
         */
        void postDelayRunnable(Runnable task, long delayTime);

        /**
         * Used to cancel the previously scheduled request before a new one is posted.
         */
        void removeRunnable(Runnable runnable);

        void postRunnable(Runnable runnable);
    }

    /**
     * UPP依赖外部参与同步的数据
     */
    public interface ConfigProvider {
        /**
         * May return null, in which case the sync is skipped.
         */
        PlanConfig getConfig();
    }

    public interface UppConfigUpdateListener {
        /**
         * 获取到最新的配置
         *
         * @param content 计划配置
         */
        void configUpdate(UpdateType updateType, PlanConfigContent content);

        /**
         * type is one of the ERROR_TYPE constants declared below.
         */
        void error(String type, String msg);

        /**
         * "cache" is used for the cold-start broadcast and "network" after a merge that matches
         * the target config.
         */
        public enum UpdateType {
            cache,
            network;
        }

        public static final String ERROR_TYPE_CREATE_REQUEST_PARAMS = "createRequestParams";
        public static final String ERROR_TYPE_DIFF = "syncConfig";
    }

    public static class RequestParams {
        /**
         * Filled from the encoded deltas; for a full retry it covers every config item.
         */
        public String diffParams = "";
        public String publishId = "";
        public RequestType requestType;

        /**
         * "all" is used when nothing is cached locally or during a full retry; "diff" is used
         * otherwise.
         */
        public static enum RequestType {
            all,
            diff;
        }
    }

    /**
     * 回调只返回事件结果, 实际结果通过 {@link UPPConfigManager.UppConfigUpdateListener} 返回
     */
    public static interface RequestCallback {
        void failed(String code, String msg);

        void success(PlanConfigContent content);
    }

    /**
     * May be null before a cache has loaded or after retryRequestAll has cleared it.
     */
    public PlanConfigContent getCurrentPlanConfigContent(){
        return getPlanConfigContent();
    }

    /**
     * Should be called once at startup, before onResume, so the cache is loaded and broadcast
     * first.
     */
    public void onColdStart() {
        coldStart();
    }

    /**
     * Starts only a diff and possible request; it does not reload the cache.
     */
    public void onResume() {
        activeAcquirement();
    }

    /**
     * Collects the five collaborators. None of them is checked until create.
     */
    public static class Build {
        private ConfigProvider configProvider;
        private UppConfigUpdateListener uppConfigUpdateListener;
        private String cacheDir;
        private RequestProvider requestProvider;
        private TaskProvider taskProvider;

        public Build() {

        }

        //检测必须字段是否存在
        private void checkMustItem() {
            // Any missing setting makes create throw IllegalArgumentException.
            if (uppConfigUpdateListener == null
                    || configProvider == null
                    || requestProvider == null
                    || cacheDir == null
                    || taskProvider == null) {
                throw new IllegalArgumentException("build设置项不允许为空");
            }
        }

        private void construct(UPPConfigManager uppConfigManager) {
            uppConfigManager.setUppConfigUpdateListener(uppConfigUpdateListener);
            uppConfigManager.setConfigProvider(configProvider);
            uppConfigManager.setRequestProvider(requestProvider);
            uppConfigManager.setTaskProvider(taskProvider);
            uppConfigManager.setCacheDir(cacheDir);
        }

        /**
         * Each call builds a separate manager, and every manager holds the same provider instances
         * only weakly.
         */
        public UPPConfigManager create() {
            checkMustItem();
            UPPConfigManager uppConfigManager = new UPPConfigManager();
            construct(uppConfigManager);
            return uppConfigManager;
        }

        public Build setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Build setConfigProvider(ConfigProvider configProvider) {
            this.configProvider = configProvider;
            return this;
        }


        public Build setRequestProvider(RequestProvider requestProvider) {
            this.requestProvider = requestProvider;
            return this;
        }

        public Build setTaskProvider(TaskProvider taskProvider) {
            this.taskProvider = taskProvider;
            return this;
        }

        public Build setUppConfigUpdateListener(UppConfigUpdateListener uppConfigUpdateListener) {
            this.uppConfigUpdateListener = uppConfigUpdateListener;
            return this;
        }
    }

    /**
     * Carries one sync attempt through scheduling, callbacks and retries: the outgoing params, the
     * patch used for merging, the target config and the skip-delay flag.
     */
    public static class InternalRequestParams {
        private PlanConfig config;
        private boolean skipDelay;
        private RequestParams requestParams;
        private Patch<ConfigItem> patch;

        private InternalRequestParams(RequestParams params, Patch<ConfigItem> patch, PlanConfig newConfig, boolean skipDelay) {
            this.requestParams = params;
            this.patch = patch;
            this.config = newConfig;
            this.skipDelay = skipDelay;
        }

        /**
         * Shallow copy: the params, patch and config objects are shared, not duplicated.
         */
        public static InternalRequestParams copyOf(InternalRequestParams internalRequestParams) {
            return internalRequestParams.copy();
        }

        private InternalRequestParams copy() {
            InternalRequestParams internalRequestParams = new InternalRequestParams(
                    requestParams, patch, config, skipDelay
            );
            return internalRequestParams;
        }

        /**
         * The target config that merged content must match for dataProcess to accept it.
         */
        public static PlanConfig getConfig2(InternalRequestParams internalRequestParams) {
            return internalRequestParams.config;
        }

        public static RequestParams getRequestParams(InternalRequestParams internalRequestParams) {
            return internalRequestParams.requestParams;
        }

        /**
         * Returns the assigned patch, like an assignment expression.
         */
        public static Patch setPatch(InternalRequestParams internalRequestParams, Patch patch) {
           return internalRequestParams.patch = patch;
        }

        /**
         * Returns the assigned flag.
         */
        public static boolean setSkipDelay(InternalRequestParams internalRequestParams, boolean skipDelay) {
            return internalRequestParams.skipDelay = skipDelay;
        }

        public static boolean isSkipDelay(InternalRequestParams internalRequestParams) {
            return internalRequestParams.skipDelay;
        }

        public static Patch getPatch(InternalRequestParams internalRequestParams) {
            return internalRequestParams.patch;
        }
    }

    /**
     * A failure code that counts as server traffic limiting, so no retry is triggered.
     */
    private final static String A_SERVER_FAIL_SYS_TRAFFIC_LIMIT = "FAIL_SYS_TRAFFIC_LIMIT";
    /**
     * Code and message from a rate limiter; either one suppresses the retry.
     */
    private final static String REQUEST_LIMIT_OUT_CODE = "SENTINEL";
    private final static String REQUEST_LIMIT_OUT_MSG = "sentinel";
}
