/*
 * Keeps in-memory caches of recommendation responses, one gallery result and one tab result per
 * scene, filled ahead of time so a screen can read them without waiting on the network. setup runs
 * once and acts only when the A/B bucket is "exp". It registers listeners for language, currency,
 * country broadcast, login/logout and the first Orange config update, and each of them calls
 * refreshScenePreloadCache. That refresh reads per-scene ScenePreloadConfig entries from the
 * Orange namespace and, for each scene, fires two background loads whose non-null results land in
 * the concurrent cache maps. Callers read through the two getters, which remove the entry on read
 * when the scene's config is disposable.
 */
package com.alibaba.intl.android.lordaeron.service.tool;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.member.authlife.AuthLifecycleListener;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.PerformanceTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.statistic.AlarmObject;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Task;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.freeblock.util.IOUtil;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.lordaeron.model.RecommendScenePreloadGalleryModel;
import com.alibaba.intl.android.lordaeron.model.RecommendScenePreloadRequestModel;
import com.alibaba.intl.android.lordaeron.model.RecommendScenePreloadTabModel;
import com.alibaba.intl.android.lordaeron.model.ScenePreloadConfig;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.rate.base.RateInterface;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Used as a process-wide singleton through getInstance; the maps are concurrent because they are
 * written from asynchronous task callbacks.
 */
public class RecommendScenePreloadService {

    private static final String TAG = "RecommendScenePreload";

    /**
     * Key of the A/B experiment read by isExp; only the bucket "exp" enables preloading.
     */
    private static final String DP_AB_TEST_KEY_RECOMMEND_CART_ORDER_PRELOAD = "Recommend_CartOrder_Preload_AB";

    /**
     * Orange namespace whose custom config is a JSON object mapping scene name to a
     * ScenePreloadConfig; setup also listens on this namespace.
     */
    private static final String ORANGE_NAMESPACE_RECOMMEND_PRELOAD = "recommend_preload_v1";

    /**
     * Gateway API used by gallery loads when the scene config gives no mtop, and by every tab
     * load.
     */
    private static final String RECOMMEND_DEFAULT_REQUEST_URI = "mtop.icbu.buyer.gateway";

    /**
     * Local broadcast action that setup listens for to refresh after a country change.
     */
    private static final String ACTION_CHANGE_COUNTRY = "action_change_country";

    /**
     * Set on the first setup call, before the experiment check, so later calls return at once even
     * when the first call found the user outside the experiment.
     */
    private boolean isInit;

    /**
     * Scene name to last successful gallery response; an entry is only replaced by a newer
     * non-null result or removed by a disposable read, and a refresh never clears it.
     */
    @NonNull
    private final Map<String, RecommendScenePreloadGalleryModel> mScenePreloadGalleryCache = new ConcurrentHashMap<>();

    /**
     * Scene name to last successful tab response, with the same replace and remove rules as the
     * gallery cache.
     */
    @NonNull
    private final Map<String, RecommendScenePreloadTabModel> mScenePreloadTabCache = new ConcurrentHashMap<>();

    /**
     * Scene name to its config, rebuilt on each refresh and also written by
     * preloadScenePreloadCache; the getters read the disposable flag from it.
     */
    @NonNull
    private final Map<String, ScenePreloadConfig> mScenePreloadConfig = new ConcurrentHashMap<>();

    /**
     * Handle to the latest refresh task so that a new refresh can cancel one still running.
     */
    @Nullable
    private Task<?> mPreloadTask;

    @NonNull
    private final OConfigListener mConfigListener = new OConfigListener() {

        // Makes this listener act only on the first update it receives; later Orange pushes do not
        // trigger a refresh.
        private boolean consumed = false;

        @Override
        public void onConfigUpdate(String nameSpace, Map<String, String> configs) {
            if (consumed) {
                return;
            }
            consumed = true;
            refreshScenePreloadCache();
        }
    };

    public RecommendScenePreloadService() {
    }

    /**
     * Cancels any refresh still running, then on a background task rebuilds mScenePreloadConfig
     * from Orange and starts the loads for each scene. Loads fired by an earlier refresh are
     * separate tasks and are not cancelled here, so their results can still land in the caches.
     */
    private void refreshScenePreloadCache() {
        // A failure while cancelling is only printed, so it never stops the new refresh from being
        // scheduled.
        try {
            if (mPreloadTask != null && mPreloadTask.isRunning()) {
                mPreloadTask.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPreloadTask = Async.on(() -> {
            // Cleared first so that scenes dropped from Orange no longer count as disposable in
            // the getters; their cached results stay in place.
            mScenePreloadConfig.clear();
            // 加载配置项
            final String scenePreloadRawConfig = OrangeConfig.getInstance().getCustomConfig(ORANGE_NAMESPACE_RECOMMEND_PRELOAD, null);
            // When parsing yields null the loop is skipped and the config map stays empty; a
            // thrown parse error reaches the error callback below, which logs it.
            final JSONObject scenePreloadObjectConfig = JSON.parseObject(scenePreloadRawConfig);
            if (scenePreloadObjectConfig != null) {
                for (final String scene : scenePreloadObjectConfig.keySet()) {
                    if (scene == null) {
                        continue;
                    }
                    // Each value is converted to ScenePreloadConfig; entries that convert to null
                    // are skipped and leave the caches as they are.
                    final ScenePreloadConfig scenePreloadConfig = scenePreloadObjectConfig.getObject(scene, ScenePreloadConfig.class);
                    if (scenePreloadConfig == null) {
                        continue;
                    }
                    mScenePreloadConfig.put(scene, scenePreloadConfig);
                    // 加载场景数据
                    Async.on(() -> loadScenePreloadGalleryCacheInternal(scene, scenePreloadConfig))
                            .success(model -> {
                                // A null model means the load was skipped or failed, so the result
                                // already cached for the scene is kept.
                                if (model != null) {
                                    mScenePreloadGalleryCache.put(scene, model);
                                }
                            })
                            .fireNetworkAsync();

                    // 加载 tab 数据
                    Async.on(() -> loadScenePreloadTabCacheInternal(scene, scenePreloadConfig))
                            .success(model -> {
                                if (model != null) {
                                    mScenePreloadTabCache.put(scene, model);
                                }
                            })
                            .fireNetworkAsync();
                }
            }
            return scenePreloadObjectConfig;
        })
        .error(e -> Log.e(TAG, "refreshScenePreloadCache error", e))
        .fireAsync();
    }

    /**
     * 内部实现加载 主 Gallery 数据缓存
     * @param scene 场景
     * @param scenePreloadConfig 场景加载配置
     */
    private RecommendScenePreloadGalleryModel loadScenePreloadGalleryCacheInternal(@NonNull final String scene,
                                                                                   @NonNull final ScenePreloadConfig scenePreloadConfig) {
        // Start time for the elapsed milliseconds in the fetch track event, taken before
        // adjustBizParam reads its file.
        final long requestTime = System.currentTimeMillis();
        Map<String, Object> bizParam;
        if (scenePreloadConfig.bizParam != null) {
            // XXX. 注意：scenePreloadConfig.bizParam 会被多次并发使用，不要直接修改里面的内容！
            bizParam = new HashMap<>(scenePreloadConfig.bizParam);
        } else {
            bizParam = new HashMap<>();
        }
        // For the order-list and cart scenes this adds the item list from a cache file. A true
        // result ends the load with null before any request or track event, leaving the cache
        // untouched.
        if (adjustBizParam(scene, bizParam)) {
            return null;
        }
        // The config's mtop overrides the default API name; the version is fixed at 1.0.
        final MtopRequestWrapper request = MtopRequestWrapper.build(
                scenePreloadConfig.mtop == null ? RECOMMEND_DEFAULT_REQUEST_URI : scenePreloadConfig.mtop,
                "1.0", "POST");
        if (!TextUtils.isEmpty(scenePreloadConfig.recommendScene)) {
            request.addRequestParameters("recommendScene", scenePreloadConfig.recommendScene);
        }
        if (!TextUtils.isEmpty(scenePreloadConfig.modelId)) {
            request.addRequestParameters("modelId", scenePreloadConfig.modelId);
        }
        // Always asks for the first page of 20 items; commitContainerDataFetchTrack reports the
        // same page values as fixed strings.
        request.addRequestParameters("pageSize", 20);
        request.addRequestParameters("pageNo", 0);
        final JSONObject bizParamObject = new JSONObject(bizParam);
        request.addRequestParameters("bizParam", bizParamObject.toString());
        request.setNeedLogin(false);
        request.setUseWua(false);
        request.appendDefaultParams = false;
        request.enableDisplayRequestParameters(true, true);
        // The id is computed before it is added, so the hash covers only the other parameters; the
        // same id goes into the request and the track event, so the two can be matched.
        final String requestUniqueId = this.generateRequestUniqueId(request);
        request.addRequestParameters("requestUniqueId", requestUniqueId);
        // Blocking call, run on the network task fired by refreshScenePreloadCache or
        // preloadScenePreloadCache.
        final MtopResponseWrapper response = MtopClient.syncRequest(request);
        final long responseTime = System.currentTimeMillis();
        // On API failure it sends a fetch event with status F and no extras, plus a network-error
        // alarm carrying the request parameters as JSON, then returns null.
        if (!response.isApiSuccess()) {
            Map<String, Object> trackMessageAlarm = new HashMap<String, Object>();
            trackMessageAlarm.put("requestParams", request.getRequestParametersAsStringMap());
            commitContainerDataFetchTrack(scenePreloadConfig.modelId,
                    scene,
                    requestUniqueId ,
                    "F",
                    String.valueOf(responseTime - requestTime),
                    null);
            commitContainerNetworkErrorAlarmMonitor(response.getRetCode(), response.getRetMsg(),
                    JSON.toJSONString(trackMessageAlarm));
            return null;
        } else {
            // A successful call can still carry data that fails to parse or is empty; that case
            // takes the else branch with its own alarm code.
            final JSONObject data = JSON.parseObject(response.getDataAsJsonString());
            if (data != null) {
                RecommendScenePreloadGalleryModel model = new RecommendScenePreloadGalleryModel();
                RecommendScenePreloadRequestModel reqModel = new RecommendScenePreloadRequestModel();
                reqModel.modelId = scenePreloadConfig.modelId;
                reqModel.recommendScene = scenePreloadConfig.recommendScene;
                // Stores the bizParam actually sent, including any list added by adjustBizParam,
                // next to the response.
                reqModel.bizParam = new JSONObject(bizParam);
                model.req = reqModel;
                model.res = data;
                // 记录结果
                Map<String, String> trackMessage = new HashMap<String, String>();
                // Optional payload size read from the x-bin-length header; it is left out of the
                // event when absent.
                String resByteLength = getResponseBinLength(response);
                if (resByteLength != null) {
                    trackMessage.put("bytesLength", resByteLength);
                }
                // Module and template counts are reported only when the fields are JSON arrays;
                // for example, three modules give moduleList "3".
                if (data.get("moduleList") instanceof List) {
                    trackMessage.put("moduleList", String.valueOf(((List<?>) data.get("moduleList")).size()));
                }
                if (data.get("templates") instanceof List) {
                    trackMessage.put("templates", String.valueOf(((List<?>) data.get("templates")).size()));
                }
                commitContainerDataFetchTrack(scenePreloadConfig.modelId,
                        scene,
                        requestUniqueId,
                        "T",
                        String.valueOf(responseTime - requestTime),
                        trackMessage);
                // 返回结果
                return model;
            } else {
                Map<String, Object> trackMessageAlarm = new HashMap<String, Object>();
                trackMessageAlarm.put("requestParams", request.getRequestParametersAsStringMap());
                commitContainerDataFetchTrack(scenePreloadConfig.modelId,
                        scene,
                        requestUniqueId,
                        "F",
                        String.valueOf(responseTime - requestTime),
                        null);
                commitContainerNetworkErrorAlarmMonitor("ResponseDataJSONParseError", "响应体data数据转JSON对象失败或值为空",
                        JSON.toJSONString(trackMessageAlarm));
                return null;
            }
        }
    }

    /**
     * 内部实现加载 Tab 数据缓存
     * @param scene 场景
     * @param scenePreloadConfig 场景加载配置
     */
    @Nullable
    private RecommendScenePreloadTabModel loadScenePreloadTabCacheInternal(@NonNull final String scene,
                                                                           @NonNull final ScenePreloadConfig scenePreloadConfig) {
        // With no filterModelId there is nothing to request, and returning null keeps any cached
        // tab entry.
        if (TextUtils.isEmpty(scenePreloadConfig.filterModelId)) {
            return null; // 没有配置 modelId，不加载
        }
        Map<String, Object> bizParam;
        if (scenePreloadConfig.bizParam != null) {
            // XXX. 注意：scenePreloadConfig.bizParam 会被多次并发使用，不要直接修改里面的内容！
            bizParam = new HashMap<>(scenePreloadConfig.bizParam);
        } else {
            bizParam = new HashMap<>();
        }
        // Unlike the gallery load, this always uses the default gateway API, skips adjustBizParam,
        // sends no page parameters and leaves appendDefaultParams as the wrapper sets it.
        final MtopRequestWrapper request = MtopRequestWrapper.build(RECOMMEND_DEFAULT_REQUEST_URI, "1.0", "POST");
        request.addRequestParameters("modelId", scenePreloadConfig.filterModelId);
        final JSONObject bizParamObject = new JSONObject(bizParam);
        request.addRequestParameters("bizParam", bizParamObject.toString());
        request.setNeedLogin(false);
        request.setUseWua(false);
        final String requestUniqueId = this.generateRequestUniqueId(request);
        request.addRequestParameters("requestUniqueId", requestUniqueId);
        final MtopResponseWrapper response = MtopClient.syncRequest(request);
        // A failure here raises only the alarm; tab loads send no fetch track event.
        if (!response.isApiSuccess()) {
            Map<String, Object> trackMessage = new HashMap<String, Object>();
            trackMessage.put("requestParams", request.getRequestParametersAsStringMap());
            commitContainerNetworkErrorAlarmMonitor(response.getRetCode(), response.getRetMsg(),
                    JSON.toJSONString(trackMessage));
            return null;
        } else {
            final JSONObject data = JSON.parseObject(response.getDataAsJsonString());
            if (data != null) {
                RecommendScenePreloadTabModel model = new RecommendScenePreloadTabModel();
                RecommendScenePreloadRequestModel reqModel = new RecommendScenePreloadRequestModel();
                // The request record stores filterModelId as its modelId, matching what was sent.
                reqModel.modelId = scenePreloadConfig.filterModelId;
                reqModel.recommendScene = scenePreloadConfig.recommendScene;
                reqModel.bizParam = new JSONObject(bizParam);
                model.req = reqModel;
                model.res = data;
                // 返回结果
                return model;
            } else {
                Map<String, Object> trackMessage = new HashMap<String, Object>();
                trackMessage.put("requestParams", request.getRequestParametersAsStringMap());
                commitContainerNetworkErrorAlarmMonitor("ResponseDataJSONParseError", "响应体data数据转JSON对象失败或值为空",
                        JSON.toJSONString(trackMessage));
                return null;
            }
        }
    }

    /**
     * 将缓存文件中的列表写入 bizParam
     * @return 列表多于两项时返回 true，此时不加载
     */
    private boolean adjustBizParam(@NonNull final String scene, @NonNull final Map<String, Object> bizParam) {
        // Only the two scenes below read a list; every other scene goes on with bizParam
        // unchanged.
        switch (scene) {
            case "orderListRecommend": {
                // Reads from the application cache directory.
                final File filesDir = SourcingBase.getInstance().getApplicationContext().getCacheDir();
                final File recommendQueryOrderListFile = new File(filesDir, "recommend_query_orderlist");
                final String orderList = IOUtil.readFileToString(recommendQueryOrderListFile);
                // When the read gives null the list is not added and the load continues.
                if (orderList != null) {
                    // The list is put into bizParam even when the method then returns true, but
                    // the caller drops the map in that case.
                    bizParam.put("prodList", orderList);
                    // Counts the comma-separated entries: "a,b" gives 2 and the load continues,
                    // while "a,b,c" gives 3 and the caller skips the request. An empty string
                    // splits into one entry.
                    if (orderList.split(",").length <= 2) {
                        return false;
                    }
                    return true;
                } else {
                    // 没有数据
                    return false;
                }
            }
            // Same rule as the order list, with the cart file stored under itemList.
            case "shoppingCartRecommend": {
                final File filesDir = SourcingBase.getInstance().getApplicationContext().getCacheDir();
                final File recommendQueryCartFile = new File(filesDir, "recommend_query_cart");
                final String cartItemList = IOUtil.readFileToString(recommendQueryCartFile);
                if (cartItemList != null) {
                    bizParam.put("itemList", cartItemList);
                    if (cartItemList.split(",").length <= 2) {
                        return false;
                    }
                    return true;
                } else {
                    return false;
                }
            }
            default: {
                return false;
            }
        }
    }


    /**
     * Loads one scene on demand with a config from the caller, without touching Orange or other
     * scenes. The config is stored first so the getters apply its disposable flag before the loads
     * finish. It works whether or not setup ran or the experiment is on.
     */
    public void preloadScenePreloadCache(@NonNull final String scene,
                                         @NonNull final ScenePreloadConfig scenePreloadConfig) {
        mScenePreloadConfig.put(scene, scenePreloadConfig);
        // 加载场景数据
        Async.on(() -> loadScenePreloadGalleryCacheInternal(scene, scenePreloadConfig))
                .success(model -> {
                    if (model != null) {
                        mScenePreloadGalleryCache.put(scene, model);
                    }
                })
                .fireNetworkAsync();

        // 加载 tab 数据
        Async.on(() -> loadScenePreloadTabCacheInternal(scene, scenePreloadConfig))
                .success(model -> {
                    if (model != null) {
                        mScenePreloadTabCache.put(scene, model);
                    }
                })
                .fireNetworkAsync();
    }

    /**
     * Returns the cached gallery for a scene, or null if none has loaded. With a disposable config
     * the entry is removed, so only the first reader gets it until a later load refills it;
     * otherwise every reader gets the same object.
     */
    @Nullable
    public RecommendScenePreloadGalleryModel getScenePreloadGalleryCache(@NonNull String scene) {
        try {
            ScenePreloadConfig scenePreloadConfig = mScenePreloadConfig.get(scene);
            if (scenePreloadConfig != null && scenePreloadConfig.disposable) {
                return mScenePreloadGalleryCache.remove(scene);
            } else {
                return mScenePreloadGalleryCache.get(scene);
            }
        } catch (Exception e) {
            Log.e(TAG, String.format("getScenePreloadGalleryCache %s error", scene), e);
            return null;
        }
    }

    /**
     * Tab counterpart of getScenePreloadGalleryCache, with the same disposable rule.
     */
    @Nullable
    public RecommendScenePreloadTabModel getScenePreloadTabCache(@NonNull String scene) {
        try {
            ScenePreloadConfig scenePreloadConfig = mScenePreloadConfig.get(scene);
            if (scenePreloadConfig != null && scenePreloadConfig.disposable) {
                return mScenePreloadTabCache.remove(scene);
            } else {
                return mScenePreloadTabCache.get(scene);
            }
        } catch (Exception e) {
            Log.e(TAG, String.format("getScenePreloadTabCache %s error", scene), e);
            return null;
        }
    }

    /**
     * Nothing is loaded here directly; loads start when one of the registered listeners fires.
     */
    public void setup() {
        if (isInit) {
            return;
        }
        isInit = true;

        // Outside the experiment no listener is registered, so the caches stay empty unless
        // preloadScenePreloadCache is called.
        if (!this.isExp()) {
            return;
        }

        Application application = SourcingBase.getInstance().getApplicationContext();

        // 监听语言变化，刷新缓存
        LanguageInterface.getInstance().registerListener(newLanguage -> refreshScenePreloadCache());

        // 监听汇率变化，刷新缓存
        RateInterface.getInstance().registerListener(newCurrency -> refreshScenePreloadCache());

        // 监听站点变化，刷新缓存
        LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshScenePreloadCache();
            }
        }, new IntentFilter(ACTION_CHANGE_COUNTRY));

        // 监听登录状态变化，刷新缓存
        MemberInterface.getInstance().registerAuthLifecycleListener(new AuthLifecycleListener() {
            @Override
            public void onAccountLogin(String s, String s1, boolean b) {
                refreshScenePreloadCache();
            }

            @Override
            public void onAccountLogout(String s, String s1) {
                refreshScenePreloadCache();
            }

            // Account load and token refresh events do not refresh the caches.
            @Override
            public void onPostAccountLoadFinished(boolean b) {

            }

            @Override
            public void onRefreshAccessToken(String s, String s1, String s2, boolean b) {

            }
        });

        // 监听配置，刷新缓存
        OrangeConfig.getInstance().registerListener(new String[] {ORANGE_NAMESPACE_RECOMMEND_PRELOAD}, mConfigListener, true);
    }

    /**
     * 是否命中实验方案
     * @return 是否命中实验方案
     */
    private boolean isExp() {
        // Any bucket other than exactly "exp", including null, disables preloading.
        String bucket = ABTestInterface.getDp().getBucket(DP_AB_TEST_KEY_RECOMMEND_CART_ORDER_PRELOAD);
        return "exp".equals(bucket);
    }

    /**
     * Scans the headers case-insensitively for x-bin-length and returns its first non-empty value.
     * It returns null when the response or headers are missing or when reading them throws.
     */
    private String getResponseBinLength(MtopResponseWrapper response){
        if(response == null){
            return null;
        }
        try {
            Map<String, List<String>> headers = response.getResponseHeaders();
            if (headers == null || headers.isEmpty()) {
                return null;
            } else {
                Iterator<Map.Entry<String, List<String>>> it = headers.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, List<String>> e = it.next();
                    String key = e.getKey();
                    if (key.equalsIgnoreCase("x-bin-length")) {
                        // Only the first value of the header list is checked; if that value is
                        // empty the scan moves on to the other keys.
                        String byteLength = e.getValue().get(0);
                        if (!TextUtils.isEmpty(byteLength)) {
                            return byteLength;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Builds a 32-character lowercase hex MD5 of the device id, API name, current parameters and
     * current time in milliseconds, so two identical requests in different milliseconds get
     * different ids. If MD5 is unavailable the id is empty and is still sent.
     */
    private String generateRequestUniqueId(MtopRequestWrapper request) {
        try {
            String input = ApplicationUtil.getDeviceId(SourcingBase.getInstance().getApplicationContext()) +
                    request.getApiName() +
                    (request.getRequestParametersAsStringMap() != null ? request.getRequestParametersAsStringMap().toString() : "") +
                    System.currentTimeMillis();
            //指定算法
            String ALGORITHM_MD5 = "MD5";
            //创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance(ALGORITHM_MD5);
            // getBytes uses the platform default charset.
            byte[] result = md.digest(input.getBytes());
            //将得到的字节数组变成字符串返回
            BigInteger bi = new BigInteger(1, result);
            String str = bi.toString(16);
            // BigInteger drops leading zeros. A digest whose first byte is 0x0a prints only 31
            // digits, so one 0 is prepended to make 32.
            while (str.length() < 32) {
                str = "0" + str;
            }
            return str;
        } catch (NoSuchAlgorithmException e) {
            //没有该算法时，不做任何处理
            return "";
        }
    }

    /**
     * Sends a Preload custom event with the scene, model id, fixed page values, request id, status
     * T or F and elapsed milliseconds. extraTrackInfo, which may be null, is given to the TrackMap
     * constructor before these keys are added.
     */
    private void commitContainerDataFetchTrack(String modelId, String scene, String requestUniqueId, String requestStatus, String requestTime, Map<String, String>extraTrackInfo){
        final String trackId = "RecommendRequest";
        final TrackMap trackMap = new TrackMap(extraTrackInfo);
        trackMap.addMap("scene", scene);
        trackMap.addMap("modelId", modelId);
        trackMap.addMap("pageNo", "0");
        trackMap.addMap("pageSize", "20");
        trackMap.addMap("requestUniqueId", requestUniqueId);
        trackMap.addMap("requestStatus", requestStatus);
        trackMap.addMap("requestTime", requestTime);
        BusinessTrackInterface.getInstance().onCustomEvent("Preload", trackId, trackMap);
    }

    /**
     * Commits a failed alarm under the ASCRecommend module and NetworkError point; errorArg holds
     * the request parameters that both loaders serialize as JSON.
     */
    private void commitContainerNetworkErrorAlarmMonitor(String errorCode, String errorMsg, String errorArg) {
        AlarmObject alarmObject = new AlarmObject();
        alarmObject.module = "ASCRecommend";
        alarmObject.modulePoint = "NetworkError";
        alarmObject.isSuccess = false;
        alarmObject.errorCode = errorCode;
        alarmObject.errorMsg = errorMsg;
        alarmObject.arg = errorArg;
        PerformanceTrackInterface.getInstance().commitAlarm(alarmObject);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when Holder is first used, which is the first call
     * here, and class initialization makes that creation thread-safe.
     */
    @NonNull
    public static RecommendScenePreloadService getInstance() {
        return RecommendScenePreloadService.Holder.INSTANCE;
    }

    public static final class Holder {
        @NonNull
        static final RecommendScenePreloadService INSTANCE = new RecommendScenePreloadService();

        private Holder() {
        }
    }
}
