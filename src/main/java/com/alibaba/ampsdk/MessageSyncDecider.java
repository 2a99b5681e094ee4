/*
 * Throttles the manual message sync sent through the AmpManager's sync service. Each sync() call
 * goes through decide(), which stamps the call time and counts calls that come within three
 * minutes of the previous one. The count, the last time and the current back-off delay are saved
 * in preferences and reloaded by the constructor, so the throttle lasts across restarts. When the
 * count reaches ten, the sync runs on an android.widget.Filter worker thread after a sleep that
 * doubles from one minute up to thirty. A call that is not throttled resets the delay to one
 * minute and syncs at once.
 */
package com.alibaba.ampsdk;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Filter;

import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.UIHandler;
import com.taobao.tao.amp.AmpManager;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 消息同步流控，目前管控的是主动同步接口。
 */

public class MessageSyncDecider {

    /**
     * log info
     */
    private static final String TAG = "MessageSyncDecider";
    /**
     * Preference keys for the persisted count, last decide time and back-off delay, read in
     * initLastInfo and written on each decision.
     */
    private static final String LAST_DECIDE_COUNT = "LAST_DECIDE_COUNT";
    private static final String LAST_DECIDE_TIME = "LAST_DECIDE_TIME";
    private static final String LAST_MANUAL_MESSAGE_SYNCDELAY = "LAST_MANUAL_MESSAGE_SYNCDELAY";

    private static final String ManualMessageSyncTag = "ManualMessageSyncTag";

    /**
     * 同步管控
     */
    private static final int MAX_DECIDE_COUNT = 10;
    /**
     * Calls closer than 3 minutes apart raise the count, and gaps over 10 minutes clear it; gaps
     * in between leave it unchanged.
     */
    private static final long syncMinDelay = 3 * 60 * 1000;
    private static final long syncMaxDelay = 10 * 60 * 1000;
    private static final long ManualMessageSyncDelayMin = 1 * 60 * 1000;
    //30min
    private static final long ManualMessageSyncDelayMax = 30 * 60 * 1000;

    private AmpManager ampManager;

    /**
     * Starts at 0, so with nothing persisted the first call sees a gap far above ten minutes and
     * resets the count.
     */
    private long lastDecideTime = 0;

    private AtomicLong decideCount;

    private long manualMessageSyncDelay = ManualMessageSyncDelayMin;

    private Filter manualMessageSyncFilter;

    public MessageSyncDecider(AmpManager ampManager) {
        this.ampManager = ampManager;
        initLastInfo();
    }

    private void initLastInfo() {
        long lastDecideCount = IMPrefsTools.getLongPrefs(SysUtil.getApplication(), LAST_DECIDE_COUNT, 0);
        decideCount = new AtomicLong(lastDecideCount);
        lastDecideTime = IMPrefsTools.getLongPrefs(SysUtil.getApplication(), LAST_DECIDE_TIME, 0);
        manualMessageSyncDelay = IMPrefsTools.getLongPrefs(SysUtil.getApplication(),
                LAST_MANUAL_MESSAGE_SYNCDELAY, ManualMessageSyncDelayMin);
    }

    /**
     * Returns true when the sync must be throttled. Example with no stored state: the first call
     * resets the count to 0, and ten more calls 30 s apart raise it to 1 through 10, so the
     * eleventh call overall is the first one held back. The count stays at or above ten until a
     * gap of more than ten minutes.
     */
    private boolean decide() {
        long currentTimeInMillis = System.currentTimeMillis();
        SharedPreferences.Editor editor = IMPrefsTools.getEditor(SysUtil.getApplication());
        //在每次进行同步action后，开始在内部记录lastdecideTime，如果180s之内又有同步动作，则需要进行控制
        if (currentTimeInMillis - lastDecideTime < syncMinDelay) {
            decideCount.incrementAndGet();
            editor.putLong(LAST_DECIDE_COUNT, decideCount.get());
        }
        //当两次同步时间间隔超过600s,重置同步控制，从0开始重新记录次数
        if (currentTimeInMillis - lastDecideTime > syncMaxDelay) {
            decideCount.set(0L);
            editor.putLong(LAST_DECIDE_COUNT, 0L);
        }
        lastDecideTime = currentTimeInMillis;
        editor.putLong(LAST_DECIDE_TIME, currentTimeInMillis);
        // apply() writes asynchronously, so the in-memory fields are what later calls in this
        // process read.
        editor.apply();
        return decideCount.get() >= MAX_DECIDE_COUNT;
    }

    /**
     * Synchronized so that the count, time and delay updates of one call finish before the next
     * call reads them.
     */
    public synchronized void sync() {
        if (decide()) {
            controlManualMessageSync();
        } else {
            resetSyncDelay();
            manualMessageSync();
        }
    }

    /**
     * Doubles the stored delay, clamps it to the range 1 to 30 minutes, and persists it. Example:
     * 60000 becomes 120000; 960000 doubles to 1920000, which is not below 1800000, so it is capped
     * at 1800000. A value below the minimum becomes 60000.
     */
    private long decideSyncDelay() {
        long delay = manualMessageSyncDelay;
        if (delay <= 0 || delay < ManualMessageSyncDelayMin) {
            delay = ManualMessageSyncDelayMin;
            manualMessageSyncDelay = delay;
        } else if (delay < ManualMessageSyncDelayMax &&
                (delay = delay * 2) < ManualMessageSyncDelayMax) {
            manualMessageSyncDelay = delay;
        } else {
            delay = ManualMessageSyncDelayMax;
            manualMessageSyncDelay = delay;
        }
        IMPrefsTools.setLongPrefs(SysUtil.getApplication(), LAST_MANUAL_MESSAGE_SYNCDELAY,
                manualMessageSyncDelay);
        return delay;
    }

    private void resetSyncDelay() {
        manualMessageSyncDelay = ManualMessageSyncDelayMin;
        //reset
        IMPrefsTools.setLongPrefs(SysUtil.getApplication(), LAST_MANUAL_MESSAGE_SYNCDELAY,
                ManualMessageSyncDelayMin);
    }

    /**
     * 控制Manual消息同步的频率
     */
    private void controlManualMessageSync() {
        // The Filter constructor creates a Handler on the current thread, so the Filter is built
        // inside a post to the UI handler. The inner null check covers several posts queued before
        // the first one runs.
        if (manualMessageSyncFilter == null) {
            UIHandler.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (manualMessageSyncFilter == null) manualMessageSyncFilter = new Filter() {

                        @Override
                        protected FilterResults performFiltering(CharSequence sequence) {
                            if (TextUtils.equals(ManualMessageSyncTag, sequence)) {
                                try {
                                    // Runs on the Filter's background thread, so the sleep delays
                                    // only this sync and does not block the caller.
                                    Thread.sleep(decideSyncDelay());
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                manualMessageSync();
                                return null;
                            } else {
                                return null;
                            }
                        }

                        @Override
                        protected void publishResults(CharSequence sequence, FilterResults filterResults) {
                        }
                    };
                    // Filter.filter queues the request on its worker thread, and a newer request
                    // replaces one still waiting to start.
                    manualMessageSyncFilter.filter(ManualMessageSyncTag);
                }
            });
        } else {
            manualMessageSyncFilter.filter(ManualMessageSyncTag);
        }
    }

    private void manualMessageSync() {
        ampManager.getSyncService().manualMessageSync(-1L, -1L);
    }
}
