/*
 * Stand-in for the network detection SDK (com.aidc.netdetect): a service that probes the network
 * paths to hosts. No probe is sent here, so no detection ever runs or reports; the settings and
 * addresses given are only kept.
 */
package com.aidc.netdetect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AIDCNetDetect {
    private static final AIDCNetDetect INSTANCE = new AIDCNetDetect();
    private volatile NetDetectConfig config;
    private volatile AmdcStrategyPushListener pushListener;
    private final Map<String, List<String>> strategyIps = new HashMap<>();

    public static AIDCNetDetect getInstance() {
        return INSTANCE;
    }

    public void init(NetDetectConfig config) {
        this.config = config;
    }

    public void updateDetectConfig(NetDetectConfig config) {
        this.config = config;
    }

    /** The key of the detection running now; none runs here, so null. */
    public String getCurrDetectKey() {
        return null;
    }

    public void startNetDetect() {
    }

    public void startNetDetect(String host) {
    }

    public synchronized void updateAmdcStrategyIp(Map<String, List<String>> ips) {
        if (ips != null) {
            strategyIps.putAll(ips);
        }
    }

    public void setAmdcStrategyPushListener(AmdcStrategyPushListener listener) {
        this.pushListener = listener;
    }
}
