/*
 * Callback receiving a String-to-Long record map and a project's execution duration.
 */
package com.alibaba.icbu.alisupplier.boot.launcher;

import java.util.Map;

public interface OnGetMonitorRecordCallback {

    void onGetTaskExecuteRecord(Map<String, Long> record);

    void onGetProjectExecuteTime(long duration);
}
