/*
 * Keeps per-key traffic totals across restarts and day changes by saving them, keyed by day of
 * year, in the "MtopConfigStore" config store. The constructor records today's day and queues a
 * recovery; persistTrafficStats and recoveryTrafficStats only submit PersistTask or RecoveryTask
 * to a private thread pool, and the store logic is in persistTrafficStatsTask and
 * recoveryTrafficStatsTask. Both use the "ITEM_DATE" item as the day the live counters in
 * TrafficCounters belong to, and both rewrite it. When that day is over, the finished day's totals
 * go to the ConfigStore sink; counters saved earlier the same day are added back into
 * TrafficCounters.
 */
package anetwork.channel.traffic;

import android.content.Context;

import anetwork.channel.http.ExecutorPool;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import mtopsdk.common.util.ConfigStoreManager;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.SwitchConfigUtil;
import mtopsdk.common.util.TBSdkLog;

import pnf.this_.object.does.not.Exist;

public class TrafficStatistics {
    static {
        // Default persist threshold; initPersistThreshold replaces it whenever the switch value
        // parses as an int.
        persistThreshold = 10;
    }

    public TrafficStatistics(Context context) {
        super();
        this.executor = null;
        if(context == null) {
            throw new IllegalArgumentException("[TrafficStatistics] mContext can not be null.");
        }

        // The application context is kept instead of the caller's, so this object does not hold on
        // to the caller's context.
        this.context = context.getApplicationContext();
        this.store = new ConfigStore();
        // Calendar field 6 is DAY_OF_YEAR, so days are compared as 1 to 366 with no year, and the
        // same day in two different years looks equal.
        this.currentDay = Calendar.getInstance().get(6);
        this.executor = ExecutorPool.newExecutor(5, 1, 1, 0, 0);
        this.initPersistThreshold();
        // Recovery is queued last, because it reads context and currentDay and uses the executor,
        // all set above.
        this.recoveryTrafficStats();
    }

    private void saveStats(TrafficStatsDO statsDO) {
        Exist.mark(Exist.check() ? 1 : 0);
        if(this.store != null) {
            this.store.commit(statsDO);
        }
    }

    /**
     * Returns "" for null input and null when fastjson throws; the caller tests isNotBlank, so
     * both cases skip the write.
     */
    private String serializeToJson(TrafficStatsDO statsDO) {
        Exist.mark(Exist.check() ? 1 : 0);
        String json;
        if(statsDO == null) {
            json = "";
        }
        else {
            json = null;
            try {
                json = JSON.toJSONString(statsDO);
            }
            catch(Exception e) {
                TBSdkLog.e("ANet.TrafficStatistics", "[serializeToJson] Serialieze TrafficStatsDO to Json error . ---" + e.toString());
            }
        }

        return json;
    }

    final void persistTrafficStatsTask() {
        Exist.mark(Exist.check() ? 1 : 0);
        TBSdkLog.d("ANet.TrafficStatistics", "[persistTrafficStatsTask] called");
        // Refreshed on every persist, so a persist on a later day is what notices the change of
        // day.
        this.currentDay = Calendar.getInstance().get(6);
        // Snapshot of each counter's total, keyed by the same key as in TrafficCounters.
        Map stats = new HashMap();
        Iterator iterator = TrafficCounters.getCounters().entrySet().iterator();
        while(iterator.hasNext()) {
            Object entry = iterator.next();
            stats.put(((Map.Entry)entry).getKey(), ((TrafficCounter)((Map.Entry)entry).getValue()).getTotal());
        }

        TrafficStatsDO statsDO = new TrafficStatsDO();
        statsDO.bizIdDomainStats = stats;
        int statsDay = this.parseLastDate();
        int today = this.currentDay;
        // The stored day is over. ITEM_DATE moves to today, the live counters are cleared, and the
        // snapshot is tagged with the old day and committed. For example, stored 40 and today 41
        // saves the JSON under "40", and the next persist writes under "41".
        if(statsDay >= 0 && statsDay != this.currentDay) {
            ConfigStoreManager.getInstance().saveConfigItem(this.context, "MtopConfigStore", "TRAFFIC_STATS_STORE.", "ITEM_DATE", String.valueOf(this.currentDay));
            TrafficCounters.reset();
            statsDO.setDate(statsDay);
            this.saveStats(statsDO);
        }
        else {
            statsDO.setDate(this.currentDay);
            // No day stored yet (parseLastDate gave -1): today is recorded so later persists and
            // recoveries have a key to compare. Both branches write the JSON under today's key.
            if(statsDay < 0) {
                ConfigStoreManager.getInstance().saveConfigItem(this.context, "MtopConfigStore", "TRAFFIC_STATS_STORE.", "ITEM_DATE", String.valueOf(this.currentDay));
                statsDay = today;
            }
            else {
                statsDay = today;
            }
        }

        String json = this.serializeToJson(statsDO);
        if(StringUtils.isNotBlank(json)) {
            ConfigStoreManager.getInstance().saveConfigItem(this.context, "MtopConfigStore", "TRAFFIC_STATS_STORE.", String.valueOf(statsDay), json);
        }

        // Reread after each persist, so a changed switch value takes effect without a restart.
        this.initPersistThreshold();
    }

    final void recoveryTrafficStatsTask() {
        Exist.mark(Exist.check() ? 1 : 0);
        TBSdkLog.d("ANet.TrafficStatistics", "[recoveryTrafficStatsTask] called");
        int lastDay = this.parseLastDate();
        // With no stored day there is nothing to recover; the first persist writes one.
        if(lastDay >= 0) {
            // ITEM_DATE becomes today before the old entry is read, but the read still uses
            // lastDay, the value parsed above.
            ConfigStoreManager.getInstance().saveConfigItem(this.context, "MtopConfigStore", "TRAFFIC_STATS_STORE.", "ITEM_DATE", String.valueOf(this.currentDay));
            String statsJson = ConfigStoreManager.getInstance().getConfigItem(this.context, "MtopConfigStore", "TRAFFIC_STATS_STORE.", String.valueOf(lastDay));
            TrafficStatsDO statsDO = null;
            try {
                if(StringUtils.isNotBlank(statsJson)) {
                    // Parse errors are logged and leave statsDO null, so a corrupt entry is
                    // skipped, not rethrown.
                    statsDO = JSON.parseObject(statsJson, TrafficStatsDO.class);
                }
            }
            catch(Exception e) {
                TBSdkLog.e("ANet.TrafficStatistics", "[recoveryTrafficStats] parse trafficStatsDOStr error. ---" + e.toString());
            }

            if(statsDO != null) {
                // A saved day other than today is handed to the sink as finished. The same day is
                // added back into the counters, so totals continue after a restart.
                if(lastDay != this.currentDay) {
                    this.saveStats(statsDO);
                }
                else {
                    Map<String, Long> domainStats = statsDO.bizIdDomainStats;
                    if(domainStats != null) {
                        Iterator<Map.Entry<String, Long>> iterator = domainStats.entrySet().iterator();
                        while(iterator.hasNext()) {
                            Map.Entry<String, Long> entry = iterator.next();
                            TrafficCounters.add(entry.getKey(), entry.getValue().longValue());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns -1 when ITEM_DATE is missing, blank or not an int; callers treat any negative value
     * as "no day stored".
     */
    private int parseLastDate() {
        Exist.mark(Exist.check() ? 1 : 0);
        int lastDate = -1;
        String lastDateStr = ConfigStoreManager.getInstance().getConfigItem(this.context, "MtopConfigStore", "TRAFFIC_STATS_STORE.", "ITEM_DATE");
        if(!StringUtils.isBlank(lastDateStr)) {
            try {
                lastDate = Integer.parseInt(lastDateStr);
            }
            catch(Exception e) {
                TBSdkLog.e("ANet.TrafficStatistics", "[parseLastDate] parse mLastDateStr error ---", e);
            }
        }

        return lastDate;
    }

    private void initPersistThreshold() {
        Exist.mark(Exist.check() ? 1 : 0);
        // With no switch value the current persistThreshold stays, which starts at 10.
        String threshold = SwitchConfigUtil.getSwitchConfig("mtopsdk_android_switch", "persistTrafficThreshold", null);
        if(!StringUtils.isBlank(threshold)) {
            try {
                TrafficStatistics.persistThreshold = Integer.parseInt(threshold);
                TBSdkLog.d("ANet.TrafficStatistics", "[initPersistTrafficThreshold]presistCacheThreshold=" + TrafficStatistics.persistThreshold);
            }
            catch(Exception e) {
                TBSdkLog.e("ANet.TrafficStatistics", "[initPersistTrafficThreshold]parse PersistTrafficThreshold switch value error,threshold=" + threshold, e);
            }
        }
    }

    /**
     * Submission failures, such as the pool rejecting the task, are logged as warnings and that
     * persist is dropped, not retried.
     */
    public void persistTrafficStats() {
        Exist.mark(Exist.check() ? 1 : 0);
        PersistTask task = new PersistTask(this);
        try {
            this.executor.submit(task);
        }
        catch(Exception e) {
            TBSdkLog.w("ANet.TrafficStatistics", "[persistTrafficStats]submit persistTrafficStats task to Threadpool error.--- " + e.toString());
        }
    }

    public void recoveryTrafficStats() {
        Exist.mark(Exist.check() ? 1 : 0);
        RecoveryTask task = new RecoveryTask(this);
        try {
            this.executor.submit(task);
        }
        catch(Exception e) {
            TBSdkLog.w("ANet.TrafficStatistics", "[recoveryTrafficStats]submit recoveryTrafficStats task to Threadpool error.--- " + e.toString());
        }
    }

    private Context context;
    private int currentDay;
    private ThreadPoolExecutor executor;
    public static int persistThreshold;
    private TrafficSink store;

    /**
     * The JSON form of one day's counters. The date is excluded in both directions, so it lives
     * only in the store key, and a parsed object keeps date 0 until setDate is called.
     */
    static class TrafficStatsDO implements Serializable {
        public TrafficStatsDO() {
            super();
            this.bizIdDomainStats = null;
        }

        @JSONField(serialize = false)
        public int getDate() {
            Exist.mark(Exist.check() ? 1 : 0);
            return this.date;
        }

        @JSONField(serialize = false)
        public boolean isValid() {
            Exist.mark(Exist.check() ? 1 : 0);
            // True only when the date is non-negative and the map is non-null and non-empty.
            boolean valid = this.date < 0 || this.bizIdDomainStats == null || this.bizIdDomainStats.isEmpty() ? false : true;
            return valid;
        }

        @JSONField(deserialize = false)
        public void setDate(int date) {
            Exist.mark(Exist.check() ? 1 : 0);
            this.date = date;
        }

        @Override
        public String toString() {
            Exist.mark(Exist.check() ? 1 : 0);
            StringBuilder builder = new StringBuilder();
            builder.append("TrafficStatsDO [");
            builder.append(" date=").append(this.date);
            builder.append(", bizIdDomainStats=").append(this.bizIdDomainStats);
            builder.append("]");
            return builder.toString();
        }

        private int date;
        // Key under which the stats are persisted as JSON
        @JSONField(name = "a")
        public Map<String, Long> bizIdDomainStats;
    }
}
