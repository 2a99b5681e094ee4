/*
 * Caches what the UPP gateway returns (plans, scheme map, regulations, decision levels, user
 * features, fatigue policies, bucket args) and decides when to fetch it again. fetchData builds
 * one MTOP request, and its callbacks hand the response to updateData on a posted runnable, which
 * spreads it across the plan store, FatigueManager, DAI memory storage and UCPServerConfig.
 * Refreshes come from cold start, resume after expiry, Orange config changes, preview and login
 * broadcasts, and explicit service triggers. Only one request runs at a time, tracked by
 * mCurrentRequestStatus. The static CUR_STATE tells the receivers whether any request has started
 * yet.
 */
package com.taobao.android.upp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.fatigue.FatigueManager;
import com.taobao.android.behavir.network.UppMTopRequest;
import com.taobao.android.behavir.network.UppRequestParams;
import com.taobao.android.behavir.util.ExceptionUtils;
import com.taobao.android.behavir.util.ThreadUtil;
import com.taobao.android.behavir.util.UppUtils;
import com.taobao.android.behavir.util.Utils;
import com.taobao.android.behavir.util.UtUtils;
import com.taobao.android.behavix.BehaviX;
import com.taobao.android.behavix.UserActionUtils;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.status.GlobalBehaviX;
import com.taobao.android.testutils.DebugUtil;
import com.taobao.android.testutils.log.LogUtils;
import com.taobao.android.ucp.UCPServerConfig;
import com.taobao.android.ucp.UcpSolution;
import com.taobao.android.ucp.entity.plan.PlanWrapper;
import com.taobao.android.ucp.plan.IPlanStore;
import com.taobao.android.ucp.plan.PlanStore;
import com.taobao.android.ucp.preview.PreviewHandler;
import com.taobao.android.ucp.track.TrackUtils;
import com.taobao.android.upp.features.UppGlobalResource;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.tmall.android.dai.DAIKVStoreage;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * upp store 本地存储
 * - 从服务端获取的数据都存到了这里，由其他模块获取
 * uppConfig 属性
 * planIdentifier 和 本地缓存的  对比，如果多，服务器查询
 */
public class UppStore {

    /**
     * Orange namespace read by the config listener for planIdentifier, offlineAllPlans and
     * offlinePlans.
     */
    public static final String NAMESPACE = "uppConfig";

    /**
     * Request type values, sent both in params.requestType and in the x-biz-info header, and
     * reused as event names when a request ends.
     */
    private static final String KEY_REQUEST_COLD_START = "coldStart";
    private static final String KEY_REQUEST_LOOP_REFRESH = "loopRefresh";

    private static final String KEY_USER_LOGIN_IN = "userLogin";
    private static final String KEY_REQUEST_ORANGE_CHANGE = "orangeChange";
    private static final String KEY_REQUEST_PREVIEW = "preview";
    private static final String KEY_REQUEST_SERVICE = "triggerService";

    public static final String TAG = "UppStore";
    public static final String NOTIFY_LOGIN_SUCCESS = "NOTIFY_LOGIN_SUCCESS";
    public static final String NOTIFY_PREVIEW = "com.taobao.android.upp.NOTIFY_PREVIEW";

    /**
     * Shared by all instances: ON_INIT until fetchData first sends, INIT_END while a request is
     * out, COLD_START_EVENT_SEND after any request ends, whatever its type.
     */
    public static volatile State CUR_STATE = State.ON_INIT;

    // 服务端返回的 schemeMapCache
    private static JSONObject mCacheSchemeMap;

    /**
     * Static, so it is shared across instances; it moves only when a response carries
     * schemeMapCache.
     */
    private static long serviceSuccessTime = 0;
    /**
     * MIN_EXPIRE_TIME is the floor that recordExpireTime applies; EXPIRE_TIME is the lifetime used
     * before the first successful response.
     */
    public static final long MIN_EXPIRE_TIME = 60_000;
    public static final long EXPIRE_TIME = 3600_000;

    public static final   String REGISTER_UCP_PLANS              = "registerUCPPlans";
    public static final   String CHECK_IS_DISABLE_WITH_SCHEME_ID_AND_BIZ_ID = "checkIsDisableWithSchemeIdAndBizId";

    // record decision & regulation
    private JSONObject mRegulationJson      = null;
    private JSONObject mUserFeaturesJson    = null;
    /**
     * One feature object per response namespace; addUserFeature merges them into
     * mUserFeaturesJson.
     */
    private final Map<String, JSONObject> mUserFeaturesJsonMap = new ConcurrentHashMap<>();
    private JSONObject mDecisionLevelJson   = null;

    /**
     * Milliseconds a response stays fresh. Compared with mLatestUpdateTime in checkExpired.
     */
    long                      mExpireTime       = EXPIRE_TIME;
    /**
     * -1 means nothing was fetched yet, so checkExpired returns true at once. Set to 0 to force
     * expiry.
     */
    private long              mLatestUpdateTime = -1;
    /**
     * Set to START only by the request's start callback and back to END by error or success.
     * fetchData drops calls while it is START.
     */
    int mCurrentRequestStatus = STATUS_REQUEST_END;
    private JSONObject                     mDecisionLevelFromOrange   = null;
    /**
     * Gates updateDataIfNeed, so resume refreshes only start after onColdStart has issued its
     * request without throwing.
     */
    private boolean                        mAlreadyColdStart          = false;
    //玄关资源缓存Map
    private Map<String, UppGlobalResource> mGlobalResourceMap         = Collections
        .synchronizedMap(new HashMap<String, UppGlobalResource>(10));
    /**
     * Created even when the constructor returns early, so getPlan and fetchData never see a null
     * store.
     */
    IPlanStore mPlanStore       = new PlanStore();
    public  String     mTempPolicies;
    /**
     * Volatile so readers on other threads see the args that the success runnable last stored;
     * getBucketArgs turns null into an empty object.
     */
    private volatile JSONObject mBucketArgs            = null;

    // 请求失败后的重试间隔
    final int                                   mFailReqTimeInterval =
            getFailedRetryTime();

    /**
     * Values for mCurrentRequestStatus.
     */
    public static final int STATUS_REQUEST_START = 0, STATUS_REQUEST_END = 1;
    public static enum State {
        ON_INIT, INIT_END, COLD_START_EVENT_SEND;
    }

    public UppStore() {
        // When BehaviX has not finished init, the store is built without the plan-change listener,
        // Orange values or any broadcast receiver, and no later call registers them.
        if (!BehaviX.isInitEnd()) {
            return;
        }
        // record plan change
        mPlanStore.setChangedListener(UcpSolution.getInstance());

        getDecisionFromOrange();
        addOrangeListener();
        addUserLoginListener();
        addPreviewListener();
    }

    public void addGlobalResource(@NonNull UppGlobalResource globalResource) {
        // Keyed by scheme id, so adding a second resource for the same scheme replaces the first.
        mGlobalResourceMap.put(globalResource.getSchemeId(), globalResource);
    }

    /**
     * 注册orange监听
     */
    private void addOrangeListener() {
        try {
            OrangeConfig.getInstance()
                    .registerListener(new String[]{NAMESPACE}, new OrangeConfigUpdateListener(), true);
        } catch (Exception e) {
            // ignore
            e.printStackTrace();
        }
    }

    /**
     * 派发服务请求结束事件
     */
    final void dispatchServiceRequestEndEvent(String requestType, boolean success) {
        // br_isSuccess reaches listeners of the internal UCP event named after the request type.
        JSONObject args = new JSONObject(2);
        args.put("br_isSuccess", success);
        UppUtils.dispatchRegisterEvent("UCP", "internal", "UCP",
            requestType, "", args);
        // Only cold start also sends the local UCPSDKLaunchFinished broadcast, with isSuccess as
        // the string "true" or "false".
        if (KEY_REQUEST_COLD_START.equals(requestType)) {
            Intent intent = new Intent("UCPSDKLaunchFinished");
            intent.putExtra("isSuccess", String.valueOf(success));
            LocalBroadcastManager.getInstance(BehaviX.getApplication()).sendBroadcast(intent);
        }
        CUR_STATE = State.COLD_START_EVENT_SEND;
    }

    @Nullable
    public JSONObject getCachedSchemeMap() {
        return mCacheSchemeMap;
    }


/////////////////////////////////////////Mtop请求/////////////////////////////////////////////////////

    /**
     * 主动请求数据
     *
     * @param requestType see {@link #KEY_REQUEST_COLD_START}, {@link #KEY_REQUEST_LOOP_REFRESH},
     *                    {@link #KEY_REQUEST_ORANGE_CHANGE}, {@link #KEY_REQUEST_PREVIEW}, {@link #KEY_REQUEST_SERVICE}
     */
    private void fetchData(String requestType) {
        // A disabled hub switch makes every trigger a no-op, including the Orange and broadcast
        // ones.
        if (!BehaviXSwitch.MemorySwitch.enableUppHubRequest()) {
            return;
        }

        // A trigger that arrives while a request is in flight is dropped, not queued; the next
        // refresh relies on expiry or another trigger.
        if (mCurrentRequestStatus == STATUS_REQUEST_START) {
            // 正在请求过程中不影响
            return;
        }

        LogUtils.e("behaviR", UppStore.TAG, "send request, type is " + requestType);
        // The identifier and plan id list from the plan store let the server answer with a diff
        // against what is cached locally.
        final UppRequestParams params = new UppRequestParams();
        params.VERSION = "2.0";  // 请求服务端统一标记版本号
        params.requestType = requestType;
        Map<String, String> planRequestParams = mPlanStore.getRequestParams();
        params.identifier = planRequestParams.get("identifier");   // 此plan的唯一标识
        params.plans      = planRequestParams.get("plans");        // 此plan包含的planId
        if (mPlanStore.getPlan() != null) {
            params.passString = mPlanStore.getPlan().getPassString();   // pass传输
        }
        params.previewParam = getPreviewParam();    // 预览参数
        // Tracing is asked of the server whenever real-time UT debug is on or a preview parameter
        // exists.
        if (PreviewHandler.isEnableRealTimeUtDebug() || params.previewParam != null) {
            params.extParams.put("enableTrace", "y");
        }
        params.extParams.put("ucpFakeUserId", UserActionUtils.stringNotNull(GlobalBehaviX.userId));
        // The local fatigue history and its last computed result go along, so the server can see
        // what was already shown.
        params.policiesHistory = FatigueManager.getCacheData();
        FatigueManager.CacheResult result = FatigueManager.getFatigueResult();
        params.policiesResult = result.result;
        params.policiesIdentity = result.identify;

        final Map<String, String> headers = new HashMap<>(2);
        headers.put("x-biz-type", "upp-hub");
        headers.put("x-biz-info", "requestType=" + requestType);
        // Set before execute, so isInitEnd turns true as soon as the first request is sent, before
        // it answers.
        CUR_STATE = State.INIT_END;

        // The callbacks reset the status flag on the callback thread and do the rest in a posted
        // runnable.
        new UppMTopRequest(params).execute(false, headers, true, new UppMTopRequest.UppMTopRequestCallback() {

            @Override
            public void error(final String code, final String msg) {
                // Cleared before posting, so a new trigger can start a request even before the
                // failure handling runs.
                mCurrentRequestStatus = STATUS_REQUEST_END;
                ThreadUtil.postRunnable(new ThreadUtil.SafeRunnable() {
                    @Override
                    public void safeRun() {
                        // The next line backdates the update time so that expiry comes after the
                        // retry interval, not the full lifetime. With mFailReqTimeInterval 600000
                        // and mExpireTime 3600000, mLatestUpdateTime becomes now minus 3000000,
                        // and checkExpired turns true once more than 600000 ms have passed.
                        LogUtils.e("behaviR", TAG, "code = " + code + ", msg = " + msg);
                        // 失败后按重试间隔推迟下次刷新
                        updateRequestTime(System.currentTimeMillis() + mFailReqTimeInterval - mExpireTime);
                        // A failure still moves CUR_STATE to COLD_START_EVENT_SEND and, for cold
                        // start, still sends the launch-finished broadcast with isSuccess false.
                        dispatchServiceRequestEndEvent(requestType, false);
                        JSONObject specialArgs = new JSONObject();
                        specialArgs.put("msg", msg);
                        // Commas in the plan list become underscores before it goes into the
                        // tracking event.
                        specialArgs.put("cachePlans", params.plans != null ? params.plans.replace(',', '_') : null);
                        specialArgs.put("cacheIdentifier", params.identifier);
                        UtUtils.commitEvent("UCP", UtUtils.getUppEventId(), "Exception",
                                "ServiceFailed", requestType, specialArgs);
                        JSONObject uploadParams = new JSONObject();
                        uploadParams.put("code", code);
                        uploadParams.put("msg", msg);
                        // A failed request is uploaded for debugging only when real-time UT debug
                        // is on or the request was a service trigger.
                        if (PreviewHandler.isEnableRealTimeUtDebug() || requestType.equals(KEY_REQUEST_SERVICE)) {
                            DebugUtil.uploadServiceForwardRequestToMTop("Exception",
                                    "ServiceFailed", params, headers, uploadParams);
                        }
                    }
                });
            }

            @Override
            public void start() {
                // The in-flight flag is raised only when the request layer reports start, not when
                // fetchData is called.
                mCurrentRequestStatus = STATUS_REQUEST_START;
            }

            @Override
            public void success(final JSONObject data) {
                // Cleared on the callback thread, just as in error.
                mCurrentRequestStatus = STATUS_REQUEST_END;
                ThreadUtil.postRunnable(new ThreadUtil.SafeRunnable() {
                    @Override
                    public void safeRun() {
                        // Responses from this method are always stored under the gateway name,
                        // which is the namespace passed to addUserFeature.
                        updateData(data, requestType, MTOP_GATEWAY_SERVER_NAME);
                        dispatchServiceRequestEndEvent(requestType, true);
                        JSONObject specialArgs = new JSONObject();
                        specialArgs.put("cachePlans", params.plans != null ? params.plans.replace(',', '_') : null);
                        specialArgs.put("cacheIdentifier", params.identifier);
                        // Read after updateData, so the event records the cached plans sent with
                        // the request and the plans the response produced.
                        Map<String, String> tempRequestParams = mPlanStore.getRequestParams();
                        specialArgs.put("plans", tempRequestParams.get("plans") != null ? tempRequestParams.get("plans").replace(',', '_') : null);
                        specialArgs.put("identifier", tempRequestParams.get("identifier"));
                        specialArgs.put("previewParam", params.previewParam);
                        // A response without a plan object or diff array throws here. The
                        // exception is swallowed, so diff and bucket args are not recorded, but
                        // the event below is still sent.
                        try {
                            JSONObject plan = data.getJSONObject("plan");
                            specialArgs.put("mtopIdentifier", plan.getString("identifier"));
                            JSONArray diffArray = plan.getJSONArray("diff");
                            StringBuilder stringBuilder = new StringBuilder();
                            boolean first = true;
                            // Builds "type|planId" pairs joined by underscores, with missing
                            // fields written as unknown. The entries {type:"add",planId:"p1"} and
                            // {planId:"p2"} give "add|p1_unknown|p2". Non-object entries are
                            // skipped without adding a separator.
                            for (Object obj : diffArray) {
                                if (obj instanceof JSONObject) {

                                    JSONObject object = (JSONObject) obj;
                                    if (!first) {
                                        stringBuilder.append("_");
                                    }
                                    String type = object.getString("type");
                                    String planId = object.getString("planId");
                                    if (type == null) {
                                        type = "unknown";
                                    }
                                    stringBuilder.append(type);
                                    stringBuilder.append('|');
                                    if (planId == null) {
                                        planId = "unknown";
                                    }
                                    stringBuilder.append(planId);
                                    first = false;
                                }
                            }
                            specialArgs.put("diff", stringBuilder.toString());
                            // Bucket args are copied into the event and also kept; when the
                            // response has no args, null is stored and getBucketArgs returns an
                            // empty object.
                            JSONObject args = data.getJSONObject("args");
                            if (args != null) {
                                specialArgs.putAll(args);
                            }
                            setBucketArgs(args);
                        } catch (Exception e) {
                            // ignore
                        }
                        UtUtils.commitEvent("UCP", UtUtils.getUppEventId(), "Buckets",
                                requestType, null, specialArgs);
                        // Service-triggered responses are uploaded for debugging along with their
                        // request params and headers.
                        if (KEY_REQUEST_SERVICE.equals(requestType)) {
                            DebugUtil.uploadServiceForwardRequestToMTop("request",
                                    "service", params, headers, data);
                        }
                    }
                });

            }
        });
    }

//////////////////////////////////读取orange///////////////////////////////////////////////////////

    /**
     * 读取orange中的数据
     */
    private void getDecisionFromOrange() {
        try {
            // A non-empty result overrides server decision levels in getDecisionLevelWithSchemeId.
            // On a parse failure the previous value is kept.
            mDecisionLevelFromOrange = JSON.parseObject(BehaviXSwitch.SwitchCenter.getBehaviXConfig("uppDecisionLevels", "{}", false));
        } catch (Throwable e) {
            ExceptionUtils.catchException(TAG, e);
        }
    }

    private int getFailedRetryTime() {
        // The retry interval defaults to ten minutes (600000 ms). A configured value is used only
        // if it is over 10000 ms, so 5000 falls back to 600000.
        int SR_DEFAULT_TIME = 1000 * 60 * 10;
        int orangeTime      = BehaviXSwitch.SwitchCenter
                .getIntConfig("uppLaunchReqTimeInterval", SR_DEFAULT_TIME, false);
        return orangeTime > 1000 * 10 ? orangeTime : SR_DEFAULT_TIME;
    }

    /**
     * 返回用户属性
     */
    public JSONObject getUserFeaturesJson() {
        // Read once into a local, so a concurrent addUserFeature cannot swap the object between
        // the check and the return.
        JSONObject userFeature = mUserFeaturesJson;
        return Utils.newIfNull(userFeature);
    }

    /**
     * orange变化监听
     */
    public class OrangeConfigUpdateListener implements OConfigListener {

        /**
         * Gives 0 when either value is not a number, so a malformed identifier never triggers a
         * fetch.
         */
        private long diffLongs(String old, String cur) {
            long oldValue, curValue;
            try {
                oldValue = Long.parseLong(old);
                curValue = Long.parseLong(cur);
            } catch (Throwable e) {
                return 0;
            }
            return curValue - oldValue;
        }

        @Override
        public void onConfigUpdate(String namespace, Map<String, String> map) {
            try {
                if (TextUtils.equals(UppStore.NAMESPACE, namespace)) {
                    // Defaults to "0", which can never exceed a numeric current identifier, so a
                    // missing key triggers nothing.
                    String config = OrangeConfig.getInstance().getConfig(UppStore.NAMESPACE, "planIdentifier", "0");
                    PlanWrapper curPlan = mPlanStore.getPlan();
                    if (curPlan != null) {
                        String curIdentifier = curPlan.getIdentifier();
                        // Only a newer Orange identifier than the cached plan's triggers a fetch.
                        // Current "100" with config "105" gives diff 5 and a fetch; an equal or
                        // older one does not. With no plan cached, no fetch happens.
                        long diff = diffLongs(curIdentifier, config);
                        if (diff > 0) {
                            // A random delay of 0 to 59999 ms spreads the refresh requests out
                            // rather than having them all fire the moment the config changes.
                            final int delayTime = new Random().nextInt(1000 * 60);
                            ThreadUtil.postDelayRunnable(new ThreadUtil.SafeRunnable() {

                                @Override
                                public void safeRun() {
                                    // Marks the cached data expired, so updateDataIfNeed will also
                                    // refresh until a response sets a new time.
                                    mLatestUpdateTime = 0;
                                    fetchData(KEY_REQUEST_ORANGE_CHANGE);
                                }
                            }, delayTime);
                        }
                    }
                    // Offline flags are reapplied on every update of the namespace, whether or not
                    // the identifier changed.
                    String offlineAllStr = OrangeConfig.getInstance().getConfig(UppStore.NAMESPACE, "offlineAllPlans", Boolean.FALSE.toString());
                    mPlanStore.offlineAllPlan(Boolean.parseBoolean(offlineAllStr));

                    String offlinePlansStr = OrangeConfig.getInstance().getConfig(UppStore.NAMESPACE, "offlinePlans", "");
                    mPlanStore.offlinePlan(offlinePlansStr);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新数据时
     */
    public void updateData(JSONObject data, String requestType, String namespace) {
        // scheme map cache & upp info
        updateSchemeMapCache(data);
        // This order matters: the expiry and request time are set before the plan, so listeners
        // that react to the plan change already see the new freshness.
        updateUppInfoWithResponse(requestType, data, namespace);
        // global features
        updateGlobalFeatures(data);
        recordExpireTime(data);
        // current time
        updateRequestTime(System.currentTimeMillis());
        // plan
        updatePlan(data, !REGISTER_UCP_PLANS.equals(requestType) || BehaviXSwitch.getBoolConfig("enableUCPRegisterCache", false));
        TrackUtils.upLoadPlan(mPlanStore.getPlan());

        // fatigue policies
        JSONArray policies = data.getJSONArray("policies");
        if (null != policies) {
            JSONArray fatigue = new JSONArray();
            for (Object p : policies) {
                // Each policy entry is taken as a JSON object. Only those of type fatigue reach
                // FatigueManager, but the full list is kept in mTempPolicies and DAI memory.
                if ("fatigue".equals(((JSONObject)p).getString("type"))) {
                    fatigue.add(p);
                }
            }
            FatigueManager
                    .updateConfig(fatigue.toJSONString(), data.getString("policiesIdentity"));
            mTempPolicies = policies.toString();
            DAIKVStoreage.putToMemory("UCP", "SERVICE_POLICIES", mTempPolicies);
        }

        // The config section is passed on even when it is absent from the response.
        UCPServerConfig.getInstance().update(data.getJSONObject("config"));
    }

    @NonNull
    public JSONObject getBucketArgs() {
        // Local copy of the volatile field, so the null check and the return use the same
        // reference.
        JSONObject bucketArgs = mBucketArgs;
        if (bucketArgs == null) {
            return new JSONObject(0);
        }
        return bucketArgs;
    }

    final void setBucketArgs(JSONObject data) {
        this.mBucketArgs = data;
    }

    private boolean checkExpired() {
        long curTime = System.currentTimeMillis();
        // With mLatestUpdateTime -1 or 0, this is true at once.
        return curTime - mLatestUpdateTime > mExpireTime;

    }

    /**
     * Holds the store through a weak reference, so the registered receiver does not keep a
     * discarded store alive.
     */
    public static class PreviewBroadcastReceiver extends BroadcastReceiver {
        private final WeakReference<UppStore> storeRef;


        public PreviewBroadcastReceiver(UppStore uppStore) {
            storeRef = new WeakReference<>(uppStore);
        }

        private void fetchDataOnPreview() {
            UppStore store = storeRef.get();
            // Ignored until some request has moved CUR_STATE out of ON_INIT.
            if (store != null && UppStore.isInitEnd()) {
                store.fetchData(KEY_REQUEST_PREVIEW);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals(action, UppStore.NOTIFY_PREVIEW)) {
                fetchDataOnPreview();
            }
        }
    }

    private void addPreviewListener() {
        IntentFilter filter = new IntentFilter(NOTIFY_PREVIEW);
        // Preview requests arrive only as in-process local broadcasts.
        LocalBroadcastManager.getInstance(BehaviX.getApplication()).registerReceiver(
            new PreviewBroadcastReceiver(this), filter);
    }

    public static class LoginBroadcastReceiver extends BroadcastReceiver {

        private final WeakReference<UppStore> storeRef;
        public LoginBroadcastReceiver(UppStore uppStore) {
            storeRef = new WeakReference<>(uppStore);
        }

        private void fetchDataOnLogin() {
            UppStore store = storeRef.get();
            if (store != null && UppStore.isInitEnd()) {
                store.fetchData(KEY_USER_LOGIN_IN);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals(action, UppStore.NOTIFY_LOGIN_SUCCESS)) {
                fetchDataOnLogin();
            }
        }
    }


    private void addUserLoginListener() {
        IntentFilter filter = new IntentFilter(NOTIFY_LOGIN_SUCCESS);
        // Login success is received through the application context, unlike preview, and is also
        // ignored until isInitEnd.
        BehaviX.getApplication().registerReceiver(new LoginBroadcastReceiver(this), filter);
    }

    public void onColdStart() {
        try {
            // mAlreadyColdStart is set only if both calls return without throwing; otherwise
            // resume refreshes stay disabled.
            mPlanStore.onColdStart();
            fetchData(KEY_REQUEST_COLD_START);
            mAlreadyColdStart = true;

        } catch (Throwable e) {
            ExceptionUtils.catchException(TAG, "coldStart exception", e);
        }
    }

    public void triggerServiceRequest() {
        fetchData(KEY_REQUEST_SERVICE);
    }

    private static final String MTOP_GATEWAY_SERVER_NAME            = "mtop.taobao.upp.service.gateway"; // gateway

    /////////////////////////////////////////解析数据/////////////////////////////////////////////////
    /**
     * 获取预览参数
     */
    private String getPreviewParam() {
        return PreviewHandler.getPreviewParam();
    }


    public static boolean isInitEnd() {
        // True once fetchData has sent any request, even one that has not finished yet.
        return CUR_STATE != State.ON_INIT;
    }

    final void updateRequestTime(long time) {
        mLatestUpdateTime = time;
    }

    public void removeGlobalResourceForSchemeId(String schemeId) {
        mGlobalResourceMap.remove(schemeId);
    }


    private void recordExpireTime(JSONObject data) {
        if (data == null) {
            return;
        }
        // After the first response the lifetime switches from EXPIRE_TIME to this config value,
        // ten minutes by default.
        mExpireTime = BehaviXSwitch.getIntConfig("ucpServiceExpireTime", 600000);

        // Clamps short values: 30000 becomes 60000.
        if (mExpireTime < MIN_EXPIRE_TIME) {
            mExpireTime = MIN_EXPIRE_TIME;
        }
    }

    public PlanWrapper getPlan() {
        return mPlanStore.getPlan();
    }

    private void updatePlan(JSONObject data, boolean force) {
        if (data == null) {
            return;
        }
        JSONObject plan = data.getJSONObject("plan");
        if (plan != null) {
            // The force flag computed in updateData is passed through unchanged.
            mPlanStore.setData(plan, force);
        }
    }

    private void updateGlobalFeatures(JSONObject data) {
        if (data == null) {
            return;
        }
        String globalFeatures = data.getString("globalFeatures");
        // Stored as a raw string in DAI memory; a response without it leaves the old value in
        // place.
        if (globalFeatures != null) {
            DAIKVStoreage.putToMemory("UPP", "UPPGlobalFeatures", globalFeatures);
        }
    }

    private static void updateSchemeMapCache(JSONObject data) {
        // A response without schemeMapCache leaves both the cache and serviceSuccessTime
        // unchanged.
        if (data.get("schemeMapCache") == null) {
            LogUtils.d("ucp", TAG, "schemeMapCache is null");
            return;
        }
        mCacheSchemeMap = data.getJSONObject("schemeMapCache");
        serviceSuccessTime = System.currentTimeMillis();
    }

    private void updateUppInfoWithResponse(String requestType, JSONObject data, String namespace) {
        if (data == null) {
            return;
        }
        // Regulations and decision levels are replaced as whole objects only when present; absent
        // sections keep the previous response's values.
        JSONObject regulation = data.getJSONObject("regulations");
        if (regulation != null) {
            mRegulationJson = regulation;
        }
        JSONObject decision = data.getJSONObject("decisionLevels");
        if (decision != null) {
            mDecisionLevelJson = decision;
        }
        JSONObject userFeature = data.getJSONObject("userFeatures");
        // Called even when userFeatures is absent, so the namespace's old features are dropped.
        addUserFeature(namespace, userFeature);
    }

    /**
     * Synchronized so two responses cannot interleave the remove, put and rebuild below.
     */
    public synchronized void addUserFeature(String namespace, JSONObject feature) {
        if (TextUtils.isEmpty(namespace)) {
            return;
        }
        // Remove then put means a null feature deletes the namespace's entry.
        mUserFeaturesJsonMap.remove(namespace);
        if (feature != null) {
            mUserFeaturesJsonMap.put(namespace, feature);
        }
        // A fresh merged object is published, so readers see either the old merge or the new one.
        // When two namespaces share a key, the one iterated last wins, and ConcurrentHashMap sets
        // no order.
        JSONObject usf = new JSONObject();
        for (JSONObject userFeature : mUserFeaturesJsonMap.values()) {
            if (userFeature != null) {
                usf.putAll(userFeature);
            }

        }
        mUserFeaturesJson = usf;
    }

    @Nullable
    public JSONObject getFeatureWithName(String schemeId) {
        // Features are looked up per scheme id inside the merged object.
        JSONObject userFeature = null;
        if (mUserFeaturesJson != null) {
            userFeature = mUserFeaturesJson.getJSONObject(schemeId);
        }
        UppGlobalResource globalResourceForSchemeId = getGlobalResourceForSchemeId(schemeId);
        JSONObject tmp = null;
        // A global resource adds data only while it is unused.
        if (globalResourceForSchemeId != null && !globalResourceForSchemeId.isUsed()) {
            tmp = globalResourceForSchemeId.getResourceData();
        }
        if (userFeature != null) {
            if (tmp != null) {
                // The resource data is merged into the object held inside mUserFeaturesJson, so it
                // stays there for later calls.
                userFeature.putAll(tmp);
            }
            return userFeature;
        } else {
            return tmp;
        }
    }

    @Nullable
    public Object getFeatureDataWithName(String schemeId) {
        JSONObject jsonObject = getFeatureWithName(schemeId);
        // Returns only the data field of the merged feature.
        return jsonObject != null ? jsonObject.get("data") : null;
    }

    @Nullable
    public JSONObject getRegulationWithSchemeId(String schemeId) {
        return mRegulationJson != null ? mRegulationJson.getJSONObject(schemeId) : null;
    }

    @Nullable
    public JSONObject getDecisionLevelWithSchemeId(String schemeId) {
        getDecisionFromOrange();
        // Orange is re-read on every call. Any non-empty Orange map wins outright: a scheme
        // missing from it returns null even if the server sent a level.
        if (mDecisionLevelFromOrange != null && !mDecisionLevelFromOrange.isEmpty()) {
            return mDecisionLevelFromOrange.getJSONObject(schemeId);
        }
        return mDecisionLevelJson != null ? mDecisionLevelJson.getJSONObject(schemeId) : null;
    }

    /**
     * 按 schemeId 获取全局资源
     */
    public UppGlobalResource getGlobalResourceForSchemeId(String schemeId) {
        return mGlobalResourceMap.get(schemeId);
    }

    public long getServiceSuccessTime() {
        return serviceSuccessTime;
    }

    public void onResume() {
        updateDataIfNeed();
    }

    public void updateDataIfNeed() {
        // 如果之前未请求成功且有failtime  ||  之前有请求成功。 都是走倒计时机制
        if (mAlreadyColdStart && checkExpired()) {
            fetchData(KEY_REQUEST_LOOP_REFRESH);
        }
    }
}
