/*
 * Registers an Orange config listener for MarketInfoCollect, and run itself collects nothing. Each
 * config update builds a new MarketInfoCollector and starts a collection whose bridge sends
 * results as marketInfo custom events through MonitorTrackInterface.
 */
package com.alibaba.icbu.app.boot.task;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.icbu.MarketInfoCollector;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import java.util.Map;

public class AsyncMarketInfoCollectTask extends QnLauncherAsyncTask {
    public AsyncMarketInfoCollectTask() {
        super("MarketInfoCollect", 1);
    }

    private static final String TAG = "MarketInfo";

    @Override
    public void run() {

        OrangeConfig.getInstance().registerListener(new String[]{"MarketInfoCollect"}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String s, boolean b) {
                new MarketInfoCollector().doCollect(AppContext.getInstance().getContext(), new MarketInfoCollector.Bridge() {
                    @Override
                    public void doTrack(Map<String, String> map) {
                        MonitorTrackInterface.getInstance().sendCustomEvent("marketInfo", new TrackMap(map));
                    }

                    @Override
                    public boolean canTrack() {
                        // Only the exact lowercase value true under openCollect, in the configs
                        // fetched for s, allows tracking. A missing key gives null, which
                        // TextUtils.equals treats as unequal, so the answer is false.
                        String boolStr = OrangeConfig.getInstance().getConfigs(s).get("openCollect");
                        boolean openCollect = TextUtils.equals("true", boolStr);
                        // The decision is logged only when the app runs in debug mode.
                        if (AppContext.getInstance().isDebug()) {
                            Log.d(TAG, "canTrack: " + openCollect);
                        }
                        return openCollect;
                    }
                });
            }
        });
    }
}
