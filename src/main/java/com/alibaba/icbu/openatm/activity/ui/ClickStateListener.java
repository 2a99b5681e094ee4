package com.alibaba.icbu.openatm.activity.ui;

/**
 * Told by an ItemAdapter row when a swipe on it has ended, so the list takes touches again.
 */
public interface ClickStateListener {
    void notifyScrollCallback();
}
