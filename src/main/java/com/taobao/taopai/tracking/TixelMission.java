package com.taobao.taopai.tracking;

import java.util.Map;

/**
 * Reports the actions of one session: single events, and functions with a start and an end.
 */
public abstract class TixelMission {
    public abstract void commit(String action);

    public abstract void commit(String action, String time);

    public abstract void functionStart(String action);

    public abstract void functionEnd(String action);

    public abstract void functionEnd(String action, Map<String, Object> result);

    public abstract void functionEnd(String action, boolean result, Throwable throwable);
}
