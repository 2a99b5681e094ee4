/*
 * Collects boot-task records as string maps and later reports each as a custom tracking event.
 * Callers add records through the shared instance, and uploadRecords swaps out the pending list
 * under the lock. It then posts a runnable to the main looper that, 5000 ms later, tags each
 * eligible record and commits it through QnTrackUtil. Records added after the swap wait for the
 * next upload call.
 */
package com.alibaba.icbu.alisupplier.boot.launcher;

import android.os.Handler;
import android.os.Looper;

import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BootTaskRecordSet {

    private static final String APP_START_MONITOR = "android_app_start_monitor";

    private static final String MONITOR_BUSINESS_NAME = "businessName";
    /**
     * Created eagerly and returned by getInstance; the public constructor still permits separate
     * instances with their own lists.
     */
    private static BootTaskRecordSet mInstance = new BootTaskRecordSet();
    private final int APP_MONITOR_RECORD_UPLOAD_DELAY = 5000;


    private static final String ICBU_MONITOR_TRACK_PAGE = "icbu_monitor_track";
    private static final String ICBU_MONITOR_COMMIT_NAME = "businessCommitEvent";

    /**
     * Replaced rather than cleared on upload, so the posted runnable alone holds the old list.
     */
    private List<HashMap<String, String>> mRecordList = new ArrayList<>();

    public BootTaskRecordSet() {

    }

    /**
     * Null maps are dropped; the shared lock keeps an add from racing the list swap.
     */
    public synchronized void addRecord(HashMap<String, String> recordMap) {

        if (mRecordList != null && recordMap != null) {
            mRecordList.add(recordMap);
        }

    }

    public synchronized void uploadRecords() {

        final List<HashMap<String, String>> tmpRecordList = mRecordList;
        mRecordList = new ArrayList<>();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                for (HashMap<String, String> record : tmpRecordList) {
                    String taskName = null;

                    if (record != null) {
                        taskName = record.get("taskName");
                    }

                    // skip the launcher's built-in start/finish marker tasks
                    if (taskName != null && !"==DefaultFinishTask==".equals(taskName)
                            && !"==DefaultStartTask==".equals(taskName)) {
                        // Writes into the caller's map in place.
                        record.put(MONITOR_BUSINESS_NAME, APP_START_MONITOR);

                        try {
                            QnTrackUtil.commitCustomUTEvent(ICBU_MONITOR_TRACK_PAGE, ICBU_MONITOR_COMMIT_NAME, 0l, record);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        };
        Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(runnable, APP_MONITOR_RECORD_UPLOAD_DELAY);
    }

    public static BootTaskRecordSet getInstance() {

        return mInstance;
    }

}
