package com.alibaba.icbu.alisupplier.network.net.monitor;

import android.os.Process;
import android.os.SystemClock;

import com.alibaba.icbu.alisupplier.coreapi.net.INetworkMonitor;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Measures the app's network traffic per module. Each run reads the kernel's per-tag counters of
 * this app (the threads tag their traffic through TrafficUtils), takes what was used since the
 * run before, groups it by module and logs it. Where the kernel gives no per-tag counters
 * nothing is measured.
 */
public class NetworkStatsMonitor implements INetworkMonitor {
    private static final String TAG = "NetworkStatsMonitor";
    private static final String QTAGUID_STATS = "/proc/net/xt_qtaguid/stats";

    private static final NetworkStatsMonitor sInstance = new NetworkStatsMonitor();

    private NetworkStats mLastStats;

    private NetworkStatsMonitor() {
    }

    public static NetworkStatsMonitor getInstance() {
        return sInstance;
    }

    @Override
    public synchronized void startMonitor() {
        NetworkStats current = readStats();
        if (current == null) {
            return;
        }
        NetworkStats delta = current;
        if (mLastStats != null) {
            try {
                delta = current.subtract(mLastStats, true);
            } catch (NetworkStats.NonMonotonicException e) {
                // Counters were reset (a reboot, a new network): count from here.
                delta = current;
            }
        }
        mLastStats = current;
        delta.compressAndGroup();
        for (NetworkStats.Entry entry : delta.getNetworksStats()) {
            if (entry.rxBytes == 0 && entry.txBytes == 0) {
                continue;
            }
            LogUtil.d(TAG, TrafficConstants.TrafficModule.getReadableName(entry.tag) + " ("
                    + NetworkStats.tagToString(entry.tag) + ") " + entry.iface + " rx=" + entry.rxBytes
                    + " tx=" + entry.txBytes);
        }
    }

    /**
     * Rows of this app's uid with a tag; null when the counters can't be read.
     */
    private NetworkStats readStats() {
        File file = new File(QTAGUID_STATS);
        if (!file.canRead()) {
            return null;
        }
        int myUid = Process.myUid();
        NetworkStats stats = new NetworkStats(SystemClock.elapsedRealtime(), 24);
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            // idx iface acct_tag_hex uid_tag_int cnt_set rx_bytes rx_packets tx_bytes tx_packets ...
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length < 9) {
                    continue;
                }
                int uid = Integer.parseInt(parts[3]);
                if (uid != myUid) {
                    continue;
                }
                String tagHex = parts[2].startsWith("0x") ? parts[2].substring(2) : parts[2];
                int tag = (int) (Long.parseLong(tagHex, 16) >>> 32);
                if (tag == NetworkStats.TAG_NONE) {
                    continue;
                }
                stats.addValues(new NetworkStats.Entry(parts[1], uid, Integer.parseInt(parts[4]), tag,
                        Long.parseLong(parts[5]), Long.parseLong(parts[6]), Long.parseLong(parts[7]),
                        Long.parseLong(parts[8]), 0));
            }
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, "can't read traffic counters: " + e.getMessage());
            return null;
        }
        return stats;
    }
}
