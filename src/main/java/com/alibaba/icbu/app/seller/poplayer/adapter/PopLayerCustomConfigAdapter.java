/*
 * Fetches pop-layer strategy config from a server request on a network thread and hands the result
 * to the listener under "android_poplayer". On success it also pushes scene fatigue intervals and,
 * on the first load, the allowed model map. Empty responses and errors both still call
 * onConfigLoaded with null, so the listener is answered on every path. needCustom lets remote
 * config decide whether this custom source is used at all.
 */
package com.alibaba.icbu.app.seller.poplayer.adapter;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.poplayer.adapter.IPopLayerCustomConfigAdapter;
import com.alibaba.icbu.alisupplier.poplayer.adapter.IPopLayerCustomConfigListener;
import com.alibaba.icbu.alisupplier.poplayer.freq.EastTaskSceneIntervalManager;
import com.alibaba.icbu.app.seller.dai.DaiConfigManager;
import com.alibaba.icbu.app.seller.poplayer.pojo.QueryStrategyRequest;
import com.alibaba.icbu.app.seller.poplayer.pojo.QueryStrategyResponse;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.orange.OrangeConfig;

public class PopLayerCustomConfigAdapter implements IPopLayerCustomConfigAdapter {

    /**
     * Reports one request outcome to both business tracking and AppMonitor. A null exception
     * counts as success, and costTime is the milliseconds elapsed since startTime.
     */
    private void statApiResult(long startTime, Exception e) {
        JSONObject dimension = new JSONObject();
        String costTime = String.valueOf((System.currentTimeMillis() - startTime));
        dimension.put("costTime", costTime);
        dimension.put("Type", "mtopURL");
        if (e != null) {
            BusinessTrackInterface.getInstance().onCustomEvent("Poplayer", "Poplayer_mtop_strategy_fail",
                    new TrackMap("errorInfo", e.getMessage()));
            AppMonitor.Alarm.commitFail("Poplayer", "ApiRequest", dimension.toJSONString(), "0", e.getMessage());
        } else {
            BusinessTrackInterface.getInstance().onCustomEvent("Poplayer", "Poplayer_mtop_strategy_success",
                    new TrackMap("costTime", costTime));
            AppMonitor.Alarm.commitSuccess("Poplayer", "ApiRequest", dimension.toJSONString());
        }
    }

    @Override
    public void loadCustomPopLayerConfig(IPopLayerCustomConfigListener iPopLayerCustomConfigListener) {
        // Taken before the async hop, so costTime includes queueing time as well as the network
        // round trip.
        final long startTime = System.currentTimeMillis();
        Async.on(
                () -> {
                    // The request is built with the listener's logout flag, and the raw wrapper is
                    // parsed into a QueryStrategyResponse on the background thread.
                    return QueryStrategyResponse.parseQueryStrategyResponse(
                        MtopClient.syncRequest(
                            QueryStrategyRequest.createPopLayerStrategyReq(iPopLayerCustomConfigListener.isLogout()),
                            MtopResponseWrapper.class));
                })
                .success(queryStrategyResponse -> {
                    statApiResult(startTime, null);
                    // A response without content is handled like a failure below: on the first
                    // load the model list is reset with null and the listener gets null config.
                    if (queryStrategyResponse != null && queryStrategyResponse.content != null) {
                        if (iPopLayerCustomConfigListener.isFirstLoad()) {
                            //设置白名单并立刻更新状态
                            DaiConfigManager.getInstance().setValidDaiModelsAndUpdate(queryStrategyResponse.content.map);
                        }
                        // Scene fatigue is refreshed on every successful load, not just the first.
                        EastTaskSceneIntervalManager.getInstance().setSceneInterval(queryStrategyResponse.content.sceneFatigue);
                        iPopLayerCustomConfigListener
                                .onConfigLoaded("android_poplayer", queryStrategyResponse.content.getConfigMap());
                    } else {
                        if (iPopLayerCustomConfigListener.isFirstLoad()) {
                            DaiConfigManager.getInstance().setValidDaiModelsAndUpdate(null);
                        }
                        iPopLayerCustomConfigListener.onConfigLoaded("android_poplayer", null);
                    }
                })
                .error(e -> {
                    statApiResult(startTime, e);
                    // On the first load a failed request still resets the allowed models to null,
                    // so DaiConfigManager is never left waiting for a first update.
                    if (iPopLayerCustomConfigListener.isFirstLoad()) {
                        DaiConfigManager.getInstance().setValidDaiModelsAndUpdate(null);
                    }
                    iPopLayerCustomConfigListener.onConfigLoaded("android_poplayer", null);
                })
                .fireNetworkAsync();
    }

    @Override
    public boolean needCustom() {
        // Custom loading is on only when the "isOrangeConfig" value equals "false", ignoring case.
        // A missing key yields "", which means false, so remote config stays in use.
        return "false".equalsIgnoreCase(OrangeConfig.getInstance().getConfig("android_poplayer", "isOrangeConfig", ""));
    }

}
