/*
 * Gates, feeds and finishes decision tasks in UPP mode as one shared object, and keeps registries
 * that other code reads through the UppSolutionState methods. A task first passes runnable, which
 * checks the UPP switch and the task's runnable strategy and stores this object in the context.
 * getInput then builds the input, and run picks the rule path, the model path or both from flags
 * already put in the context. Both paths end in onModelSuccess or onModelError, which group the
 * scheme map by Action, hand each group to its action and interrupt the task when no ViewAction
 * took part. Separately, register and unregister calls keep three resource-scheme indexes in step,
 * and onChanged rebuilds the plan maps, registers triggers and dyeing configs, and forwards the
 * change to listeners.
 */
package com.taobao.android.ucp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.PythonExecutor;
import com.taobao.android.behavir.action.Action;
import com.taobao.android.behavir.action.ViewAction;
import com.taobao.android.behavir.config.BHRConfigCenter;
import com.taobao.android.behavir.config.BHRTaskConfig;
import com.taobao.android.behavir.config.BHRTaskConfigBase;
import com.taobao.android.behavir.config.TaskInfo;
import com.taobao.android.behavir.solution.BHRSolution;
import com.taobao.android.behavir.solution.BaseBHRSolution;
import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.behavir.solution.UppSolutionState;
import com.taobao.android.behavir.strategy.BaseGetInputStrategy;
import com.taobao.android.behavir.strategy.UppGetInputStrategy;
import com.taobao.android.behavir.strategy.UppRunnableStrategy;
import com.taobao.android.behavir.util.ExceptionUtils;
import com.taobao.android.behavir.util.JSONUtils;
import com.taobao.android.behavir.util.UppUtils;
import com.taobao.android.behavir.util.UtUtils;
import com.taobao.android.behavir.util.WalleUtils;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.task.ComputerCallback;
import com.taobao.android.behavix.utils.Debuggable;
import com.taobao.android.testutils.log.LogUtils;
import com.taobao.android.ucp.entity.plan.Plan;
import com.taobao.android.ucp.entity.plan.PlanWrapper;
import com.taobao.android.ucp.entity.plan.UcpBiz;
import com.taobao.android.ucp.plan.IPlanChangedListener;
import com.taobao.android.ucp.track.TrackUtils;
import com.taobao.android.ucp.track.TrackerCode;
import com.taobao.android.upp.IUppCallbackRef;
import com.taobao.android.upp.UPPMode;
import com.taobao.android.upp.UppProtocol;
import com.taobao.android.upp.UppResourceScheme;
import com.taobao.android.upp.UppStore;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;
import com.taobao.tao.log.TLog;
import com.tmall.android.dai.DAIKVStoreage;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Both generic parameters are string-keyed maps, matching the map returned by getInput and the
 * result map taken by onFinish.
 */
public class UcpSolution extends BaseBHRSolution<Map<String, Object>, Map<String, Object>> implements BHRSolution<Map<String, Object>, Map<String, Object>>, UppSolutionState, IPlanChangedListener {
    public static final String NAME = "UCP";
    public static final String TAG = "UCP";

    /**
     * Keyed by scheme id and replaced as a whole in onChanged rather than edited, so a caller
     * holding an earlier reference keeps the old map; starts as an immutable empty map.
     */
    private Map<String, Plan> mSchemeIdToPlanMap = Collections.emptyMap();
    /**
     * Same plans as the scheme-id map, keyed by plan id instead, and swapped together with it in
     * onChanged.
     */
    private Map<String, Plan> mIdToPlanMap = Collections.emptyMap();
    /**
     * Primary index of registered resource schemes by unique id; the two list maps below hold the
     * same objects grouped by scheme id and by instance id, and register and unregister update all
     * three together inside synchronized(this).
     */
    private Map<String, UppResourceScheme> mUniqueIdToResourceMap = new ConcurrentHashMap<>(10);
    private Map<String, List<UppResourceScheme>> mSchemeToResourceMap = new ConcurrentHashMap<>(10);
    private Map<String, List<UppResourceScheme>> mInstanceIdToResourceMap = new ConcurrentHashMap<>(10);
    /**
     * Both callback maps use the instance's hash code text, or "null", followed directly by the
     * scheme id as key, and hold callbacks softly so an entry here does not by itself keep a
     * callback alive.
     */
    private Map<String, SoftReference<UppProtocol.SceneCallback>> mSceneCallback2 = new HashMap<>(5);
    private Map<String, SoftReference<UppProtocol.Callback>> mSceneCallback = new HashMap<>(5);
    /**
     * Set from outside through setUppStore; while it is null the store-backed getters return empty
     * values or null and runnable skips the data refresh.
     */
    private UppStore mUppStore = null;

    /**
     * Lazy-holder singleton: the JVM creates instance once, on first use of HOLDER, without
     * explicit locking.
     */
    public static class HOLDER {
        private static final UcpSolution instance = new UcpSolution();

        private HOLDER() {
        }

        public static UcpSolution getInstance3() {
            return instance;
        }
    }

    public static UcpSolution getInstance() {
        return HOLDER.getInstance3();
    }

    public void setUppStore(UppStore uppStore) {
        mUppStore = uppStore;
    }

    public boolean isUppEnabled() {
        return UPPMode.isUppEnabled();
    }

    @Override
    public boolean runnable(ContextImpl context) {
        // ucp未开启
        if (!isUppEnabled()) {
            TrackUtils
                    .from(context)
                    .addTrace(TrackerCode.INTERRUPT, TAG, "Runnable", "runnable\u4e3afalse, ucp\u5df2\u5173\u95ed");
            return false;
        }

        // 判断是否允许执行
        UppRunnableStrategy runnableStrategy = context.getConfig().getTaskInfoModel().getRunnableStrategy();
        if (runnableStrategy == null) {
            TrackUtils
                    .from(context)
                    .addTrace(TrackerCode.INTERRUPT, TAG, "Runnable", "runnable\u4e3afalse, RunnableStrategy\u672a\u627e\u5230.");
            return false;
        }

        // The strategy's verdict is kept, but the store refresh and the context entry below still
        // happen when it is false.
        boolean result = runnableStrategy.runnable(context, this);

        // 更新算法和数据
        if (mUppStore != null) {
            mUppStore.updateDataIfNeed();
        }

        // Stored under "uppSolutionState" so later steps of the same task can reach the solution
        // state through the context's ext map.
        context.getExtMap().put("uppSolutionState", this);

        return result;
    }

    @Override
    public void onPrepare(ContextImpl context) {
    }

    /**
     * The flags that choose the path come from the context, not from the arguments; modelInput
     * names the model to run, and ruleSchemeMap is both traced and passed to the model as its
     * input.
     */
    public void run(ContextImpl context, JSONObject modelInput, Map<String, Object> ruleSchemeMap) {

        boolean shouldRunModel = Boolean.TRUE.equals(
                UppUtils.getValueFromContext(context, "_runWithModel")
        );
        boolean shouldRunRule = Boolean.TRUE.equals(
                UppUtils.getValueFromContext(context, "_runWithRule")
        );
        Object _ruleSchemeMap = UppUtils.getValueFromContext(context, "_ruleSchemeMap");

        // With neither flag true, only the invalid plans held under "_invalidPlans" are traced and
        // the call ends.
        if (!shouldRunModel && !shouldRunRule) {
            //超过劳动力控制，跳过本次其他逻辑执行
            JSONObject invalidPlanInfo = context.getValueFromExt("_invalidPlans", JSONObject.class, null);
            TrackUtils
                    .from(context)
                    .addTrace(TrackerCode.INTERRUPT,
                            TAG,
                            "Run",
                            "\u51b3\u7b56\u5165\u53c2\u4e3a\u7a7a\uff08\u75b2\u52b3\u5ea6\u63a7\u5236\uff09", null, invalidPlanInfo);
            return;
        }

        // 前置数据
        JSONObject bizTrack = new JSONObject();
        // bizTrack gathers the valid plan info parsed from the union scheme map plus the store's
        // bucket arguments, and is attached to whichever path's trace.
        JSONObject schemeMap = UppUtils.getValueFromContext(context, "_unionSchemeMapAndRuleSchemeMap", JSONObject.class);
        JSONObject parsedSchemeMap = UppUtils.getPlanAndBizInfoFromSchemeMap(schemeMap, true);
        bizTrack.put("validPlanInfo", parsedSchemeMap);
        JSONObject bucketArgs = getBucketArgs();
        bizTrack.putAll(bucketArgs);


        // The rule path needs the context's "_ruleSchemeMap" to be a JSONObject; that object is
        // marked shouldResponse=true in place and wrapped as {"result": ...} so onModelSuccess
        // accepts it like a model result.
        if (shouldRunRule && _ruleSchemeMap instanceof JSONObject) {
            Map<String, Object> result = new JSONObject(2);
            ((JSONObject) _ruleSchemeMap).put("shouldResponse", true);
            result.put("result", _ruleSchemeMap);
            bizTrack.put("isRunModel", Boolean.FALSE);
            bizTrack.put("isRunRule", Boolean.TRUE);
            TrackUtils
                    .from(context)
                    .addTrace(TrackerCode.PASS,
                            TAG,
                            "Run",
                            "runWithRule", bizTrack, new JSONObject(ruleSchemeMap));
            runWithRule(context, result);
        }

        // 执行模型
        if (shouldRunModel) {
            // Both paths can run in one call, rule first; bizTrack is shared, so its flags are
            // overwritten here before the model trace.
            bizTrack.put("isRunModel", Boolean.TRUE);
            bizTrack.put("isRunRule", Boolean.FALSE);
            TrackUtils
                    .from(context)
                    .addTrace(TrackerCode.PASS,
                            TAG,
                            "Run",
                            "runWithModel", bizTrack, new JSONObject(ruleSchemeMap));
            runWithModel(context, modelInput, ruleSchemeMap);
        }
    }

    /**
     * The rule result skips the WalleUtils success check and the MODEL_SUCCESS status that
     * onFinish adds, going straight to action dispatch.
     */
    private void runWithRule(ContextImpl context, Map<String, Object> result) {
        onModelSuccess(context, result);
    }

    @Override
    public void onFinish(ContextImpl context, Map<String, Object> result) {
        // Reached from the callbacks in runWithModel, with the result on success and the detail
        // arguments on error; the status added afterwards records which branch was taken.
        if (WalleUtils.isSuccess(result)) {
            onModelSuccess(context, result);
            UppUtils.addStatusToContext(context, UcpResponse.Status.MODEL_SUCCESS);
        } else {
            onModelError(context, result);
            UppUtils.addStatusToContext(context, UcpResponse.Status.MODEL_ERROR);
        }
    }

    @Override
    public void takeOverRun(ContextImpl context, Runnable runnable) {

    }

    /**
     * Pairs with the empty takeOverRun above: this solution reports that it does not take over
     * running.
     */
    @Override
    public boolean isNeedTakeOverRun() {
        return false;
    }

    @Override
    public Context sceneContext() {
        return null;
    }

    @Override
    public boolean isMultiInstance() {
        // Single instance, matching the HOLDER singleton.
        return false;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Map<String, Object> getInput(ContextImpl context) {
        // 构造shouldRequest需要的参数
        UppGetInputStrategy inputStrategy = context.getConfig().getTaskInfoModel().getInputStrategy();
        // Without an input strategy the task gets an empty mutable map rather than null.
        return inputStrategy == null ? new HashMap<String, Object>(4) : inputStrategy.getInput(context, this);
    }

    @Nullable
    @Override
    public Map<String, String> getInternalEventArgs(ContextImpl context) {
        return null;
    }

    /**
     * 通过业务方和场景ID注册
     *
     * @param bizCode    业务Code
     * @param instance   自定义区分参数
     * @param schemeId   场景ID
     * @param params     自定义参数
     * @param callback    结果回调
     * @param uppCallbackRef 回调引用
     */
    public String registerResourceScheme(@Nullable String bizCode, @Nullable Object instance, String schemeId, JSONObject params, UppProtocol.Callback callback, IUppCallbackRef uppCallbackRef) {
        // Returns the new scheme's unique id, or an empty string when UPP is disabled or any step
        // throws; that id is what unregisterResourceScheme expects.
        try {
            // Locking on this keeps the three indexes consistent with each other across register
            // and unregister.
            synchronized (this) {
                if (!isUppEnabled()) {
                    LogUtils.e(TAG, "registerResourceSpace", "upp is closed.");
                    return "";
                }

                // The instance id is the hash code followed by bizCode, e.g. hash 12345 with
                // bizCode "home" gives "12345home" and a null bizCode gives "12345null"; every
                // null instance shares one common id.
                String instanceId = instance != null ? instance.hashCode() + bizCode : "kUCPCommonInstanceId";
                UppResourceScheme resourceSpace = new UppResourceScheme(schemeId, params, instanceId, callback, uppCallbackRef);
                mUniqueIdToResourceMap.put(resourceSpace.getUniqueId(), resourceSpace);

                // Lists are created on first use for a scheme id and for an instance id, then the
                // same scheme object is appended to both.
                List<UppResourceScheme> list = mSchemeToResourceMap.get(schemeId);
                if (list == null) {
                    list = new ArrayList<>(10);
                    mSchemeToResourceMap.put(schemeId, list);
                }
                list.add(resourceSpace);

                list = mInstanceIdToResourceMap.get(resourceSpace.getInstanceId());
                if (list == null) {
                    list = new ArrayList<>(10);
                    mInstanceIdToResourceMap.put(resourceSpace.getInstanceId(), list);
                }
                list.add(resourceSpace);

                // 记录log
                LogUtils.d(TAG, "registerResourceSpace", resourceSpace);
                // Besides the debug log, the registration is dispatched as an event and committed
                // as a tracking event carrying the instance id and params.
                UppUtils.dispatchRegisterEvent(TAG, "register", bizCode, schemeId, instanceId, params);

                JSONObject utArgs = JSONUtils.buildObject("instanceId", resourceSpace.getInstanceId(), "params", params);
                UtUtils.commitEvent(TAG, UtUtils.getUppEventId(), "Register", bizCode, schemeId, utArgs);

                return resourceSpace.getUniqueId();
            }
        } catch (Throwable e) {
            TLog.loge(TAG, "registerResourceSpace", e);
            return "";
        }
    }

    /**
     * Overload with no params, callback or callback reference.
     */
    public String registerResourceScheme(@Nullable String bizCode, @Nullable Activity instance, @NonNull String schemeId) {
        return registerResourceScheme(bizCode, instance, schemeId, null, null, null);
    }

    /**
     * Keys use only the instance's hash code, without bizCode as registerResourceScheme adds; a
     * second add for the same instance and scheme replaces the earlier entry of each kind given.
     */
    public void addSceneCallback(@NonNull String schemeId, @Nullable Object instance, UppProtocol.Callback sceneCallback, UppProtocol.SceneCallback sceneCallback2) {
        String instanceId = "null";
        if (instance == null) {
            instanceId = "null";
        } else {
            instanceId = String.valueOf(instance.hashCode());
        }
        // 以软引用记录回调
        if (sceneCallback2 != null) {
            // Each callback kind is stored only when non-null, so passing null leaves an earlier
            // entry of that kind in place.
            SoftReference<UppProtocol.SceneCallback> softCallback2 = new SoftReference<>(sceneCallback2);
            mSceneCallback2.put(instanceId + schemeId, softCallback2);
        }

        if (sceneCallback != null) {
            SoftReference<UppProtocol.Callback> softCallback = new SoftReference<>(sceneCallback);
            mSceneCallback.put(instanceId + schemeId, softCallback);
        }
    }

    /**
     * Needs the same schemeId and instance as addSceneCallback so the hash-code key matches; both
     * callback kinds are dropped together.
     */
    public void removeCallback(@NonNull String schemeId, @Nullable Object instance) {
        String instanceId = "null";
        if (instance == null) {
            instanceId = "null";
        } else {
            instanceId = String.valueOf(instance.hashCode());
        }
        mSceneCallback2.remove(instanceId + schemeId);
        mSceneCallback.remove(instanceId + schemeId);
    }

    public void unregisterResourceScheme(String uniqueId) {
        try {
            synchronized (this) {
                // When UPP is disabled it returns before touching any index.
                if (!isUppEnabled()) {
                    LogUtils.d(TAG, "unregisterResourceSpace", "upp is closed.");
                    return;
                }

                // The unique-id map decides: an unknown or already removed id stops here, so
                // repeated calls change nothing.
                UppResourceScheme resourceSpace = mUniqueIdToResourceMap.remove(uniqueId);
                if (resourceSpace == null) {
                    return;
                }

                // Removal from the list maps relies on the same object being held in all three
                // indexes; emptied lists stay in their maps.
                List<UppResourceScheme> list = mSchemeToResourceMap.get(resourceSpace.getSchemeId());
                if (list != null && !list.isEmpty()) {
                    list.remove(resourceSpace);
                }

                list = mInstanceIdToResourceMap.get(resourceSpace.getInstanceId());
                if (list != null && !list.isEmpty()) {
                    list.remove(resourceSpace);
                }

                LogUtils.d(TAG, "unregisterResourceSpace", resourceSpace);
            }
        } catch (Throwable e) {
            TLog.loge(TAG, "unregisterResourceSpace", e);
        }
    }

    /**
     * Interface entry for removal, identical to unregisterResourceScheme.
     */
    @Override
    public void removeResourceSpace(String uniqueId) {
        unregisterResourceScheme(uniqueId);
    }

    public String getIdentifier() {
        // Empty string without a store; otherwise the identifier of the store's current plan.
        if (mUppStore == null) return "";
        return mUppStore.getPlan().getIdentifier();
    }

    public JSONObject getBucketArgs() {
        // Without a store the shared EMPTY_JSON is returned, which run merges into its tracking
        // object.
        if (mUppStore == null) return JSONUtils.EMPTY_JSON;
        return mUppStore.getBucketArgs();
    }


    @Override
    public Map<String, Plan> getIdToPlanMap() {
        // Returns the map current at call time; onChanged assigns a new object rather than editing
        // this one.
        return mIdToPlanMap;
    }

    @Override
    public Map<String, Plan> getSchemeIdToPlanMap() {
        return mSchemeIdToPlanMap;
    }

    @Override
    @Nullable
    public JSONObject getFeatureWithName(String featureName) {
        // This lookup and the two after it forward to the store and return null when no store is
        // set.
        if (mUppStore == null) return null;
        return mUppStore.getFeatureWithName(featureName);
    }

    @Override
    @Nullable
    public JSONObject getRegulationWithSchemeId(String schemeId) {
        if (mUppStore == null) return null;
        return mUppStore.getRegulationWithSchemeId(schemeId);
    }

    @Override
    @Nullable
    public JSONObject getDecisionLevelWithSchemeId(String schemeId) {
        if (mUppStore == null) return null;
        return mUppStore.getDecisionLevelWithSchemeId(schemeId);
    }

    // 没有ViewAction时结束任务
    private boolean checkTaskEnd(Map<Action, ?> actionSchemeMap, ContextImpl context) {
        // Starts true, so a null or empty map also ends the task; one ViewAction key keeps it
        // running, e.g. keys {ViewAction, other action} return false and leave the context alone.
        boolean isAllTaskEnd = true;
        if (actionSchemeMap != null) {
            for (Action action : actionSchemeMap.keySet()) {
                if (action instanceof ViewAction) {
                    isAllTaskEnd = false;
                    break;
                }
            }
        }

        if (isAllTaskEnd) {
            context.interrupt();
            return true;
        }

        return false;
    }

    /**
     * Groups schemes by the Action their id maps to on the server or local side, so an action
     * handling several schemes receives them in one sub-map; e.g. {s1: p1, s2: p2} with both ids
     * mapped to action A becomes {A: {s1: p1, s2: p2}}.
     */
    private static Map<Action, JSONObject> genActionSchemeMap(ContextImpl context, BHRTaskConfigBase taskConfig, @NonNull JSONObject schemeMap, boolean isServer) {
        TaskInfo taskInfoModel = taskConfig.getTaskInfoModel();
        // Sized from the scheme count, an upper bound since several schemes can share one action.
        Map<Action, JSONObject> actionSchemeMap = new HashMap<>(JSONUtils.getExpectedSizeForHashMap(schemeMap.size()));
        for (Map.Entry<String, Object> scheme : schemeMap.entrySet()) {
            String schemeId = scheme.getKey();
            // Non-object values are skipped without a trace, while schemes with no action are
            // traced as an interrupt and skipped.
            if (!(scheme.getValue() instanceof JSONObject)) {
                continue;
            }
            JSONObject scheme_plan = (JSONObject) scheme.getValue();
            Action action = taskInfoModel.getActionBySchemeId(schemeId, isServer);
            if (action == null) {
                TrackUtils
                        .from(context)
                        .addTrace(TrackerCode.INTERRUPT,
                                TAG,
                                "FindAction",
                                "\u627e\u4e0d\u5230Action\uff1a",
                                JSONUtils.buildObject("scheme", scheme.getKey()),
                                schemeMap);
                continue;
            }
            // An action appears once as a key; later schemes of the same action are added to its
            // existing sub-map.
            if (!actionSchemeMap.containsKey(action)) {
                actionSchemeMap.put(action, new JSONObject());
            }

            JSONObject currentSchemeMap = actionSchemeMap.get(action);
            if (currentSchemeMap != null) {
                currentSchemeMap.put(schemeId, scheme_plan);
            }
        }
        return actionSchemeMap;
    }

    private void onModelError(ContextImpl context, Map<String, Object> result) {
        // Recovers the scheme map that was sent to the model from result.model.input.schemeMap,
        // stored there as a JSON string, and runs a downgrade limited to internal plans.
        try {
            // schemeMap主要用于执行Action
            BHRTaskConfigBase taskConfig = context.getConfig();
            Object model = result.get("model");
            Map<String, Object> input = null;
            if (model instanceof Map) {
                input = (Map<String, Object>) ((Map<String, Object>) model).get("input");
            }
            // With no input found nothing is dispatched, but the error is still reported at the
            // end.
            if (input != null) {
                JSONObject schemeMap = JSON.parseObject((String) input.get("schemeMap"));
                // An empty scheme map leaves nothing to downgrade to, so it stops after tracing
                // and the final error report is skipped in this case.
                if (schemeMap == null || schemeMap.isEmpty()) {
                    TrackUtils
                            .from(context)
                            .addTrace(TrackerCode.ERROR,
                                    TAG,
                                    "RunFinished",
                                    "\u6a21\u578b\u6267\u884c\u5931\u8d25");

                    return;
                } else {
                    // track
                    JSONObject parsedSchemeMap = UppUtils.getPlanAndBizInfoFromSchemeMap(schemeMap, true);
                    JSONObject intel = JSONUtils.buildObject("validPlanInfo",parsedSchemeMap);
                    TrackUtils
                            .from(context)
                            .addTrace(TrackerCode.WARNING,
                                    TAG,
                                    "RunFinished",
                                    "\u6a21\u578b\u6267\u884c\u5931\u8d25", intel);
                }

                // 用于真正执行schemeMap的降级
                JSONObject innerDowngradeSchemeMap = new JSONObject();
                // Each entry is rebuilt as a Plan; when mergeFeaturesInfo with false returns false
                // the plan is left out of the downgrade map.
                for (String schemeId : schemeMap.keySet()) {
                    Plan plan = new Plan(schemeMap.getJSONObject(schemeId));
                    // 降级仅用内部计划，外部计划不生效
                    if (BaseGetInputStrategy.mergeFeaturesInfo(context, this, plan, false)) {
                        innerDowngradeSchemeMap.put(schemeId, plan.toJSONWithoutTrigger(false));
                    }
                }
                // false selects the local action mapping for the downgrade, whereas onModelSuccess
                // uses the server side.
                Map<Action, JSONObject> actionSchemeMap = genActionSchemeMap(context, taskConfig, innerDowngradeSchemeMap, false);
                // Tracking is committed before the actions run here, the reverse of the order in
                // onModelSuccess.
                TrackUtils
                        .commit(context);
                for (Map.Entry<Action, JSONObject> entry : actionSchemeMap.entrySet()) {
                    JSONObject scheme = entry.getValue();
                    Action action = entry.getKey();
                    // Each action gets a new error model with the fixed code UPPInnerDowngradeCode
                    // and only its own schemes, rather than the model result.
                    JSONObject errorModel = new JSONObject();
                    errorModel.put("code", "UPPInnerDowngradeCode");
                    errorModel.put("schemeMap", scheme);

                    TrackUtils
                            .from(context)
                            .addTrace(TrackerCode.PASS,
                                    TAG,
                                    "FindAction",
                                    "\u6267\u884cAction\uff1a" + action.getName(),
                                    JSONUtils.buildObject("scheme", scheme.keySet()), innerDowngradeSchemeMap);
                    action.handle(context, errorModel);
                }
                // As on success, the task is interrupted when none of the downgrade actions is a
                // ViewAction.
                checkTaskEnd(actionSchemeMap, context);
            }
            ExceptionUtils.catchErrorToUm(TAG, new JSONObject(result));
        } catch (Throwable throwable) {
            TLog.loge(TAG, "notify error when model failed.", throwable);
        }
    }

    /**
     * 模型结果
     */
    private void onModelSuccess(ContextImpl context, Map<String, Object> result) {
        // The result is copied first, by clone or a new JSONObject over a HashMap copy, because
        // the loop below overwrites schemeMap on the copy for each action.
        JSONObject modelResult = null;
        Object _modelResult = result.get("result");
        if (_modelResult instanceof JSONObject) {
            modelResult = (JSONObject) ((JSONObject) _modelResult).clone();
        } else if (_modelResult instanceof Map) {
            modelResult = new JSONObject(new HashMap<String, Object>((Map<String, Object>) _modelResult));
        }

        // Anything other than a JSONObject or Map under "result", including a missing key, is
        // reported as an empty result.
        if (modelResult == null) {
            ExceptionUtils.catchErrorToUm(TAG, "upp_model_result_empty", "model result is empty.", result);
            return;
        }
        // Either flag is enough: the rule path sets shouldResponse, a model may set shouldRequest,
        // and getBooleanValue reads a missing flag as false.
        boolean shouldRequest = false;
        boolean shouldRequestValue = modelResult.getBooleanValue("shouldRequest");
        boolean shouldResponseValue = modelResult.getBooleanValue("shouldResponse");
        if (shouldRequestValue || shouldResponseValue) {
            shouldRequest = true;
        }

        // 不请求任务
        if (!shouldRequest) {
            LogUtils.e(TAG, "model result is not shouldRequest.");
            TrackUtils
                    .from(context)
                    .addTrace(TrackerCode.INTERRUPT,
                            TAG,
                            "RunFinished",
                            "model result shouldResponse is false.");
            return;
        }

        // schemeMap主要用于执行Action
        JSONObject schemeMap = modelResult.getJSONObject("schemeMap");
        if (schemeMap == null || schemeMap.isEmpty()) {
            TrackUtils
                    .from(context)
                    .addTrace(TrackerCode.INTERRUPT,
                            TAG,
                            "RunFinished",
                            "\u672a\u627e\u5230schemeMap");
            return;
        }

        // track
        JSONObject parsedSchemeMap = UppUtils.getPlanAndBizInfoFromSchemeMap(schemeMap, true);
        JSONObject intel = JSONUtils.buildObject("validPlanInfo",parsedSchemeMap);
        TrackUtils
                .from(context)
                .addTrace(TrackerCode.PASS,
                        TAG,
                        "RunFinished",
                    "\u6a21\u578b\u6267\u884c\u6210\u529f", intel);


        BHRTaskConfigBase taskConfig = context.getConfig();
        // true selects the server-side action mapping for model and rule results.
        Map<Action, JSONObject> actionSchemeMap = genActionSchemeMap(context, taskConfig, schemeMap, true);

        for (Map.Entry<Action, JSONObject> entry : actionSchemeMap.entrySet()) {
            JSONObject scheme = entry.getValue();
            Action action = entry.getKey();
            // schemeMap is narrowed to this action's schemes just before handle, so each action
            // sees only its own group.
            modelResult.put("schemeMap", scheme);

            TrackUtils
                    .from(context)
                    .addTrace(TrackerCode.PASS,
                            TAG,
                            "FindAction",
                            "\u6267\u884cAction\uff1a" + action.getName(),
                            JSONUtils.buildObject("scheme", scheme.keySet()), schemeMap);
            action.handle(context, modelResult);
        }
        // 没有ViewAction则结束任务
        TrackUtils
                .commit(context);
        // Tracking is committed after every action has run, then the task is interrupted unless a
        // ViewAction was among them.
        checkTaskEnd(actionSchemeMap, context);
    }


    private void runWithModel(ContextImpl context, JSONObject task, Map<String, Object> input) {
        // Returns without calling onFinish when there is no task description, so no result is
        // produced for this call.
        if (task == null) {
            return;
        }

        String modelName = task.getString("modelName");
        // Falls back to "pythonName" when "modelName" is empty.
        if (TextUtils.isEmpty(modelName)) {
            modelName = task.getString("pythonName");
        }

        boolean isAlias = task.getBooleanValue("isAlias");
        // Keeps the trace id in memory under "TRACE_ID|" plus the model name, e.g. "TRACE_ID|m1"
        // for model m1.
        DAIKVStoreage.putToMemory(TAG, "TRACE_ID|" + modelName, UppUtils.getTrack(context).getTraceId());

        // 模型执行
        int timeout = 0;
        // Timeout stays 0 unless perf optimization is enabled, when it is read from the switch
        // config with 800 as default; PythonExecutor decides what 0 means.
        if (UCPServerConfig.getInstance().enablePerfOptimize) {
            timeout = BehaviXSwitch.getIntConfig("ucpModelTimeout", 800);
        }
        // Both callbacks route into onFinish, which uses WalleUtils.isSuccess to pick success or
        // error handling; alias results are converted to that format first, and on error
        // detailArgs is passed as the result.
        PythonExecutor.run(modelName, input, isAlias, new ComputerCallback() {
            @Override
            public void onSuccess(String taskId, JSONObject result) {
                if (isAlias) {
                    WalleUtils.convertJarvisResultToWalle(result);
                }
                UcpSolution.this.onFinish(context, result);
            }

            @Override
            public void onError(String taskId, String message, String reason, JSONObject detailArgs) {
                // Only timeouts get an extra error log before the common onFinish call.
                if ("timeout".equals(message)) {
                    TLog.loge(TAG, "\u7b97\u6cd5\u8fd0\u884c\u5931\u8d25:", taskId);
                }
                UcpSolution.this.onFinish(context, detailArgs);
            }
        }, timeout);
        LogUtils.d("PythonTask", "sync task is running.", modelName);
    }

    @Override
    public Map<String, List<UppResourceScheme>> currentResourceScheme() {
        // Exposes the instance-id index itself with its lists, not a copy.
        return mInstanceIdToResourceMap;
    }

    @Override
    public Map<String, List<PlanConfigContentItem>> currentPlansMap() {
        // Always empty for this solution.
        return Collections.emptyMap();
    }

    @Override
    public Map<String, SoftReference<UppProtocol.SceneCallback>> currentSceneCallbackMap2() {
        return mSceneCallback2;
    }

    @Override
    public Map<String, SoftReference<UppProtocol.Callback>> currentSceneCallbackMap() {
        return mSceneCallback;
    }

    @Override
    public void onChanged(PlanWrapper newPlans) {
        // A null or empty plan set clears both plan maps and registers an empty trigger list;
        // otherwise the maps are rebuilt only from plans whose isHitUtDidHash is true.
        if (newPlans != null && newPlans.getPlanMap().size() > 0) {
            Map<String, Plan> currentPlanMap = new ConcurrentHashMap<>(newPlans.getPlanMap().size());
            Map<String, Plan> idPlanMap = new ConcurrentHashMap<>(newPlans.getPlanMap().size());
            List<BHRTaskConfigBase> triggers = new ArrayList<>();
            Set<String> distinctRule = new HashSet<>();
            JSONArray dyeingConfigArray = new JSONArray();
            for (Map.Entry<String, Plan> entry : newPlans.getPlanMap().entrySet()) {
                if (!entry.getValue().isHitUtDidHash()) continue;
                String schemeId = entry.getValue().getSchemeId();
                String planId = entry.getValue().getPlanId();
                // Plans without a scheme id or plan id are dropped entirely; a later plan with the
                // same scheme id replaces the earlier one in the scheme map.
                if (!TextUtils.isEmpty(schemeId) && !TextUtils.isEmpty(planId)) {
                    currentPlanMap.put(schemeId, entry.getValue());
                    idPlanMap.put(planId, entry.getValue());
                    List<BHRTaskConfig> rules = entry.getValue().getTriggers();
                    if (rules != null && rules.size() > 0) {
                        for (BHRTaskConfigBase rule : rules) {
                            // 去重
                            String ruleId = rule.getConfigId();
                            if (!distinctRule.contains(ruleId)) {
                                distinctRule.add(ruleId);
                                triggers.add(rule);
                            }
                        }
                    }

                    List<UcpBiz> bizList = entry.getValue().getUcpBizList();
                    if (bizList != null && bizList.size() >0) {
                        for (int i =0; i< bizList.size();i++){
                            UcpBiz  bizModel = bizList.get(i);
                            // Only non-null valid biz entries contribute dyeing config, appended
                            // in plan order without deduplication.
                            if (bizModel != null && bizModel.isValid()) {
                                JSONArray bizDyeingConfig =bizModel.getDyeingConfig();
                                if (bizDyeingConfig != null) {
                                    dyeingConfigArray.addAll(bizDyeingConfig);
                                }
                            }
                        }
                    }
                }
            }
            // Both maps are filled completely before assignment, so readers never see a half-built
            // map.
            mSchemeIdToPlanMap = currentPlanMap;
            mIdToPlanMap = idPlanMap;

            // 动机注册到 BehaviR
            try {
                // Registration failures print only in debug builds; the plan maps are already
                // updated by then.
                BHRConfigCenter.getInstance().registerConfig(TAG, triggers);
                BHRConfigCenter.getInstance().registerDyeingConfig(dyeingConfigArray);
            } catch (Exception e) {
                if (Debuggable.isDebug()) {
                    e.printStackTrace();
                }
            }
        } else {
            mSchemeIdToPlanMap = Collections.emptyMap();
            mIdToPlanMap = Collections.emptyMap();
            try {
                BHRConfigCenter.getInstance().registerConfig(TAG, Collections.emptyList());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Listeners are notified in both branches with the raw newPlans, which may be null or
        // include plans filtered out above; a listener's exception is swallowed so the rest still
        // run.
        for (IPlanChangedListener changedListener : mPlanChangedListeners) {
            try {
                changedListener.onChanged(newPlans);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Holds each listener once; registering ignores null and duplicates.
     */
    private List<IPlanChangedListener> mPlanChangedListeners = new ArrayList<>();

    public void registerChangeListener(IPlanChangedListener listener) {
        if (listener == null) return;
        if (mPlanChangedListeners.contains(listener)) return;
        mPlanChangedListeners.add(listener);
    }

    public void unregisterChangeListener(IPlanChangedListener listener) {
        if (listener == null) return;
        mPlanChangedListeners.remove(listener);
    }

    /**
     * Joins plan id and version as id|version separated by commas, e.g. p1 version 2 and p3
     * version 1 give "p1|2,p3|1"; order follows the map's iteration and an empty map gives "".
     */
    public String getPlanIdAndVersions() {
        StringBuilder planKeys = new StringBuilder();
        String sp = "";
        for (Plan plan : mIdToPlanMap.values()) {
            if (plan == null) continue;
            planKeys.append(sp).append(plan.getPlanId()).append('|').append(plan.getVersion());
            sp = ",";
        }
        return planKeys.toString();
    }
}
