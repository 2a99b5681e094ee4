/*
 * Immutable global settings for the message SDK, filled in through the nested Builder and fixed by
 * build(). The builder collects the app key, environment type, ttid, debug flag, channel config,
 * the login-state and background providers, and open point classes grouped per channel. build()
 * copies each channel's list into an unmodifiable list inside an unmodifiable map, so later
 * builder changes never reach a config that is already built.
 */
package com.taobao.message.launcher.init;

import com.taobao.message.kit.provider.IAppBackGroundProvider;
import com.taobao.message.kit.provider.IAppLoginStateProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message SDK's global settings, made once through {@link Builder} and handed to the SDK at
 * start. Open points are kept per channel in the order they were registered.
 */
public class GlobalConfigInfo {

    private final String appKey;
    private final int envType;
    private final String ttid;
    private final boolean sdkDebug;
    private final PaasConfig bcChannelConfig;
    private final IAppLoginStateProvider appLoginStateProvider;
    private final IAppBackGroundProvider appBackGroundProvider;
    private final Map<String, List<Class>> openPoints;

    /**
     * Scalar and provider fields are copied as they stand, so any that were never set stay null, 0
     * or false.
     */
    private GlobalConfigInfo(Builder builder) {
        this.appKey = builder.appKey;
        this.envType = builder.envType;
        this.ttid = builder.ttid;
        this.sdkDebug = builder.sdkDebug;
        this.bcChannelConfig = builder.bcChannelConfig;
        this.appLoginStateProvider = builder.appLoginStateProvider;
        this.appBackGroundProvider = builder.appBackGroundProvider;
        // Each list is copied before it is wrapped; wrapping the builder's own list would let a
        // later registerOpenPoint call show through in this config.
        Map<String, List<Class>> points = new HashMap<>();
        for (Map.Entry<String, List<Class>> entry : builder.openPoints.entrySet()) {
            points.put(entry.getKey(), Collections.unmodifiableList(new ArrayList<>(entry.getValue())));
        }
        this.openPoints = Collections.unmodifiableMap(points);
    }

    public String getAppKey() {
        return appKey;
    }

    public int getEnvType() {
        return envType;
    }

    public String getTTID() {
        return ttid;
    }

    public boolean isSdkDebug() {
        return sdkDebug;
    }

    public PaasConfig getBcChannelConfig() {
        return bcChannelConfig;
    }

    public IAppLoginStateProvider getAppLoginStateProvider() {
        return appLoginStateProvider;
    }

    public IAppBackGroundProvider getAppBackGroundProvider() {
        return appBackGroundProvider;
    }

    /**
     * The open point classes registered for a channel; empty when none were.
     */
    public List<Class> getOpenPoints(String channel) {
        // A channel that was never registered, including null, gets the empty list; in either case
        // the list cannot be modified.
        List<Class> list = openPoints.get(channel);
        return list == null ? Collections.<Class>emptyList() : list;
    }

    public static class Builder {
        private String appKey;
        private int envType;
        private String ttid;
        private boolean sdkDebug;
        private PaasConfig bcChannelConfig;
        private IAppLoginStateProvider appLoginStateProvider;
        private IAppBackGroundProvider appBackGroundProvider;
        /**
         * Per-channel lists kept in registration order; build() copies them, so one builder can
         * produce several configs.
         */
        private final Map<String, List<Class>> openPoints = new HashMap<>();

        /**
         * May be called repeatedly; each call takes a snapshot of the builder's current state.
         */
        public GlobalConfigInfo build() {
            return new GlobalConfigInfo(this);
        }

        /**
         * Stores the config that getBcChannelConfig returns; passing null clears it.
         */
        public Builder enableBcChannel(PaasConfig paasConfig) {
            this.bcChannelConfig = paasConfig;
            return this;
        }

        /**
         * A null class is ignored; the same class twice for one channel is kept once.
         */
        public void registerOpenPoint(String channel, Class pointClass) {
            // Returns void rather than the builder, so it cannot sit inside a setter chain; a null
            // class returns at once without creating a channel entry.
            if (pointClass == null) {
                return;
            }
            // The channel's list is created on first use; registering A, then B, then A again for
            // one channel gives [A, B].
            List<Class> list = openPoints.get(channel);
            if (list == null) {
                list = new ArrayList<>();
                openPoints.put(channel, list);
            }
            // contains relies on equals, which compares Class objects by identity.
            if (!list.contains(pointClass)) {
                list.add(pointClass);
            }
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * If it is never set, the environment type stays 0.
         */
        public Builder setEnvType(int envType) {
            this.envType = envType;
            return this;
        }

        public Builder setTTID(String ttid) {
            this.ttid = ttid;
            return this;
        }

        public Builder setSdkIsDebug(boolean sdkDebug) {
            this.sdkDebug = sdkDebug;
            return this;
        }

        public Builder setAppLoginStateProvider(IAppLoginStateProvider provider) {
            this.appLoginStateProvider = provider;
            return this;
        }

        public Builder setAppBackGroundProvider(IAppBackGroundProvider provider) {
            this.appBackGroundProvider = provider;
            return this;
        }
    }
}
