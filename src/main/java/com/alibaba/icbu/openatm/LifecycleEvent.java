package com.alibaba.icbu.openatm;

/**
 * Page lifecycle steps that the IM screens post through AtmEventDispatcher.
 */
public enum LifecycleEvent {
    RESUME,
    PAUSE
}
