/*
 * Acts as the single UPP solution: it keeps registries of resource spaces, indexed by unique id,
 * scheme id and instance id, along with scene callbacks and a scheme-to-plan map. It also decides
 * whether a UPP task may run and turns each model result into actions or downgrade callbacks.
 * Callers register spaces through registerResourceSpace, which indexes the resource and dispatches
 * an internal "register" event to the decision engine. When a run finishes, onFinish sends success
 * results to configured or model-named actions and sends failures to a failAction or straight to
 * the registered callbacks. Plans arrive either from the config server or from orange, and
 * UPPMode.isOrangePlanEnabled decides which source is accepted. Both sync paths, register and
 * unregister, lock on this instance.
 */
package com.taobao.android.behavir.solution;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.action.Action;
import com.taobao.android.behavir.action.ActionFactory;
import com.taobao.android.behavir.config.BHRConfigCenter;
import com.taobao.android.behavir.config.BHRTaskConfigBase;
import com.taobao.android.behavir.context.BHRContext;
import com.taobao.android.behavir.decision.BHRDecisionEngine;
import com.taobao.android.behavir.event.BHREvent;
import com.taobao.android.behavir.strategy.UppRunnableStrategy;
import com.taobao.android.behavir.strategy.UppStrategyHelper;
import com.taobao.android.behavir.util.ExceptionUtils;
import com.taobao.android.behavir.util.JSONUtils;
import com.taobao.android.behavir.util.UppUtils;
import com.taobao.android.behavir.util.UtUtils;
import com.taobao.android.behavir.util.WalleUtils;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.utils.Debuggable;
import com.taobao.android.testutils.log.LogUtils;
import com.taobao.android.ucp.entity.plan.Plan;
import com.taobao.android.upp.UPPMode;
import com.taobao.android.upp.UppProtocol;
import com.taobao.android.upp.UppResourceScheme;
import com.taobao.android.upp.UppStore;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContent;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;
import com.taobao.tao.log.TLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Model input and output are both string-keyed maps. Actions run by this solution get the instance
 * back through the context ext map key "uppSolutionState", which lets them query the registries
 * below.
 */
public class UppSolution extends BaseBHRSolution<Map<String, Object>, Map<String, Object>> implements UppSolutionState {
    private static final String NAME = "UPP";

    private static final String TAG = "UppSolution";

    /**
     * Config key under which the deduplicated "br" configs from all valid plans are registered
     * with BHRConfigCenter.
     */
    private static final String KEY_UPP_2 = "uppConfig_2";

    /**
     * Sentinel returned by extractTaskAction when the task or its info is missing. onModelSuccess
     * treats it the same as an empty name and falls back to UppRequestAction.
     */
    private static final String PARSE_ACTION_ERROR = "parseActionError";

    /**
     * Maps a schemeId to every valid plan that mentions it, so a plan naming three schemes appears
     * in three lists. syncUppPlans clears and rebuilds it in place, and currentPlansMap returns
     * this same object.
     */
    private Map<String, List<PlanConfigContentItem>> mSchemeIdToPlanMap = new HashMap<>(100);

    /**
     * Primary registry keyed by the resource's unique id. unregisterResourceSpace looks here first
     * and only touches the other two maps when the id is found.
     */
    private Map<String, UppResourceScheme> mUniqueIdToResourceMap = new ConcurrentHashMap<>(10);

    /**
     * Resources per schemeId in registration order. onModelError takes the first entry when a
     * supported id is not a unique id.
     */
    private Map<String, List<UppResourceScheme>> mSchemeToResourceMap = new ConcurrentHashMap<>(10);

    /**
     * Resources per instance id, which is the context hash plus the scene, or the current session
     * id. currentResourceScheme exposes it.
     */
    private Map<String, List<UppResourceScheme>> mInstanceIdToResourceMap = new ConcurrentHashMap<>(10);

    /**
     * Keyed by the context hash string followed by the scene. Holding only a soft reference lets a
     * callback be collected, after which get() yields null.
     */
    private Map<String, SoftReference<UppProtocol.Callback>> mSceneCallback = new HashMap<>(5);

    /**
     * Last accepted plan content: a shallow clone on the server path, or content built from the
     * JSON array on the orange path.
     */
    private PlanConfigContent mPlanConfigContent = null;

    /**
     * Error codes for which failure notification is skipped. It is built once, from switch
     * "upp2FailedPostErrorCodeBlackList", on the first failure that reaches it with notification
     * enabled, and later failures reuse it unchanged.
     */
    private Map<String, Boolean> mFailedNotifyBlackList = null;

    private Map<String, Boolean> mFailedLogBlackList = null;

    /**
     * Stays null until setUppStore is called. Until then the regulation, decision-level and
     * feature getters return null and runnable skips the data refresh.
     */
    private UppStore mUppStore = null;

    /**
     * 单例
     */
    public static UppSolution getInstance() {
        // Delegates to Holder, whose static field is created when Holder is first initialised. The
        // JVM's class-init locking makes that creation happen once.
        return Holder.getInstance2();
    }

    /**
     * Holder idiom: the instance is built on first access to Holder rather than when UppSolution
     * loads.
     */
    public static class Holder {
        private static final UppSolution instance = new UppSolution();

        private Holder() {
        }

        public static UppSolution getInstance2() {
            return instance;
        }
    }

    public String registerResourceSpace(@Nullable String scene, @Nullable Object sceneContext, @NonNull String schemeId) {
        // Registers with no bizParams and no callback. The failure fallback in onModelError skips
        // resources without a callback, so such a space never receives the downgrade result.
        return registerResourceSpace(scene, sceneContext, schemeId, null, null);
    }

    public void addCallback(@NonNull String scene, @Nullable Object sceneContext, @NonNull UppProtocol.Callback callback) {
        // The key is the context hash string joined to the scene. For example, a context with hash
        // 12345 and scene "home" gives "12345home", and a null context gives "nullhome".
        // Registering again with the same pair replaces the earlier callback. The usage event is
        // committed before the map is written.
        String contextHashCode;
        if (sceneContext == null) {
            contextHashCode = "null";
        } else {
            contextHashCode = String.valueOf(sceneContext.hashCode());
        }
        JSONObject args = JSONUtils.buildObject("scene", scene, "sceneContext", contextHashCode);
        UtUtils.commitUppEvent(getName(), "addCallback", contextHashCode + scene, args);
        SoftReference<UppProtocol.Callback> softReference = new SoftReference<>(callback);
        mSceneCallback.put(contextHashCode + scene, softReference);
    }

    public void removeCallback(@NonNull String scene, @Nullable Object sceneContext) {
        // Must rebuild exactly the key addCallback built. A different context object whose hash
        // differs leaves the earlier entry in place.
        String contextHashCode;
        if (sceneContext == null) {
            contextHashCode = "null";
        } else {
            contextHashCode = String.valueOf(sceneContext.hashCode());
        }
        JSONObject args = JSONUtils.buildObject("scene", scene, "sceneContext", contextHashCode);
        UtUtils.commitUppEvent(getName(), "removeCallback", contextHashCode + scene, args);
        mSceneCallback.remove(contextHashCode + scene);
    }

    @Override
    public void removeResourceSpace(String uniqueId) {
        // Entry point of the UppSolutionState interface, used by tryToRemoveResourceScheme. It
        // delegates so that removal gets the same enabled check and lock as
        // unregisterResourceSpace.
        unregisterResourceSpace(uniqueId);
    }

    @Override
    public Map<String, List<PlanConfigContentItem>> currentPlansMap() {
        // Returns the field itself, so callers see later rebuilds made by syncUppPlans.
        return mSchemeIdToPlanMap;
    }

    @Override
    public Map<String, List<UppResourceScheme>> currentResourceScheme() {
        return mInstanceIdToResourceMap;
    }

    @Override
    public Map<String, SoftReference<UppProtocol.Callback>> currentSceneCallbackMap() {
        return mSceneCallback;
    }

    @Override
    public Map<String, SoftReference<UppProtocol.SceneCallback>> currentSceneCallbackMap2() {
        // This solution keeps Plan-based and scene-callback-v2 lookups nowhere, so these three
        // accessors always answer with empty maps.
        return Collections.emptyMap();
    }

    @Override
    public Map<String, Plan> getIdToPlanMap() {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, Plan> getSchemeIdToPlanMap() {
        return Collections.emptyMap();
    }

    @Override
    @Nullable
    public JSONObject getRegulationWithSchemeId(String schemeId) {
        // These three lookups go straight to the store and yield null while no store has been set.
        return mUppStore == null ? null : mUppStore.getRegulationWithSchemeId(schemeId);
    }

    @Override
    @Nullable
    public JSONObject getDecisionLevelWithSchemeId(String schemeId) {
        return mUppStore == null ? null : mUppStore.getDecisionLevelWithSchemeId(schemeId);
    }

    @Override
    @Nullable
    public JSONObject getFeatureWithName(String name) {
        return mUppStore == null ? null : mUppStore.getFeatureWithName(name);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean isMultiInstance() {
        // Single-instance solution that never takes over execution. takeOverRun, onPrepare and
        // getInternalEventArgs therefore do nothing or return null, and sceneContext has no
        // Android context to give.
        return false;
    }

    @Override
    public boolean isNeedTakeOverRun() {
        return false;
    }

    @Override
    public Map<String, String> getInternalEventArgs(ContextImpl context) {
        return null;
    }

    @Override
    public void takeOverRun(ContextImpl context, Runnable runnable) {
    }

    @Override
    public void onPrepare(ContextImpl context) {
    }

    @Override
    public Context sceneContext() {
        return null;
    }

    private String getConfigName(BHRContext context) {
        // Gives the task's config name for event reporting, or "" when the context is not a
        // ContextImpl or has no config.
        String configName = "";
        if (context instanceof ContextImpl) {
            ContextImpl contextImpl = (ContextImpl) context;
            BHRTaskConfigBase taskConfig = contextImpl.getConfig();
            configName = null == taskConfig ? "" : taskConfig.getConfigName();
            return configName;
        }
        return configName;
    }

    @Override
    public boolean runnable(ContextImpl context) {
        // The global UPP switch is checked first. When it is off the method returns without
        // committing the execute_runnable event below.
        if (!isUppEnabled()) {
            LogUtils.e("upp", TAG, "10006 upp enabled is false");
            return false;
        }
        // The strategy is chosen per context, so different tasks may apply different run rules
        // against this solution.
        UppRunnableStrategy runnableStrategy = UppStrategyHelper.getRunnableStrategy(context);
        boolean canRun = runnableStrategy.runnable(context, this);
        if (!canRun) {
            // The log text matches the switch-off case, so the strategy class name appended to it
            // is what tells the two apart.
            String msg = "10006 upp enabled is false";
            LogUtils.e("upp", TAG, "solution_runnable",
                    "upp_runnable", msg,
                    "strategy name is " + runnableStrategy.getClass().getSimpleName());
        } else {
            // Store data is refreshed only when the run is allowed to proceed.
            if (null != mUppStore) {
                mUppStore.updateDataIfNeed();
            }
        }
        // Each run that passes the switch check reports its verdict with the instance id and the
        // current page-view session id, which is "" when no enter event exists.
        JSONObject args = JSONUtils.buildObject("result", String.valueOf(canRun),
                "instanceId", context.getInstanceId(),
                "currentPvSession", getCurrentSessionId());
        UtUtils.commitUppEvent(NAME, "execute_runnable", getConfigName(context), args);
        return canRun;
    }

    @Override
    public Map<String, Object> getInput(ContextImpl context) {
        // Input assembly is delegated to the strategy chosen for this context, which can read this
        // solution's state.
        return UppStrategyHelper.getInputStrategy(context).getInput(context, this);
    }

    @Override
    public void onFinish(ContextImpl context, Map<String, Object> map) {
        // The success path hands off entirely to onModelSuccess. The failure path runs the
        // notification logic first and then reports the Walle error code and message.
        if (WalleUtils.isSuccess(map)) {
            LogUtils.d("upp", TAG, "solution_finish", "20016 模型运行成功");
            onModelSuccess(context, map);
        } else {
            LogUtils.e("upp", TAG, "solution_finish", "20016 模型运行失败");
            onModelError(context, map);
            JSONObject args = JSONUtils.buildObject("walleCode", WalleUtils.getErrorCode(map),
                    "walleMsg", WalleUtils.getErrorMsg(map),
                    "instanceId", context.getInstanceId());
            UtUtils.commitUppEvent(NAME, "model_error", getConfigName(context), args);
        }
    }

    @SuppressWarnings("all")
    private void onModelError(ContextImpl context, Map<String, Object> errorMap) {
        try {
            // All failure notification is gated by switch "enableUpp2FailedPostNoti2", which
            // defaults to false. With it off, only the error report at the end runs. Any throwable
            // inside is logged and swallowed.
            if (BehaviXSwitch.SwitchCenter.getBooleanConfig("enableUpp2FailedPostNoti2",
                    false, false)) {
                int errorCode = WalleUtils.getErrorCode(errorMap);
                if (mFailedNotifyBlackList == null) {
                    mFailedNotifyBlackList = new HashMap<>(5);
                    String errorCodeBlacklist = BehaviXSwitch.SwitchCenter.getBehaviXConfig(
                            "upp2FailedPostErrorCodeBlackList", "", false);
                    if (!TextUtils.isEmpty(errorCodeBlacklist)) {
                        // Splits on commas with no trimming. For example, "1001,1002" gives keys
                        // "1001" and "1002", which match integer codes through String.valueOf,
                        // while " 1002" with a space would not match.
                        String[] blackList = errorCodeBlacklist.split(",");
                        for (String code : blackList) {
                            mFailedNotifyBlackList.put(code, true);
                        }
                    }
                }
                if (!Boolean.TRUE.equals(mFailedNotifyBlackList.get(String.valueOf(errorCode)))) {
                    Object errorObj = errorMap.get("model");
                    // Notification needs a HashMap under "model" whose "input" carries the
                    // supported unique-id array and the plan map. Any other payload type skips
                    // notification.
                    if (errorObj instanceof HashMap) {
                        HashMap walleModelErrorData = (HashMap) errorObj;
                        HashMap walleInputData =
                                (HashMap) walleModelErrorData.get("input");
                        Vector<String> supportSchemeUniqueIdArray =
                                (Vector<String>) walleInputData.get("supportSchemeUniqueIdArray");
                        BHRTaskConfigBase taskConfigBase = context.getConfig();
                        if (taskConfigBase.getTaskInfo() != null) {
                            JSONObject taskInfo = taskConfigBase.getTaskInfo();
                            if (taskInfo != null) {
                                String schemeId = taskInfo.getString("schemeId");
                                JSONObject failArrayMap = taskInfo.getJSONObject("failActionMap");
                                // The fail action is looked up by the task's own schemeId. When
                                // there is no map, no entry or no resulting action, control falls
                                // through to the direct callbacks below.
                                String failAction = failArrayMap == null ? null : failArrayMap.getString(schemeId);
                                Action action = ActionFactory.getAction(failAction);
                                if (null != action) {
                                    // Lets the action reach this solution's registries and removal
                                    // methods through the context.
                                    context.getExtMap().put("uppSolutionState", this);
                                    JSONObject runData = new JSONObject();
                                    runData.put("code", "UPPInnerDowngradeCode");
                                    JSONArray schemes = new JSONArray();
                                    // The plan map arrives as a JSON string. Every object under
                                    // each plan's upp.resource is collected. For example,
                                    // {"p1":{"upp":{"resource":{"r1":{..},"r2":{..}}}}} yields
                                    // schemes [r1, r2]. If planMap is not a string, the action
                                    // still runs with an empty array.
                                    Object plans = walleInputData.get("planMap");
                                    if (plans instanceof String) {
                                        JSONObject plansObject = JSON.parseObject((String) plans);
                                        Set<String> planKeys = plansObject.keySet();
                                        for (String key : planKeys) {
                                            if (plansObject.getJSONObject(key) != null
                                                    && plansObject.getJSONObject(key).getJSONObject("upp") != null
                                                    && plansObject.getJSONObject(key).getJSONObject("upp").getJSONObject("resource") != null) {
                                                JSONObject resources = plansObject.getJSONObject(key).getJSONObject("upp").getJSONObject("resource");
                                                Set<String> resourceKeys = resources.keySet();
                                                for (String resourceKey : resourceKeys) {
                                                    JSONObject resourceObj = resources.getJSONObject(resourceKey);
                                                    schemes.add(resourceObj);
                                                }
                                            }
                                        }
                                    }
                                    runData.put("schemes", schemes);
                                    action.handle(context, runData);
                                    // Returning here skips both the per-resource callbacks and the
                                    // final error report.
                                    return;
                                }
                            }
                        }
                        // Each supported id is tried first as a unique id and then as a schemeId,
                        // in which case the earliest registered resource for that scheme is used.
                        for (String schemeUniqueId : supportSchemeUniqueIdArray) {
                            UppResourceScheme resourceScheme = mUniqueIdToResourceMap
                                    .get(schemeUniqueId);
                            if (resourceScheme == null) {
                                List<UppResourceScheme> resourceSchemeList =
                                        mSchemeToResourceMap.get(schemeUniqueId);
                                if (resourceSchemeList != null && resourceSchemeList.size() > 0) {
                                    resourceScheme = resourceSchemeList.get(0);
                                }
                            }
                            if (resourceScheme != null) {
                                UppProtocol.Callback callback = resourceScheme.getCallback();
                                if (callback != null) {
                                    /**
                                     * 没返回的时候，给业务方回调错误码
                                     */
                                    JSONObject resultData = new JSONObject();
                                    // The first candidate from bizParams is merged after the code
                                    // is set. For example, candidates [{"title":"x"}] give
                                    // {"code":"UPPInnerDowngradeCode","title":"x"}, and a
                                    // candidate that has its own "code" key would overwrite the
                                    // downgrade code.
                                    resultData.put("code", "UPPInnerDowngradeCode");
                                    if (resourceScheme.getBizParams() != null) {
                                        JSONArray candidates = resourceScheme.getBizParams()
                                                .getJSONArray("candidates");
                                        if (candidates != null && candidates.size() > 0) {
                                            Object firstCandidate = candidates.get(0);
                                            if (firstCandidate instanceof JSONObject) {
                                                resultData.putAll((JSONObject) firstCandidate);
                                            }
                                        }
                                    }
                                    callback.onResult(resultData);
                                    // After notifying, the space is removed unless
                                    // UppUtils.isAutoRemove returns false explicitly; a null
                                    // result also removes it.
                                    tryToRemoveResourceScheme(context, resourceScheme, this);
                                    LogUtils.d("upp", TAG,
                                            "solution_finish",
                                            "upp_error",
                                            context.getTriggerEvent().toJSONString(),
                                            context.getTaskConfig().toJSONString(),
                                            "upp错误，回调业务方",
                                            resultData.toJSONString());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            TLog.loge(TAG, "notify error when model failed.", throwable);
        }
        // The raw error map is reported whenever this point is reached, including when
        // notification is disabled or fails.
        ExceptionUtils.catchErrorToUm(TAG, new JSONObject(errorMap));
    }

    @SuppressWarnings("all")
    private void onModelSuccess(ContextImpl context, Map<String, Object> resultMap) {
        BHRTaskConfigBase task = context.getConfig();
        // A missing config is only logged. The action-lookup helpers below accept a null task and
        // fall back to defaults.
        if (null == task) {
            LogUtils.e("behaviR", TAG, "onModelSuccess get config error.");
        }
        JSONObject result = null;
        // A result may be a JSONObject or any Map, which is wrapped into a JSONObject. Any other
        // type is handled as an empty result.
        Object obj = resultMap.get("result");
        if (obj instanceof JSONObject) {
            result = (JSONObject) obj;
        } else if (obj instanceof Map) {
            result = new JSONObject((Map<String, Object>) obj);
        }
        JSONObject modelActionRecord = new JSONObject();
        if (null == result) {
            ExceptionUtils.catchErrorToUm(TAG, "upp_model_result_empty",
                    "model result is empty.", resultMap);
            modelActionRecord.put("modelAction", "resultIsNull");
            UtUtils.commitUppEvent(NAME, "model_success", getConfigName(context), modelActionRecord);
            return;
        }
        //check result 判断是否需要回结果
        boolean shouldResponse =
                result.getBooleanValue("shouldRequest") || result.getBooleanValue("shouldResponse");
        if (!shouldResponse) {
            LogUtils.e("behaviR", TAG, "model result is not shouldRequest.");
            modelActionRecord.put("modelAction", "responseIsFalse");
            UtUtils.commitUppEvent(NAME, "model_success", getConfigName(context), modelActionRecord);
            return;
        }

        JSONArray schemes = result.getJSONArray("schemes");
        if (null == schemes || schemes.isEmpty()) {
            LogUtils.d("upp", TAG, "solution_finish", "20016 schemeArray is null.");
            modelActionRecord.put("modelAction", "schemesIsEmpty");
            UtUtils.commitUppEvent(NAME, "model_success", getConfigName(context), modelActionRecord);
            return;
        }

        // Groups schemes by schemeId: the first occurrence becomes the primary and later ones are
        // appended to its "backupList". For example, [A(s1), B(s2), C(s1)] gives s1→A with
        // backupList [C], and s2→B.
        Map<String, JSONObject> schemeMap = new HashMap<>();
        for (int i = 0; i < schemes.size(); i++) {
            JSONObject scheme = schemes.getJSONObject(i);
            String schemeId = scheme.getString("schemeId");
            if (!schemeMap.containsKey(schemeId)) {
                schemeMap.put(schemeId, scheme);
                continue;
            }

            JSONObject targetScheme = schemeMap.get(schemeId);
            if (targetScheme != null) {
                JSONArray array = targetScheme.getJSONArray("backupList");
                if (array == null) {
                    array = new JSONArray();
                    targetScheme.put("backupList", array);
                }

                array.add(scheme);
            }
        }

        // Action routing configured in the task takes precedence over anything the model returns.
        JSONObject actionMap = getActionMap(task, "successActionMap");
        // 配置中没有时，使用模型结果中的actionMap
        if (actionMap == null || actionMap.isEmpty()) {
            actionMap = result.getJSONObject("actionMap");
        }
        //如果业务约定了需要按照schemeId来区分执行不同的action，就构建不同的runData给Action
        if (actionMap != null && !actionMap.isEmpty()) {
            //按照action进行分组
            Map<String, List<String>> actionMapRefactor = new HashMap<>();
            // Inverts schemeId→action into action→schemeIds. For example,
            // {"s1":"A","s2":"A","s3":"B"} becomes A:[s1,s2] and B:[s3]. Because these are
            // HashMaps, the order in which actions run is unspecified.
            Set<String> actionMapKeySet = actionMap.keySet();
            for (String schemeId : actionMapKeySet) {
                String actionNameTmp = actionMap.getString(schemeId);
                List<String> schemeIds = actionMapRefactor.get(actionNameTmp);
                if (schemeIds == null) {
                    schemeIds = new ArrayList<>();
                    actionMapRefactor.put(actionNameTmp, schemeIds);
                }
                schemeIds.add(schemeId);
            }

            //获取分组后的action和schemes数组去做actionRun
            Set<String> actionList = actionMapRefactor.keySet();
            for (String action : actionList) {
                List<String> schemeIds = actionMapRefactor.get(action);
                // Each action gets its own clone of the result with "schemes" replaced by its
                // subset, so one action's replacement does not affect another's. SchemeIds the
                // model never returned are dropped silently.
                JSONObject runData = (JSONObject) result.clone();
                if (schemeIds != null) {
                    JSONArray schemeArray = new JSONArray();
                    for (int i = 0; i < schemeIds.size(); i++) {
                        JSONObject scheme = schemeMap.get(schemeIds.get(i));
                        if (scheme != null) {
                            schemeArray.add(scheme);
                        }
                    }
                    runData.put("schemes", schemeArray);
                }
                Action actionImp = ActionFactory.getAction(action);
                if (null != actionImp) {
                    context.getExtMap().put("uppSolutionState", this);
                    actionImp.handle(context, runData);
                }
                // The record object is reused, so each action's event overwrites the previous
                // fields. An event is committed even when the factory returned no action.
                modelActionRecord.put("instanceId", result.getString("instanceId"));
                modelActionRecord.put("modelAction", action);
                UtUtils.commitUppEvent(NAME, "model_success", getConfigName(context), modelActionRecord);
            }
        } else {
            // Without any action map, one action receives the whole result. A missing or
            // unparsable task action falls back to UppRequestAction.
            String actionName = extractTaskAction(task, "successAction");
            if (PARSE_ACTION_ERROR.equals(actionName) || TextUtils.isEmpty(actionName)) {
                LogUtils.e("upp", TAG, "配置未指明action，替换成默认的UppRequestAction");
                actionName = "UppRequestAction";
            }
            Action actionImp = ActionFactory.getAction(actionName);
            if (null != actionImp) {
                context.getExtMap().put("uppSolutionState", this);
                actionImp.handle(context, result);
            }
            modelActionRecord.put("instanceId", result.getString("instanceId"));
            modelActionRecord.put("modelAction", actionName);
            UtUtils.commitUppEvent(NAME, "model_success", getConfigName(context), modelActionRecord);
        }
    }

    private String extractTaskAction(BHRTaskConfigBase task, String actionKey) {
        // Returns the sentinel when the task or its info is missing, or null when the key is
        // simply absent. The caller handles both alike.
        if (task == null || task.getTaskInfo() == null || TextUtils.isEmpty(actionKey)) {
            return PARSE_ACTION_ERROR;
        }
        return task.getTaskInfo().getString(actionKey);
    }

    private JSONObject getActionMap(BHRTaskConfigBase task, String key) {
        // Returns null for a missing task, task info or key, so the caller falls back to the model
        // result's own actionMap.
        if (task == null || task.getTaskInfo() == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return task.getTaskInfo().getJSONObject(key);
    }

    public void synchronizeUPPPlans(PlanConfigContent configContent) {
        // Server plans are ignored when UPP is off, when the content is null, or when orange plans
        // are enabled, because orange then owns the plan set. The lock serialises this with the
        // orange path and with registration.
        try {
            synchronized (this) {
                if (!isUppEnabled()) {
                    LogUtils.d("behaviR", TAG, "uppChange", "synchronizeUPPPlans from config server", "upp closed.");
                    return;
                }
                if (configContent == null) {
                    return;
                }
                if (enableUppOrange()) {
                    LogUtils.e("behaviR", TAG, "uppChange", "upp orange config open, so planSync is ignored.");
                    return;
                }
                // Keeps a shallow clone, then rebuilds the maps from that stored copy.
                mPlanConfigContent = configContent.shallowClone();
                syncUppPlans(mPlanConfigContent);
                LogUtils.d("behaviR", TAG, "uppChange", "sync plan end from server.", mPlanConfigContent.toString());
            }
        } catch (Throwable throwable) {
            TLog.loge(TAG, "unregisterResourceSpace", throwable);
        }
    }

    public void synchronizeUPPPlans(JSONArray configArray) {
        // Accepted only while orange plans are enabled, which is the reverse of the server path,
        // so at most one source updates the plans at a time.
        try {
            synchronized (this) {
                if (!isUppEnabled()) {
                    LogUtils.d("behaviR", TAG, "synchronizeUPPPlans from orange", "upp closed.");
                    return;
                }
                if (!enableUppOrange()) {
                    LogUtils.e("behaviR", TAG, "uppChange", "upp orange plan is closed, so it is ignored.");
                    return;
                }
                if (configArray == null) {
                    LogUtils.e("behaviR", TAG, "uppChange", "orange plan array is null.");
                    return;
                }

                List<PlanConfigContentItem> itemList = new ArrayList<>(configArray.size());
                for (int i = 0; i < configArray.size(); i++) {
                    JSONObject obj = configArray.getJSONObject(i);
                    PlanConfigContentItem item = new PlanConfigContentItem();
                    item.setPlanId(obj.getString("planId"));
                    item.setVersion(obj.getString("version"));
                    // The JSON field "bizId" is stored as the item's bizType.
                    item.setBizType(obj.getString("bizId"));
                    item.setBr(obj.getJSONArray("br"));
                    item.setUpp(obj.getJSONObject("upp"));
                    itemList.add(item);
                }
                PlanConfigContent content = new PlanConfigContent();
                content.setPlans(itemList);
                mPlanConfigContent = content;
                syncUppPlans(content);
                LogUtils.e("behaviR", TAG, "uppChange", "sync plan end from orange.");
            }
        } catch (Throwable throwable) {
            TLog.loge(TAG, "unregisterResourceSpace", throwable);
        }
    }

    private void syncUppPlans(PlanConfigContent configContent) {
        // Called only from the two synchronised entry points, which are the only places the plain
        // HashMap of plans is written.
        if (configContent == null) {
            LogUtils.e("behaviR", TAG, "uppChange", "syncUppPlans configContent is null.");
            return;
        }
        Collection<PlanConfigContentItem> planList = configContent.getPlans();
        if (planList == null) {
            LogUtils.e("behaviR", TAG, "uppChange", "syncUppPlans configContentItemList is null.");
            return;
        }

        // Cleared in place rather than replaced, so plans missing from the new content disappear
        // and holders of currentPlansMap see the rebuilt contents.
        mSchemeIdToPlanMap.clear();
        JSONArray configArray = new JSONArray();
        for (PlanConfigContentItem planItem : planList) {
            if (!planItem.isValid()) {
                continue;
            }
            JSONArray br = planItem.getBr();
            // A valid plan's "br" configs are collected even when the plan names no schemeIds.
            if (br != null && !br.isEmpty()) {
                configArray.addAll(br);
            }

            Set<String> schemeIds = JSONUtils.getSchemeIdSetFromPlanItem(planItem);
            if (schemeIds == null || schemeIds.isEmpty()) {
                continue;
            }

            for (String schemeId : schemeIds) {
                List<PlanConfigContentItem> itemList = mSchemeIdToPlanMap.get(schemeId);
                if (itemList == null) {
                    itemList = new ArrayList<>();
                    mSchemeIdToPlanMap.put(schemeId, itemList);
                }
                itemList.add(planItem);
            }
        }

        LogUtils.e("behaviR", TAG, "uppChange", "syncUppPlans mSchemeIdToPlanMap is updated to ", mSchemeIdToPlanMap.toString());
        try {
            Map<String, JSONObject> configMap = new HashMap<>(100);
            // Removes duplicates in place, keeping the first config for each configId. For
            // example, [c1, c2, c1'] becomes [c1, c2]. Every entry must be a JSONObject; otherwise
            // the cast throws and nothing is registered.
            Iterator<Object> iterator = configArray.iterator();
            while (iterator.hasNext()) {
                JSONObject config = (JSONObject) iterator.next();
                String configId = config.getString("configId");
                JSONObject targetConfig = configMap.get(configId);
                if (targetConfig == null) {
                    configMap.put(configId, config);
                } else {
                    iterator.remove();
                }
            }
            // Registration happens only after deduplication has finished without an exception.
            BHRConfigCenter.getInstance().registerConfig(KEY_UPP_2, configArray);
            LogUtils.e("behaviR", TAG, "uppChange", "syncUppPlans upp config is updated to ", configArray.toJSONString());
        } catch (Exception e) {
            ExceptionUtils.catchException(TAG, e);
            TLog.loge(TAG, e.getMessage());
            if (Debuggable.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    public void setUppStore(@NonNull UppStore store) {
        mUppStore = store;
    }

    public boolean isUppEnabled() {
        // Both switches are read from UPPMode on each call, so their values can change between
        // calls.
        return UPPMode.isUppEnabled();
    }

    private boolean enableUppOrange() {
        return UPPMode.isOrangePlanEnabled();
    }

    public String registerResourceSpace(@Nullable String scene, @Nullable Object sceneContext,
                                        String schemeId, JSONObject bizParams, UppProtocol.Callback callback) {
        try {
            synchronized (this) {
                if (!isUppEnabled()) {
                    LogUtils.e("behaviR", TAG, "registerResourceSpace", "upp is closed.");
                    return "";
                }
                String instanceId;
                // With a context, the instance id is the hash plus the scene, which is the same
                // format addCallback uses as its key. For example, hash 12345 and scene "home"
                // give "12345home", and a null scene gives "12345null". Without a context it is
                // the current session id, or "" when there is no enter event.
                if (sceneContext != null) {
                    instanceId = sceneContext.hashCode() + scene;
                } else {
                    instanceId = getCurrentSessionId();
                }
                UppResourceScheme resource = new UppResourceScheme(
                        schemeId, bizParams, instanceId, callback);

                // The resource is indexed in all three registries under the lock, before the
                // register event goes out.
                mUniqueIdToResourceMap.put(resource.getUniqueId(), resource);

                List<UppResourceScheme> resourceList = mSchemeToResourceMap.get(schemeId);
                if (resourceList == null) {
                    resourceList = new ArrayList<>(10);
                    mSchemeToResourceMap.put(schemeId, resourceList);
                }
                resourceList.add(resource);

                resourceList = mInstanceIdToResourceMap.get(resource.getInstanceId());
                if (resourceList == null) {
                    resourceList = new ArrayList<>(10);
                    mInstanceIdToResourceMap.put(resource.getInstanceId(), resourceList);
                }
                resourceList.add(resource);

                LogUtils.d("behaviR", TAG, "registerResourceSpace", resource.toString());
                JSONObject args = JSONUtils.buildObject("instanceId", instanceId,
                        "sceneContext", sceneContext == null ? "null" : sceneContext.toString());
                UtUtils.commitUppEvent(scene, "register_space", schemeId, args);
                // The decision engine's internal event is dispatched while this lock is still
                // held.
                dispatchRegisterEvent(scene, schemeId, instanceId, bizParams);
                return resource.getUniqueId();
            }
        } catch (Throwable throwable) {
            LogUtils.e("behaviR", TAG, "registerResourceSpace", throwable.getMessage());
        }

        return "";
    }

    public void unregisterResourceSpace(String uniqueId) {
        // Does nothing when UPP is off or the id is unknown. Lists emptied by removal stay in
        // their maps.
        try {
            synchronized (this) {
                if (!isUppEnabled()) {
                    LogUtils.d("behaviR", TAG, "unregisterResourceSpace", "upp is closed.");
                    return;
                }
                UppResourceScheme resource = mUniqueIdToResourceMap.remove(uniqueId);
                if (resource == null) {
                    return;
                }

                List<UppResourceScheme> resourceList = mSchemeToResourceMap.get(resource.getSchemeId());
                if (resourceList != null && !resourceList.isEmpty()) {
                    resourceList.remove(resource);
                }

                resourceList = mInstanceIdToResourceMap.get(resource.getInstanceId());
                if (resourceList != null && !resourceList.isEmpty()) {
                    resourceList.remove(resource);
                }

                LogUtils.d("behaviR", TAG, "unregisterResourceSpace", resource.toString());
            }
        } catch (Throwable throwable) {
            TLog.loge(TAG, "unregisterResourceSpace", throwable);
        }
    }

    private void dispatchRegisterEvent(String scene, String schemeId, String instanceId, JSONObject bizParams) {
        // Builds an internal event carrying the scene, scheme and instance id, stamped with the
        // current time.
        BHREvent event = BHREvent.buildInternalEvent(scene, schemeId, instanceId);
        event.createTime = System.currentTimeMillis();
        JSONObject bizArgs;
        if (bizParams != null) {
            // When bizParams is given, that same object gains "br_action":"register"; it is not
            // copied first.
            bizArgs = bizParams;
        } else {
            bizArgs = new JSONObject();
        }
        bizArgs.put("br_action", "register");
        event.bizArgKVMapObject = bizArgs;

        BHRDecisionEngine.getInstance().dispatchInternalEvent(event);
    }

    private String getCurrentSessionId() {
        // Gives "" when the decision engine has no current enter event.
        BHREvent event = BHRDecisionEngine.getInstance().currentEnterEvent();
        if (event == null) {
            return "";
        }
        return event.sessionId;
    }

    private void tryToRemoveResourceScheme(BHRContext context, UppResourceScheme resourceScheme, UppSolutionState solutionState) {
        // A null answer from isAutoRemove counts as "remove". Removal goes through the state
        // interface, which ends in unregisterResourceSpace.
        Boolean needRemove = UppUtils.isAutoRemove(context);
        if (needRemove == null || needRemove) {
            solutionState.removeResourceSpace(resourceScheme.getUniqueId());
        }
    }
}
