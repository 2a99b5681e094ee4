/*
 * Wraps UppMTopRequest so that a request can be answered from the scheme map cached in the
 * UppStore instead of the network, when UCPServerConfig enables performance optimization. In
 * execute, filterCachedSchemeMapWithSchemeMap resolves every requested scheme to one material: the
 * first priority id found in a valid biz item, or else the first material of the first biz item.
 * isValidMaterial checks each chosen material against its expiry, and
 * makeSchemeInfoWithCachedMaterialMap builds the answer entry. If every scheme resolves, the
 * callback gets {schemeMap: ...} at once and a hit is reported. Otherwise the real request runs
 * and its results pass unchanged to the caller's callback.
 */
package com.taobao.android.behavir.cache;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.network.ICacheableUCPRequest;
import com.taobao.android.behavir.network.UppMTopRequest;
import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.behavir.util.JSONUtils;
import com.taobao.android.behavir.util.UppUtils;
import com.taobao.android.behavir.util.UtUtils;
import com.taobao.android.testutils.log.LogUtils;
import com.taobao.android.ucp.UCPServerConfig;
import com.taobao.android.ucp.track.IUcpTracker;
import com.taobao.android.ucp.track.TrackUtils;
import com.taobao.android.ucp.track.TrackerCode;
import com.taobao.android.upp.UppProtocolImpl;

import java.util.Map;
import java.util.Set;

/**
 * 作用: 用于同时兼容缓存的封装层, 封装 UppMTopRequest, 执行 request 前从缓存中取数据, 如果全部命中, 将其转换为请求结构并返回给调用方, 不再执行网络请求.
 */
public class UppMTopRequestOrCacheWrapper extends UppMTopRequest {


    /**
     * Kept as the ICacheableUCPRequest type because getSchemeMap is needed for the cache lookup.
     */
    private final ICacheableUCPRequest mRequestParams;
    private ContextImpl mContext;
    private IUcpTracker mTracker;
    public UppMTopRequestOrCacheWrapper(ICacheableUCPRequest requestParams, ContextImpl context) {
        super(requestParams);
        mRequestParams = requestParams;
        mContext = context;
        // A forked tracker whose trace id is written into cached algParams and which receives the
        // hit/miss traces.
        mTracker = UppUtils.getTrack(context).fork();
    }

    @Override
    public void execute(boolean isTradeUnit, @Nullable Map<String, String> headerParam, boolean useWua, final UppMTopRequestCallback callback) {

        // A null callback is replaced with a no-op, so neither the cache path nor the network path
        // needs null checks.
        UppMTopRequestCallback safeCallback = callback == null ? new EmptyCallback() : callback;

        JSONObject cachedSchemeMap = UppProtocolImpl.getInstanceImpl().getUppStore().getCachedSchemeMap();

        JSONObject resultSchemeMap = new JSONObject();

        JSONObject materialIdMap = new JSONObject();

        String configName = mContext.getConfig().getConfigName();
        // resultSchemeMap and materialIdMap are filled as output parameters; they may be partly
        // filled when the method returns false, in which case they are discarded.
        final boolean isHitCacheResult = filterCachedSchemeMapWithSchemeMap(mRequestParams.getSchemeMap(), cachedSchemeMap, resultSchemeMap, materialIdMap);

        if (isHitCacheResult && JSONUtils.isValidJSONObject(resultSchemeMap)) {

            reportLogWithInfo(true, materialIdMap, mTracker, configName);

            // On a hit the callback's success runs synchronously on the caller's thread, and
            // start() is never called.
            safeCallback.success(JSONUtils.buildObject("schemeMap", resultSchemeMap));

        } else {

            // A miss is reported only when some cache exists, so an empty cache sends the request
            // without a trace.
            if (JSONUtils.isValidJSONObject(cachedSchemeMap)) {
                reportLogWithInfo(false, null, mTracker, configName);
            }

            final UppMTopRequestCallback delegate = safeCallback;
            super.execute(isTradeUnit, headerParam, useWua, new UppMTopRequestCallback() {
                @Override
                public void success(JSONObject originalResponse) {

                    // The network response reaches the caller unchanged; the cache is neither
                    // consulted nor updated on this path.
                    delegate.success(originalResponse);
                    handleSuccessResult(originalResponse);
                }

                private void handleSuccessResult(JSONObject originalResponse) {
                    //先不做缓存的存储处理
                }

                @Override
                public void error(String errorCode, String errorMessage) {
                    delegate.error(errorCode, errorMessage);
                }

                @Override
                public void start() {
                    delegate.start();
                }
            });
        }

    }




    /**
     * Returns true only if every requested scheme key resolves to a cached, unexpired material;
     * any single failure returns false and sends the whole request to the network.
     */
    private boolean filterCachedSchemeMapWithSchemeMap(JSONObject originalSchemeMap,
                                                       JSONObject cachedSchemeMap,
                                                       JSONObject resultSchemeMap,
                                                       JSONObject materialIdMap) {

        // With the switch off, the cache is never used.
        if(!UCPServerConfig.getInstance().enablePerfOptimize){
            LogUtils.d("ucp", "UppMTopRequestOrCacheWrapper", "Performance optimize not enable");
            return false;
        }

        JSONObject originalSchemeMapCopy = (JSONObject) originalSchemeMap.clone();

        if (!JSONUtils.isValidJSONObject(cachedSchemeMap) || !JSONUtils.isValidJSONObject(originalSchemeMapCopy)) {
            return false;
        }

        //本次请求的方案集合都必须全在缓存中才行
        Set<String> cacheSchemeSet = cachedSchemeMap.getInnerMap().keySet();
        Set<String> requestingSchemeSet = originalSchemeMap.getInnerMap().keySet();
        // Every requested scheme must be cached; e.g. a request for {A,B} against a cache holding
        // only {A} returns false.
        if (!cacheSchemeSet.containsAll(requestingSchemeSet)) {
            return false;
        }

        long currentTimeInMills = System.currentTimeMillis();
        int allMeetExpectSize = 0;

        for (String originalSchemeKey : requestingSchemeSet) {

            JSONObject cachedSchemeInfo = cachedSchemeMap.getJSONObject(originalSchemeKey);

            // 缓存策略:
            // p0: 优先选择命中的材料ID
            // p1: 在选择不到命中的材料的时候选择第一个材料ID
            // 策略:
            // 命中p0/p1, 则走缓存请求
            // 若p0/p1都未命中, 则走云侧异步请求
            JSONObject extObject = null;
            JSONArray materialPriorityList = null;

            JSONObject schemeInfo = originalSchemeMap.getJSONObject(originalSchemeKey);
            // The priority list is read only from the scheme's "ext" object; without it, the
            // first-material default below applies.
            boolean containsExt = JSONUtils.isValidJSONObject(extObject = schemeInfo.getJSONObject("ext"));
            if (containsExt) {
                materialPriorityList = extObject.getJSONArray("materialPriorityList");
            }

            JSONArray bizList = schemeInfo.getJSONArray("bizList");

            // With no priority list, the scheme is answered from the first material of the first
            // biz item, or the whole cache path fails.
            if (!JSONUtils.isValidJSONArray(materialPriorityList)) {

                if(!JSONUtils.isValidJSONArray(bizList)){
                    //没有业务列表则不走缓存
                    return false;
                }

                JSONArray materialSchemeList = bizList.getJSONObject(0).getJSONArray("materialSchemeList");
                if (!JSONUtils.isValidJSONArray(materialSchemeList)) {
                    //如果没有材料信息则不走缓存
                    return false;
                }
                JSONObject materialScheme = materialSchemeList.getJSONObject(0);

                //没有优先级列表, 默认用第一个材料
                String localSchemeId = materialScheme.getString("materialNumId");

                // Repeats the first-material lookup and also checks expiry; a null result means
                // the material is uncached or expired.
                JSONObject defaultSchemeInfo = makeDefaultSchemeInfo(schemeInfo, bizList, currentTimeInMills, cachedSchemeMap, originalSchemeKey);
                if (!JSONUtils.isValidJSONObject(defaultSchemeInfo)) {
                    return false;
                }
                resultSchemeMap.putAll(defaultSchemeInfo);
                materialIdMap.put(originalSchemeKey, localSchemeId);
                allMeetExpectSize++;
                continue;
            }

            //按优先级查找缓存中的材料
            boolean meetExpect = false;
            // 最近一次检查过的材料列表
            JSONArray resultMaterialSchemeList = null;
            // Priority order is the outer loop, so the earliest priority id wins; e.g. priority
            // ["m2","m1"] with materials [m1,m2] selects m2.
            for (int priorityIndex = 0; priorityIndex < materialPriorityList.size(); priorityIndex++) {

                if(!JSONUtils.isValidJSONArray(bizList)){
                    //没有业务列表则不走缓存
                    return false;
                }

                String materialPriorityId = materialPriorityList.getString(priorityIndex);

                for (int bizIndex = 0; bizIndex < bizList.size(); bizIndex++) {
                    JSONObject bizItem = bizList.getJSONObject(bizIndex);
                    // Biz items that carry an invalidReason are skipped during the priority
                    // search.
                    if (!TextUtils.isEmpty(bizItem.getString("invalidReason"))) {
                        //跳过无效结果
                        continue;
                    }

                    resultMaterialSchemeList = bizItem.getJSONArray("materialSchemeList");
                    if (!JSONUtils.isValidJSONArray(resultMaterialSchemeList)) {
                        //如果没有材料信息
                        continue;
                    }

                    JSONObject algParams = bizItem.getJSONObject("algParams");

                    boolean meetPriority = false;
                    for (int materialIndex = 0; materialIndex < resultMaterialSchemeList.size(); materialIndex++) {

                        JSONObject resultMaterialScheme = resultMaterialSchemeList.getJSONObject(materialIndex);

                        String resultMaterialSchemeId = resultMaterialScheme.getString("materialNumId");

                        if(!materialPriorityId.equals(resultMaterialSchemeId)) {
                            continue;
                        }

                        JSONObject cachedMaterialMap = cachedSchemeMap.getJSONObject(originalSchemeKey);
                        JSONObject cachedMaterialInfo = cachedMaterialMap.getJSONObject(resultMaterialSchemeId);

                        // A matched priority material that is missing or expired in the cache
                        // fails the whole method instead of trying the next priority id.
                        if (!isValidMaterial(resultMaterialSchemeId, currentTimeInMills, cachedMaterialMap)) {
                            //如果没有缓存
                            return false;
                        }

                        // Adds a {schemeKey: schemeInfo} entry built from the cached material and
                        // this biz item.
                        resultSchemeMap.putAll(makeSchemeInfoWithCachedMaterialMap(cachedMaterialInfo,
                                originalSchemeKey,
                                schemeInfo,
                                bizItem,
                                algParams,
                                resultMaterialScheme));
                        materialIdMap.put(originalSchemeKey, resultMaterialSchemeId);

                        meetPriority = true;
                        break;
                    }

                    if (!meetPriority) {
                        continue;
                    }

                    //已命中优先项
                    meetExpect = true;
                    break;
                }

                if (meetExpect) {
                    break;
                }
            }

            //其实就是默认索引 0
            if (!meetExpect) {
                JSONObject firstCachedMaterialInfo = makeDefaultSchemeInfo(schemeInfo, bizList, currentTimeInMills, cachedSchemeMap, originalSchemeKey);
                if (!JSONUtils.isValidJSONObject(firstCachedMaterialInfo)) {
                    return false;
                }
                JSONObject firstMaterialScheme = bizList.getJSONObject(0).getJSONArray("materialSchemeList").getJSONObject(0);
                String localSchemeId = firstMaterialScheme.getString("materialNumId");
                resultSchemeMap.putAll(firstCachedMaterialInfo);
                materialIdMap.put(originalSchemeKey, localSchemeId);
                meetExpect = true;
            }

            if (meetExpect) {
                allMeetExpectSize++;
            }
        }

        // Every completed iteration increments the counter, so e.g. two requested schemes that
        // both resolve give 2 == 2 and the cache answer is used.
        return allMeetExpectSize == originalSchemeMap.size();
    }

    private boolean isValidMaterial(String materialId, long currentTimeInMills, JSONObject cachedMaterialMap) {

        JSONObject cachedMaterialInfo = cachedMaterialMap.getJSONObject(materialId);

        if (!JSONUtils.isValidJSONObject(cachedMaterialInfo)) {
            return false;
        }

        // Expiry is measured from the store's last service success time, not from when each
        // material was cached.
        long versionTimeInMills = UppProtocolImpl.getInstanceImpl().getUppStore().getServiceSuccessTime();

        String cacheValidTime = cachedMaterialInfo.getString("expiredTime");
        if (cacheValidTime == null) {
            return false;
        }

        // e.g. a success time of 1,000,000 with expiredTime "60000" is valid until 1,060,000, and
        // at exactly 1,060,000 it counts as expired; a non-numeric expiredTime makes
        // Long.parseLong throw NumberFormatException.
        long validTimeInMills = versionTimeInMills + Long.parseLong(cacheValidTime);
        if (validTimeInMills <= currentTimeInMills) {
            return false;
        }
        return true;
    }

    private JSONObject makeDefaultSchemeInfo(JSONObject schemeInfo, JSONArray bizList, long currentTimeInMills, JSONObject cachedSchemeMap, String originalSchemeKey) {
        // Considers only the first biz item and its first material.
        JSONArray resultMaterialSchemeList = bizList.getJSONObject(0).getJSONArray("materialSchemeList");

        if (!JSONUtils.isValidJSONArray(resultMaterialSchemeList)) {
            return null;
        }

        JSONObject resultMaterialScheme = resultMaterialSchemeList.getJSONObject(0);

        String resultMaterialSchemeId = resultMaterialScheme.getString("materialNumId");
        JSONObject cachedMaterialMap = cachedSchemeMap.getJSONObject(originalSchemeKey);
        if (!isValidMaterial(resultMaterialSchemeId, currentTimeInMills, cachedMaterialMap)) {
            return null;
        }

        JSONObject cachedMaterialInfo = cachedMaterialMap.getJSONObject(resultMaterialSchemeId);
        JSONObject bizItem = bizList.getJSONObject(0);
        return makeSchemeInfoWithCachedMaterialMap(cachedMaterialInfo,
                originalSchemeKey,
                schemeInfo,
                bizItem,
                bizItem.getJSONObject("algParams"),
                resultMaterialSchemeList.getJSONObject(0));
    }

    /**
     * Returns {schemeKey: copy of the scheme info} whose bizList holds a single biz item copy
     * carrying the cached actualResult, the merged algParams and only the chosen material.
     */
    private JSONObject makeSchemeInfoWithCachedMaterialMap(JSONObject cachedMaterialInfo, String schemeKey, JSONObject originSchemeInfo, JSONObject originBizItem, JSONObject originAlgParams, JSONObject originResultMaterialScheme) {
        JSONArray resultMaterialSchemeList;
        final JSONObject actualResult = cachedMaterialInfo.getJSONObject("actualResult");

        final JSONObject algParams = cachedMaterialInfo.getJSONObject("algParams");
        // The request's own algParams override same-named cached entries.
        if (JSONUtils.isValidJSONObject(originAlgParams)) {
            algParams.putAll(originAlgParams);
        }

        // 给缓存的algParams赋值traceId/configName
        algParams.put("traceId", mTracker.getTraceId());
        algParams.put("configName", mContext.getConfig().getConfigName());

        // Cloned before bizList is replaced below, so the request's scheme info keeps its original
        // bizList.
        originSchemeInfo = (JSONObject) originSchemeInfo.clone();

        // Wraps the clone, so the bizList put at the end also appears in the returned object.
        JSONObject schemeInfo = JSONUtils.buildObject(schemeKey, originSchemeInfo);
        JSONObject bizItem = (JSONObject) originBizItem.clone();
        bizItem.put("actualResult", actualResult);
        bizItem.put("algParams", algParams);

        resultMaterialSchemeList = new JSONArray();
        resultMaterialSchemeList.add(originResultMaterialScheme);
        bizItem.put("materialSchemeList", resultMaterialSchemeList);

        JSONArray bizList = new JSONArray();
        bizList.add(bizItem);

        originSchemeInfo.put("bizList", bizList);
        return schemeInfo;
    }

    /**
     * No-op callback with a private constructor, so only this wrapper creates it when the caller
     * passes null.
     */
    public static class EmptyCallback implements UppMTopRequestCallback {

        private EmptyCallback() {
        }

        @Override
        public void success(JSONObject response) {

        }

        @Override
        public void error(String error, String errorMsg) {

        }

        @Override
        public void start() {

        }
    }

    /**
     * 素材命中信息上报埋点
     * get cache -> judge -> report
     */
    private void reportLogWithInfo(boolean isHit, JSONObject info, IUcpTracker tracker, String conf) {
        String hitResult ;
        TrackerCode code;
        JSONObject trackOriginObject;
        // A hit is traced as PASS with the chosen schemeKey-to-materialId map; a miss is traced as
        // WARNING with an empty object.
        if (isHit) {
            code = TrackerCode.PASS;
            trackOriginObject = info != null? info: new JSONObject();
            hitResult = "hit";
            TrackUtils.from(tracker).addTrace(code, "UCP_POP", "popHitCache", "命中缓存", trackOriginObject);
        } else {
            code = TrackerCode.WARNING;
            trackOriginObject = info != null? info: new JSONObject();
            hitResult = "notHit";
            TrackUtils.from(tracker).addTrace(code, "UCP_POP", "popNotHitCache", "未命中缓存", trackOriginObject);
        }

        if (info == null) {
            info = new JSONObject();
        }

        // Both outcomes also commit a UT event with "hit" or "notHit" and the config name.
        UtUtils.commitEvent("UCP", UtUtils.getUppEventId(), "popCacheResult", hitResult, conf, info);
    }

}
