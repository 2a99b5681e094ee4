/*
 * Registers device and network strategies and eight video plans with the shared StrategyCenter on
 * construction. It then answers codec, URL and autoplay questions by reading the device range
 * level and network type and delegating to the matching plan. Plans are fetched by class, so each
 * plan used below must already be registered, which the constructor does.
 */
package com.alibaba.intl.android.routes;

import android.alibaba.support.video.plan.AliDeviceStrategy;
import android.alibaba.support.video.plan.NetworkStrategy;
import android.alibaba.support.video.plan.autoplay.AutoPlayPlan;
import android.alibaba.support.video.plan.autoplay.BlueAutoPlayPlan;
import android.alibaba.support.video.plan.h265.H264Plan;
import android.alibaba.support.video.plan.h265.H265Plan;
import android.alibaba.support.video.plan.url.BlueVideoPlan;
import android.alibaba.support.video.plan.url.GreenVideoPlan;
import android.alibaba.support.video.plan.url.VideoPlan;
import android.alibaba.support.video.plan.url.YellowVideoPlan;

import com.alibaba.android.intl.strategy.Solution;
import com.alibaba.android.intl.strategy.StrategyCenter;

public final class AliSourcingSupportStrategySolution extends Solution {
    public AliSourcingSupportStrategySolution() {
        StrategyCenter.getInstance().putStrategy(new AliDeviceStrategy());
        StrategyCenter.getInstance().putStrategy(new NetworkStrategy());
        StrategyCenter.getInstance().putPlan(new H265Plan());
        StrategyCenter.getInstance().putPlan(new H264Plan());
        StrategyCenter.getInstance().putPlan(new AutoPlayPlan());
        StrategyCenter.getInstance().putPlan(new BlueAutoPlayPlan());
        StrategyCenter.getInstance().putPlan(new GreenVideoPlan());
        StrategyCenter.getInstance().putPlan(new BlueVideoPlan());
        StrategyCenter.getInstance().putPlan(new YellowVideoPlan());
        StrategyCenter.getInstance().putPlan(new VideoPlan());
    }

    public final boolean isH265() {
        StrategyCenter.getInstance().getStrategy(AliDeviceStrategy.class).getDeviceRangeLevel();
        StrategyCenter.getInstance().getStrategy(NetworkStrategy.class).getNetworkType();

        // The result comes from H264Plan.isH265 alone; the two strategy readings above it are not
        // used in the answer.
        H264Plan h264Plan = StrategyCenter.getInstance().getPlan(H264Plan.class);
        return h264Plan.isH265();
    }

    public final String[] pickUrl() {
        // Both values are read afresh on each call, so a change in network type shows up on the
        // next pick.
        int deviceType = StrategyCenter.getInstance().getStrategy(AliDeviceStrategy.class).getDeviceRangeLevel();
        int networkType = StrategyCenter.getInstance().getStrategy(NetworkStrategy.class).getNetworkType();

        // Checks run in order and the first match wins, with pairs given as (device, network):
        // (1,4) picks Green and (0,4) picks Blue. Next, (2,4), or any device level up to 1 on
        // network 3 such as (0,3), picks Yellow. Anything else, such as (3,4) or (2,3), falls back
        // to VideoPlan.
        if (deviceType == 1 && networkType == 4) {
            GreenVideoPlan greenVideoPlan = StrategyCenter.getInstance().getPlan(GreenVideoPlan.class);
            return greenVideoPlan.pickUrl();
        }
        if (deviceType == 0 && networkType == 4) {
            BlueVideoPlan blueVideoPlan = StrategyCenter.getInstance().getPlan(BlueVideoPlan.class);
            return blueVideoPlan.pickUrl();
        }
        if ((deviceType == 2 && networkType == 4) ||
                (deviceType <= 1 && networkType == 3)) {
            YellowVideoPlan yellowVideoPlan = StrategyCenter.getInstance().getPlan(YellowVideoPlan.class);
            return yellowVideoPlan.pickUrl();
        }
        VideoPlan videoPlan = StrategyCenter.getInstance().getPlan(VideoPlan.class);
        return videoPlan.pickUrl();
    }

    public final boolean isAutoPlay() {
        int deviceType = StrategyCenter.getInstance().getStrategy(AliDeviceStrategy.class).getDeviceRangeLevel();
        int networkType = StrategyCenter.getInstance().getStrategy(NetworkStrategy.class).getNetworkType();

        // Any device level up to 1 on network type 4 uses BlueAutoPlayPlan, for example (1,4). Any
        // other pair, such as (2,4) or (0,3), uses AutoPlayPlan.
        if (deviceType <= 1 && networkType == 4) {
            BlueAutoPlayPlan blueAutoPlayPlan = StrategyCenter.getInstance().getPlan(BlueAutoPlayPlan.class);
            return blueAutoPlayPlan.isAutoPlay();
        }
        AutoPlayPlan autoPlayPlan = StrategyCenter.getInstance().getPlan(AutoPlayPlan.class);
        return autoPlayPlan.isAutoPlay();
    }
}
