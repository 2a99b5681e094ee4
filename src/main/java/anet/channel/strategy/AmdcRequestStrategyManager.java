/*
 * Keeps an ordered list of HTTPS IPs alongside a list of connection records, loads both from
 * SharedPreferences under a key per environment mode, and sorts them so the best candidate comes
 * first. The pairing is by index: ipList.get(i) belongs with ipConnRecordList.get(i), so every
 * change made here touches both lists. ensureInitialized loads the cache once, initFromStrategies
 * seeds the lists only when they are empty, and updateStrategies adds, removes or retypes entries.
 * onReceiveConnEvent folds each connection result into its record and re-sorts. scheduleSave
 * writes the lists back at most once per 30 seconds, and switchEnvIfChanged reloads them from the
 * new environment's key.
 */
package anet.channel.strategy;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;

import anet.channel.AwcnConfig;
import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.entity.ENV;
import anet.channel.strategy.utils.AmdcThreadPoolExecutor;
import anet.channel.util.ALog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AmdcRequestStrategyManager {
    public static final String LOG_TAG = "awcn.AmdcRequestStrategyManager";
    public static final String CACHE_KEY_PREFIX = "amdc_ip_conn_record";
    /**
     * Eagerly created shared instance; all state below lives on it.
     */
    public static final AmdcRequestStrategyManager INSTANCE = new AmdcRequestStrategyManager();
    /**
     * Set by initFromCache's compareAndSet before the cache read, so concurrent callers never load
     * twice; it stays false while AwcnConfig.I() is false, so ensureInitialized keeps retrying.
     */
    public final AtomicBoolean initialized = new AtomicBoolean();
    /**
     * Replaced wholesale by parseIpList, so code holding an old reference sees the previous list.
     */
    public CopyOnWriteArrayList<String> ipList = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<IPConnRecord> ipConnRecordList = new CopyOnWriteArrayList<>();
    /**
     * Null until initFromCache runs with the switch on; saveData, scheduleSave and
     * switchEnvIfChanged do nothing while it is null.
     */
    public SharedPreferences prefs;
    /**
     * Environment the loaded lists belong to, compared with the runtime environment in
     * switchEnvIfChanged.
     */
    public ENV env = ENV.ONLINE;
    /**
     * Time of the last save that scheduleSave queued, in milliseconds; it starts at 0, so the
     * first call always passes the 30-second check.
     */
    public long lastSaveTime;

    /**
     * 未初始化时从缓存加载
     */
    public final void ensureInitialized() {
        // Fast path only: initFromCache repeats the check atomically with compareAndSet.
        if (!initialized.get()) {
            initFromCache();
        }
    }

    public final synchronized void clearData() {
        // Clears both lists together so indexes stay paired; the cached string in prefs is left as
        // it is.
        ipList.clear();
        ipConnRecordList.clear();
    }

    /**
     * 以"ip_lastResult_ipType"格式逗号拼接后写入缓存
     */
    public final synchronized void saveData() {
        // An empty list is never written, so emptying the list cannot overwrite an older cache
        // value.
        if (ipList.isEmpty() || prefs == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ipList.size(); ++i) {
            String ip = ipList.get(i);
            // Takes the record at the same index, which relies on both lists having equal length.
            IPConnRecord ipConnRecord = ipConnRecordList.get(i);
            sb.append(ip).append("_").append(ipConnRecord.lastResult).append("_").append(ipConnRecord.ipType);
            if (i != ipList.size() - 1) {
                sb.append(",");
            }
        }
        // apply() writes asynchronously; the key follows the current environment mode.
        prefs.edit().putString(getCacheKey(), sb.toString()).apply();
        ALog.h(LOG_TAG, "saveData",null, "data", sb.toString());
    }

    public synchronized String getFirstIp() {
        ensureInitialized();
        // After sortByRecord this is the entry with the highest lastResult, which is the most
        // recent success when there is one.
        return ipList.size() > 0 ? ipList.get(0) : null;
    }

    public synchronized List<String> getIpList() {
        ensureInitialized();
        // Returns a copy, so callers cannot reorder or change the internal list.
        return ipList.size() > 0 ? new ArrayList<>(ipList) : Collections.emptyList();
    }

    public void initFromCache() {
        // With the switch off nothing loads: initialized stays false and prefs stays null.
        if (!AwcnConfig.I()) {
            return;
        }
        if (initialized.compareAndSet(false, true)) {
            long s = System.currentTimeMillis();
            prefs = PreferenceManager.getDefaultSharedPreferences(GlobalAppRuntimeInfo.e());
            String str = prefs.getString(getCacheKey(), "");
            if (!TextUtils.isEmpty(str)) {
                parseIpList(str);
                ALog.h(LOG_TAG, "init",null,"read cache cost", System.currentTimeMillis() - s);
            }
        }
    }

    /**
     * 列表为空时，用策略中心的https策略及连接历史初始化
     */
    public synchronized void initFromStrategies(List<Pair<IPConnStrategy, ConnHistoryItem>> list) {
        ensureInitialized();
        // Seeds only when nothing was cached and there is input; the result is neither sorted nor
        // saved here.
        if (!ipList.isEmpty() || list.isEmpty()) {
            return;
        }
        for (Pair<IPConnStrategy, ConnHistoryItem> p : list) {
            IConnStrategy connStrategy = p.first;
            ConnHistoryItem connHistoryItem = p.second;
            if (connStrategy != null && connHistoryItem != null) {
                // Only HTTPS strategies are kept; pairs with a null side are skipped above.
                if (!TextUtils.equals(connStrategy.getProtocol().protocol, "https")) {
                    continue;
                }
                // A repeated IP keeps its first record.
                if (ipList.contains(connStrategy.getIp())) {
                    continue;
                }
                ipList.add(connStrategy.getIp());
                IPConnRecord ipConnRecord = new IPConnRecord();
                // If the latest attempt failed, the record holds the negated failure count (3
                // failures give -3); otherwise it holds 0, the same value as never connected.
                ipConnRecord.lastResult = connHistoryItem.latestFail() ? -connHistoryItem.countFail() : 0;
                ipConnRecord.ipType = connStrategy.getIpType();
                ipConnRecordList.add(ipConnRecord);
            }
        }
        ALog.h(LOG_TAG, "initFromStrategyCenter", null,"mIpList", ipList, "mIpConnRecordList", ipConnRecordList);
    }

    public synchronized void onReceiveConnEvent(String ip, ConnEvent event) {
        // IPs not in the list are ignored.
        int idx = ipList.indexOf(ip);
        if (idx < 0) {
            return;
        }
        ensureInitialized();
        ALog.h(LOG_TAG, "onReceiveConnEvent", null, "ip", ip, "isSuccess", event.a);
        long time = System.currentTimeMillis();
        IPConnRecord ipConnRecord = ipConnRecordList.get(idx);
        // A failure after a failure deepens the count (-2 becomes -3); a success stores the
        // current time in milliseconds.
        if (ipConnRecord.lastResult < 0) {
            ipConnRecord.lastResult = !event.a ? ipConnRecord.lastResult - 1 : time;
        } else {
            // From 0 or a success time, a failure restarts the count at -1.
            ipConnRecord.lastResult = !event.a ? -1 : time;
        }
        ipConnRecordList.set(idx, ipConnRecord);
        // Re-sorts so that successes move forward; no save is scheduled here.
        sortByRecord();
    }

    public final synchronized void parseIpList(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        try {
            // Parses into fresh lists and swaps them in only after the whole string parses, so a
            // bad entry leaves the current lists untouched.
            CopyOnWriteArrayList<String> ipList = new CopyOnWriteArrayList<>();
            CopyOnWriteArrayList<IPConnRecord> ipRecordList = new CopyOnWriteArrayList<>();
            String[] ipRecordStrings = str.split(",");
            for (String ipRecordString : ipRecordStrings) {
                // Fragments without '_' are skipped.
                if (ipRecordString.contains("_")) {
                    // parts[0] is the IP, parts[1] is lastResult and parts[2] is ipType; a missing
                    // part or a non-number throws, which the catch below logs.
                    String[] parts = ipRecordString.split("_");
                    ipList.add(parts[0]);
                    IPConnRecord ipConnRecord = new IPConnRecord();
                    ipConnRecord.lastResult = Long.parseLong(parts[1]);
                    ipConnRecord.ipType = Integer.parseInt(parts[2]);
                    ipRecordList.add(ipConnRecord);
                }
            }
            this.ipList = ipList;
            this.ipConnRecordList = ipRecordList;
        } catch (Exception e) {
            ALog.f(LOG_TAG, "parseIpList error" + e.getMessage(), null);
        }
        ALog.h(LOG_TAG, "parseIpList", null, "mIpList", ipList, "mIpConnRecordList", ipConnRecordList);
    }

    public void scheduleSave() {
        // Nothing is saved before the cache has been opened.
        if (prefs == null || !AwcnConfig.I()) {
            return;
        }
        ensureInitialized();
        long currentTimeMillis = System.currentTimeMillis();
        // For example, after a save queued at t=0, calls at 10 s and 29 s return, and a call at 31
        // s queues another save; lastSaveTime only moves when a save is queued.
        if (currentTimeMillis - lastSaveTime < 30_000) {
            // 30s内不重复保存
            return;
        }
        lastSaveTime = currentTimeMillis;
        // saveData is synchronized, so the queued write waits for any update in progress and sees
        // its result.
        AmdcThreadPoolExecutor.c(new Runnable() {
            @Override
            public void run() {
                saveData();
            }
        }, 100);
    }

    public final synchronized void sortByRecord() {
        // The comparator finds each IP's record by the IP's position before sorting, because
        // ipList is reordered during the sort while ipConnRecordList is not yet.
        ArrayList<String> ipListSnapshot = new ArrayList<>();
        ipListSnapshot.addAll(ipList);
        ALog.h(LOG_TAG, "sortByRecord before", null, "mIpList", ipList, "mIpConnRecordList", ipConnRecordList);
        try {
            Collections.sort(ipList, new Comparator<String>() {
                @Override
                public int compare(String ip1, String ip2) {
                    int idx1 = ipListSnapshot.indexOf(ip1);
                    int idx2 = ipListSnapshot.indexOf(ip2);
                    IPConnRecord ipConnRecord1 = ipConnRecordList.get(idx1);
                    IPConnRecord ipConnRecord2 = ipConnRecordList.get(idx2);
                    long lastResult1 = ipConnRecord1.lastResult;
                    long lastResult2 = ipConnRecord2.lastResult;
                    // Larger lastResult comes first: recent successes, then never connected (0),
                    // then failures with the fewest first (-1 before -3); ties go to the smaller
                    // ipType.
                    if (lastResult1 != lastResult2) {
                        // 从大到小排序
                        return Long.compare(lastResult2, lastResult1);
                    }
                    // ipType升序
                    return ipConnRecord1.ipType - ipConnRecord2.ipType;
                }
            });
            // Records are sorted by the same keys, and Collections.sort is stable, so each record
            // lands at the index its IP moved to.
            Collections.sort(ipConnRecordList, new Comparator<IPConnRecord>() {
                @Override
                public int compare(IPConnRecord o1, IPConnRecord o2) {
                    long lastResult1 = o1.lastResult;
                    long lastResult2 = o2.lastResult;
                    if (lastResult1 != lastResult2) {
                        return Long.compare(lastResult2, lastResult1);
                    }
                    return o1.ipType - o2.ipType;
                }
            });
        } catch (Throwable e) {
            // Errors are logged and not rethrown.
            ALog.e(LOG_TAG, "sortByRecord error", null,e);
        }
        ALog.h(LOG_TAG, "sortByRecord after", null, "mIpList", ipList, "mIpConnRecordList", ipConnRecordList);
    }

    public synchronized void switchEnvIfChanged() {
        ENV curEnv = GlobalAppRuntimeInfo.h();
        // Acts only after the cache has loaded; env is updated first, so getCacheKey reads the new
        // environment's key.
        if (env != curEnv && initialized.get() && prefs != null) {
            env = curEnv;
            ALog.h(LOG_TAG, "switchEnv ", curEnv.toString());
            // Clearing first means an environment with no cached data starts empty instead of
            // keeping the old environment's IPs.
            clearData();
            String str = prefs.getString(getCacheKey(), "");
            if (!TextUtils.isEmpty(str)) {
                parseIpList(str);
            }
        }
    }

    public synchronized void updateStrategies(List<IPConnStrategy> strategies) {
        // Null or empty input, or the switch being off, changes nothing.
        if (strategies == null || strategies.isEmpty() || !AwcnConfig.I()) {
            return;
        }
        ensureInitialized();
        ALog.h(LOG_TAG, "update", null, "ipStrategyList", strategies);
        for (IPConnStrategy strategy : strategies) {
            if (strategy == null) {
                continue;
            }
            // 只处理https策略
            if (!TextUtils.equals(strategy.getProtocol().protocol, "https")) {
                continue;
            }
            // Matches by IP: an existing entry marked isToRemove is dropped from both lists,
            // otherwise its ipType is refreshed and its lastResult kept.
            int idx = ipList.indexOf(strategy.ip);
            if (idx >= 0) {
                if (strategy.isToRemove) {
                    ipList.remove(idx);
                    ipConnRecordList.remove(idx);
                } else {
                    // 已存在则更新ipType
                    IPConnRecord ipConnRecord = ipConnRecordList.get(idx);
                    ipConnRecord.ipType = strategy.ipType;
                }
            } else if (!strategy.isToRemove) {
                ipList.add(strategy.ip);
                IPConnRecord ipConnRecord = new IPConnRecord();
                ipConnRecord.lastResult = 0;
                ipConnRecord.ipType = strategy.ipType;
                ipConnRecordList.add(ipConnRecord);
            }
        }
        // Sorts first so the throttled save writes the new order.
        sortByRecord();
        scheduleSave();
        ALog.h(LOG_TAG, "update result", null, "mIpList", ipList, "mIpConnRecordList", ipConnRecordList);
    }

    public final String getCacheKey() {
        // Key is the prefix, '_', then the current environment mode, so each environment keeps its
        // own cache.
        return CACHE_KEY_PREFIX + "_" + (GlobalAppRuntimeInfo.h().getEnvMode());
    }

    public static class IPConnRecord {
        public long lastResult; // 0=未连过，>0是成功，数值是lastSuccessTime，<0是失败，数值是连续失败次数的相反数
        public int ipType;

        @Override
        public String toString() {
            return "(" + lastResult + "," + ipType + ')';
        }
    }
}
