/*
 * A single process-wide list of crash inspectors; addInspector ignores null and an equal inspector
 * already held, and getInspectors returns the live copy-on-write list itself, so callers can
 * iterate it while inspectors are added.
 */
package com.alibaba.android.intl.crash;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the inspectors that crash reports pass before they are sent.
 */
public class CrashInspectorManager {

    private static final CrashInspectorManager sInstance = new CrashInspectorManager();

    private final List<ICrashInspector> mInspectors = new CopyOnWriteArrayList<>();

    public static CrashInspectorManager getInstance() {
        return sInstance;
    }

    public void addInspector(ICrashInspector inspector) {
        if (inspector != null && !mInspectors.contains(inspector)) {
            mInspectors.add(inspector);
        }
    }

    public List<ICrashInspector> getInspectors() {
        return mInspectors;
    }
}
