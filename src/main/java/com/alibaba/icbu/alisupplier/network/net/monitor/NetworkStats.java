/*
 * Holds rows of traffic byte counts, each keyed by interface, uid, set and tag, together with one
 * timestamp. The subtract methods pair the rows of two snapshots by all four keys and build a new
 * NetworkStats of per-row deltas. compressAndGroup rewrites the row list in place, merging the
 * rows of configured tag groups and of unknown modules. Rows live in mList, which getNetworksStats
 * returns directly, and grouped rows taken out by compression are kept unmerged in mGroupMap, so
 * readers of either see changes made by these methods.
 */
package com.alibaba.icbu.alisupplier.network.net.monitor;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Collection of interface-level and uid-level statistics with no concept of
 * time. These can be a snapshot of operating system data, or an delta between
 * two earlier snapshots.
 */
public class NetworkStats implements Serializable {
    private static final String TAG = "NetworkStats";

    /** Interface value when interface details unavailable. */
    public static final String IFACE_ALL = null;
    /** UID value when UID details unavailable. */
    public static final int UID_ALL = -1;

    /** Tag value for total data across all tags. */
    public static final int TAG_NONE = 0x0;

    /** Denotes a request for stats at the interface level. */
    public static final int SET_ALL = -1;
    /** Denotes a request for stats where set == DEFAULT only. */
    public static final int SET_DEFAULT = 0x0;
    /** Denotes a request for stats where set == FOREGROUND only. */
    public static final int SET_FOREGROUND = 0x1;

    /**
     * Either a snapshot time or, in results of subtract(NetworkStats, boolean), the difference of
     * two snapshot times; the list-based subtract methods set it to 0.
     */
    private final long timeStamp;
    private List<Entry> mList;
    /**
     * Maps a group tag, which keeps only the high 16 bits, to copies of the original rows that
     * compressAndGroup removed from mList. It is not cleared here, so repeated calls keep
     * appending.
     */
    private Map<Integer,List<Entry>> mGroupMap;

    public NetworkStats(long timeStamp, int initialSize) {
        this.timeStamp = timeStamp;
        mList = new ArrayList<>(initialSize);
        mGroupMap = new HashMap<>();
    }

    /**
     * 压缩流量：属于分组的tag按高16位合并，未知模块的流量合并为 TAG_OTHER
     */
    public void compressAndGroup(){
        // An empty list changes nothing. Rows whose tag is neither in a configured group nor in
        // the OTHERS module stay in place, in their order.
        if(mList != null && mList.size() > 0){
            Iterator<Entry> iterator = mList.iterator();
            Map<String, Entry> otherMap = new HashMap<>();
            Map<Integer, Map<String, Entry>> groupMap = new HashMap<>();
            while (iterator.hasNext()) {
                Entry entry = iterator.next();
                // Group membership is checked before the module, so a row whose masked tag is a
                // configured group never reaches the OTHERS branch.
                TrafficConstants.TrafficModule module = TrafficConstants.TrafficModule.valueOf(entry.tag);

                // 分组tag只保留高16位
                int groupTag = entry.tag & 0xFFFF0000;
                // The mask keeps the top 16 bits, so tag 0x00020005 gives group 0x00020000; rows
                // are grouped only when that value is in sNetworkTrafficGroupSet.
                if (TrafficConstants.sNetworkTrafficGroupSet.contains(groupTag)) {
                    List<Entry> groupEntries = mGroupMap.get(groupTag);
                    if (groupEntries == null) {
                        groupEntries = new ArrayList<>();
                        // A copy is stored because the row itself is retagged below and may absorb
                        // other rows' bytes, while the group map must keep the original tag and
                        // counts.
                        groupEntries.add(entry.clone());
                        mGroupMap.put(groupTag, groupEntries);
                    }else{
                        groupEntries.add(entry.clone());
                    }
                    // Removal goes through the iterator, which drops the current row without a
                    // ConcurrentModificationException.
                    iterator.remove();

                    entry.tag = groupTag;
                    Map<String, Entry> groupMapEntries = groupMap.get(entry.tag);
                    if(groupMapEntries == null){
                        groupMapEntries = new HashMap<>();
                        // The merge key is iface concatenated with set, so uid is ignored: rows of
                        // different uids on the same interface and set merge into whichever came
                        // first, and that row keeps its uid. A null iface gives keys such as
                        // "null0".
                        groupMapEntries.put(entry.iface + entry.set, entry);
                        groupMap.put(entry.tag, groupMapEntries);
                    }else if (groupMapEntries.containsKey(entry.iface + entry.set)) {
                        Entry currentEntry = groupMapEntries.get(entry.iface + entry.set);
                        currentEntry.rxBytes += entry.rxBytes;
                        currentEntry.txBytes += entry.txBytes;
                    } else {
                        groupMapEntries.put(entry.iface + entry.set, entry);
                    }
                } else if(module.getValue() == TrafficConstants.TrafficModule.OTHERS.getValue()){
                    // 未知模块的流量归入 TAG_OTHER
                    iterator.remove();
                    if(CoreApiImpl.getInstance().isDebug()){
                        LogUtil.i(TAG, "其他tag:" + Integer.toHexString(entry.tag));
                    }
                    // Unknown-module rows collapse the same way, into one TAG_OTHER row per iface
                    // and set.
                    entry.tag = TrafficConstants.TAG_OTHER;
                    if(otherMap.containsKey(entry.iface + entry.set)){
                        Entry currentEntry = otherMap.get(entry.iface + entry.set);
                        currentEntry.rxBytes += entry.rxBytes;
                        currentEntry.txBytes += entry.txBytes;
                    }else {
                        otherMap.put(entry.iface + entry.set, entry);
                    }
                }
            }

            // Merged rows are appended at the end, the other rows first and then the grouped rows;
            // HashMap iteration decides the order within each.
            for(Map.Entry<String, Entry> entry : otherMap.entrySet()){
                mList.add(entry.getValue());
            }

            for(Map.Entry<Integer, Map<String, Entry>> entry : groupMap.entrySet()){
                Map<String, Entry> entrys = entry.getValue();
                for(Map.Entry<String, Entry> inner : entrys.entrySet()){
                    mList.add(inner.getValue());
                }
            }
        }
    }

    /**
     * Return total number of usage statistics entries.
     */
    public int size() {
        return mList.size();
    }

    /**
     * Prints a header with the timestamp, then one line per row with its index, iface, uid, set
     * name, hex tag and byte counts.
     */
    public void dump(String prefix, PrintWriter pw) {
        pw.print(prefix);
        pw.print("NetworkStats: timeStamp=");
        pw.println(timeStamp);

        for (int i = 0; i < mList.size(); i++) {
            pw.print(prefix);
            pw.print("  [");
            pw.print(i);
            pw.print("]");
            pw.print(" iface=");
            pw.print(mList.get(i).iface);
            pw.print(" uid=");
            pw.print(mList.get(i).uid);
            pw.print(" set=");
            pw.print(setToString(mList.get(i).set));
            pw.print(" tag=");
            pw.print(tagToString(mList.get(i).tag));
            pw.print(" rxBytes=");
            pw.print(mList.get(i).rxBytes);

            pw.print(" txBytes=");
            pw.println(mList.get(i).txBytes);
        }
    }

    /**
     * Find first matching index, or return -1.
     */
    public int findIndex(String iface, int uid, int set, int tag) {


        // Linear search that returns the first row equal on uid, set, tag and iface; iface is
        // compared with objectEqual, so a null iface matches only null.
        for (int i = 0; i < mList.size(); i++) {
            if (uid == mList.get(i).uid &&
                    set == mList.get(i).set &&
                    tag == mList.get(i).tag &&
                    objectEqual(iface, mList.get(i).iface)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Subtract the two given {@link NetworkStats} objects, returning the delta
     * between two snapshots in time. Assumes that statistics rows collect over
     * time, and that none of them have disappeared.
     *
     * @throws NonMonotonicException when any counters are non-monotonic.
     */
    public NetworkStats subtract(NetworkStats right) throws NonMonotonicException {
        // Same as clampNegative false, so any decreasing counter throws.
        return subtract(right, false);
    }

    @Override
    public String toString() {
        CharArrayWriter writer = new CharArrayWriter();
        // Produces the same text as dump with an empty prefix.
        dump("", new PrintWriter(writer));

        return writer.toString();
    }

    /**
     * Subtract the two given {@link NetworkStats} objects, returning the delta
     * between two snapshots in time. Assumes that statistics rows collect over
     * time, and that none of them have disappeared.
     *
     * @param clampNegative Indicate that negative deltas should be clamped to
     *            zero because the underlying data source is reporting
     *            non-monotonic values.
     * @throws NonMonotonicException when any counters are non-monotonic.
     */
    public NetworkStats subtract(NetworkStats right, boolean clampNegative)
            throws NonMonotonicException {
        // The result's timestamp is this delta, not a point in time: 5000 minus 3000 gives 2000.
        // If this is older than right, the method throws before any row is read.
        long deltaRealtime = this.timeStamp - right.timeStamp;
        if (deltaRealtime < 0) {
            throw new NonMonotonicException(this, right);
        }

        NetworkStats result = new NetworkStats(deltaRealtime, this.mList.size());
        // Only rows of this snapshot are walked, so rows found only in right are absent from the
        // result. Each lookup scans right linearly, so the cost grows with the product of both row
        // counts.
        for (int i = 0; i < mList.size(); i++) {
            final Entry entry = new Entry();
            entry.iface = mList.get(i).iface;
            entry.uid = mList.get(i).uid;
            entry.set = mList.get(i).set;
            entry.tag = mList.get(i).tag;

            // find remote entry matching this uid
            final int j = right.findIndex(entry.iface, entry.uid, entry.set, entry.tag);
            if (j == -1) {
                // newly appearing row, return entire row
                entry.rxBytes = mList.get(i).rxBytes;
                entry.txBytes = mList.get(i).txBytes;

            } else {
                // existing row, subtract remote value
                entry.rxBytes = mList.get(i).rxBytes - right.getNetworksStats().get(j).rxBytes;
                entry.txBytes = mList.get(i).txBytes - right.getNetworksStats().get(j).txBytes;
                // Example: rx 1000 against 400 gives 600, while rx 300 against 400 gives -100.
                // That becomes 0 when clamping; otherwise the method throws with both row indexes.
                // Math.max leaves a non-negative counter unchanged.
                if (entry.rxBytes < 0 || entry.txBytes < 0) {
                    if (clampNegative) {
                        entry.rxBytes = Math.max(entry.rxBytes, 0);
                        entry.txBytes = Math.max(entry.txBytes, 0);
                    } else {
                        throw new NonMonotonicException(this, i, right, j);
                    }
                }
            }
            result.addValues(entry);
        }
        return result;
    }

    /**
     * Same matching rule as the instance findIndex, applied to any list.
     */
    public static int findIndex(List<Entry> entries, String iface, int uid, int set, int tag) {
        for (int i = 0; i < entries.size(); i++) {
            if (uid == entries.get(i).uid &&
                    set == entries.get(i).set &&
                    tag == entries.get(i).tag &&
                    objectEqual(iface, entries.get(i).iface)) {
                return i;
            }
        }
        return -1;
    }

    public NetworkStats subtract(List<Entry> right, boolean clampNegative) throws NonMonotonicException {
        // The result's timestamp is 0 because a plain list carries no time.
        NetworkStats result = new NetworkStats(0, this.mList.size());
        for (int i = 0; i < mList.size(); i++) {
            Entry entry = new Entry();

            entry.iface = mList.get(i).iface;
            entry.uid = mList.get(i).uid;
            entry.set = mList.get(i).set;
            entry.tag = mList.get(i).tag;
            // find remote entry matching this uid
            final int j = findIndex(right, entry.iface, entry.uid, entry.set, entry.tag);
            if (j == -1) {
                // newly appearing row, return entire row
                entry.rxBytes = mList.get(i).rxBytes;
                entry.txBytes = mList.get(i).txBytes;
            } else {
                // existing row, subtract remote value
                entry.rxBytes = mList.get(i).rxBytes - right.get(j).rxBytes;
                entry.txBytes = mList.get(i).txBytes - right.get(j).txBytes;
                if (entry.rxBytes < 0 || entry.txBytes < 0) {
                    if (clampNegative) {
                        entry.rxBytes = Math.max(entry.rxBytes, 0);
                        entry.txBytes = Math.max(entry.txBytes, 0);
                    } else {
                        // Thrown without snapshots or indexes, so left and right are null and both
                        // indexes are 0.
                        throw new NonMonotonicException();
                    }
                }
            }
            result.addValues(entry);
        }
        return result;
    }

    /**
     * Unlike the instance versions, negative deltas are always clamped to 0 here, so a decreasing
     * counter is never reported as an exception; the timestamp is 0.
     */
    public static NetworkStats subtract(List<Entry> entriesLeft, List<Entry> entriesRight) throws NonMonotonicException {
        NetworkStats result = new NetworkStats(0, entriesLeft.size());

        for (int i = 0; i < entriesLeft.size(); i++) {
            Entry entry = new Entry();
            entry.iface = entriesLeft.get(i).iface;
            entry.uid = entriesLeft.get(i).uid;
            entry.set = entriesLeft.get(i).set;
            entry.tag = entriesLeft.get(i).tag;
            // find remote entry matching this uid
            final int right = NetworkStats.findIndex(entriesRight, entry.iface, entry.uid, entry.set, entry.tag);
            if (right == -1) {
                // newly appearing row, return entire row
                entry.rxBytes = entriesLeft.get(i).rxBytes;
                entry.txBytes = entriesLeft.get(i).txBytes;

            } else {
                // existing row, subtract remote value
                entry.rxBytes = entriesLeft.get(i).rxBytes - entriesRight.get(right).rxBytes;
                entry.txBytes = entriesLeft.get(i).txBytes - entriesRight.get(right).txBytes;
                if (entry.rxBytes < 0 || entry.txBytes < 0) {
                    entry.rxBytes = Math.max(entry.rxBytes, 0);
                    entry.txBytes = Math.max(entry.txBytes, 0);
                }
            }

            result.addValues(entry);
        }
        return result;
    }


    /**
     * One row of traffic statistics.
     */
    public static class Entry implements Serializable{
        /** UID of the app that owns this traffic. */
        public int uid;

        /** Interface name, or {@link NetworkStats#IFACE_ALL} when unavailable. */
        public String iface;

        /** Set state */
        public int set;

        /** Tag state */
        public int tag;

        /** Number of received bytes */
        public long rxBytes;
        /** Number of transmitted bytes */
        public long txBytes;


        /**
         * Constructor.
         */
        public Entry() {
            // Defaults are a null iface, uid -1, set DEFAULT, tag 0 and zero counts; the subtract
            // methods overwrite the key fields right after construction.
            this(IFACE_ALL, UID_ALL, SET_DEFAULT, TAG_NONE, 0L, 0L, 0L, 0L, 0L);
        }

        /**
         * Constructor.
         */
        public Entry(long rxBytes, long rxPackets, long txBytes, long txPackets, long operations) {
            this(IFACE_ALL, UID_ALL, SET_DEFAULT, TAG_NONE, rxBytes, rxPackets, txBytes, txPackets,
                    operations);
        }

        /**
         * Constructor.
         */
        public Entry(String iface, int uid, int set, int tag, long rxBytes, long rxPackets,
                     long txBytes, long txPackets, long operations) {
            this.iface = iface;
            this.uid = uid;
            this.set = set;
            this.tag = tag;
            this.rxBytes = rxBytes;
            this.txBytes = txBytes;
        }


        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            builder.append("iface=").append(iface);
            builder.append(" uid=").append(uid);
            builder.append(" set=").append(setToString(set));
            builder.append(" tag=").append(tagToString(tag));
            builder.append(" rxBytes=").append(rxBytes);
            builder.append(" txBytes=").append(txBytes);

            return builder.toString();
        }

        @Override
        public Entry clone(){
            // Copies all six fields into a fresh row, so later changes to either row do not affect
            // the other; compressAndGroup relies on this.
            final Entry entry = new Entry();
            entry.iface = this.iface;
            entry.uid = this.uid;
            entry.set = this.set;
            entry.tag = this.tag;
            entry.rxBytes = this.rxBytes;
            entry.txBytes = this.txBytes;

            return entry;
        }
    }

    /**
     * Reports a counter or timestamp that went backwards, keeping both snapshots and, when known,
     * the indexes of the offending rows.
     */
    public static class NonMonotonicException extends Exception {
        public final NetworkStats left;
        public final NetworkStats right;
        public final int leftIndex;
        public final int rightIndex;

        public NonMonotonicException() {
            left = null;
            right = null;
            leftIndex = 0;
            rightIndex = 0;
        }

        public NonMonotonicException(NetworkStats left, NetworkStats right) {
            // Indexes of -1 mean the snapshots conflict as a whole, as when the timestamp goes
            // backwards, rather than at a single row.
            this(left, -1, right, -1);
        }

        public NonMonotonicException(NetworkStats left, int leftIndex, NetworkStats right,
                                     int rightIndex) {
            // Both snapshots must be non-null here; a null argument raises NullPointerException
            // with the given message.
            this.left = checkNotNull(left, "missing left");
            this.right = checkNotNull(right, "missing right");
            this.leftIndex = leftIndex;
            this.rightIndex = rightIndex;
        }
    }

    /**
     * Check that two arguments are equal, or both {@code null}.
     */
    public static boolean objectEqual(Object a, Object b) {
        // True when both are null or a.equals(b) holds; a null a with a non-null b gives false
        // without calling equals.
        return (a == b) || (a != null && a.equals(b));
    }

    public static <T> T checkNotNull(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }

    /**
     * Corresponds to one of the SET_ values.
     */
    public static String setToString(int set) {
        // Maps -1, 0 and 1 to ALL, DEFAULT and FOREGROUND; any other value prints as UNKNOWN.
        switch (set) {
            case SET_ALL:
                return "ALL";
            case SET_DEFAULT:
                return "DEFAULT";
            case SET_FOREGROUND:
                return "FOREGROUND";
            default:
                return "UNKNOWN";
        }
    }

    public static String tagToString(int tag) {
        // Negative tags print as their two's complement, so -1 gives 0xffffffff.
        return "0x" + Integer.toHexString(tag);
    }

    public NetworkStats addValues(Entry right) {
        // The row is added as given, not copied, and this is returned so calls can be chained.
        mList.add(right);
        return this;
    }

    public Map<Integer, List<Entry>> getGroupMap(){
        return mGroupMap;
    }

    /**
     * Returns the live list, so changes made by callers show up in this object and the other way
     * round.
     */
    public List<Entry> getNetworksStats(){
        return mList;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
