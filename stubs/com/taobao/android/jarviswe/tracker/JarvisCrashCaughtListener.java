// Stand-in for the outside library com.taobao.android.jarviswe.tracker (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.jarviswe.tracker;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Adds the edge-computing tasks that ran in beta to each crash report. */
public class JarvisCrashCaughtListener implements IUTCrashCaughtListener {
    private volatile ArrayList<String> betaList = new ArrayList<>();

    public void setBetaList(ArrayList<String> betaList) {
        this.betaList = betaList == null ? new ArrayList<>() : new ArrayList<>(betaList);
    }

    @Override
    public Map<String, Object> onCrashCaught(Thread thread, Throwable throwable) {
        Map<String, Object> fields = new HashMap<>();
        if (!betaList.isEmpty()) {
            fields.put("jarvis_beta", String.join(",", betaList));
        }
        return fields;
    }
}
