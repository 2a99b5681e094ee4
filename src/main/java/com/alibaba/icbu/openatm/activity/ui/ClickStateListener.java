package com.alibaba.icbu.openatm.activity.ui;

/**
 * Told by an ItemAdapter row when a swipe on it begins, so the list leaves that gesture to the row.
 */
public interface ClickStateListener {
    void notifyScrollCallback();
}
