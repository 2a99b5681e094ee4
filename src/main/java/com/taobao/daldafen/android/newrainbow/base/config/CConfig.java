/*
 * A Parcelable value object holding connection and thread-tuning settings: host, port, connect
 * timeout, auto-connect flag, patrol interval, two thread nice values and a traffic tag. The
 * constructor fills defaults through makeDefault, and plain getters and setters adjust single
 * fields, with only the nice-value setters checking their range. The two updateFrom overloads copy
 * differing fields from another instance and report what changed as a bitmask built from the
 * CHANGED_MASK constants. writeToParcel and CREATOR serialize every field in one fixed order, so
 * the two must be edited together.
 */
package com.taobao.daldafen.android.newrainbow.base.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CConfig implements Parcelable {

    /**
     * Running makeDefault here means every new instance, including the ones CREATOR builds, starts
     * with the default timeout, flags and nice values before anything else is assigned.
     */
    public CConfig() {
        makeDefault();
    }

    /**
     * makeDefault never sets host or port, so until a setter or updateFrom assigns them they keep
     * Java's field defaults of null and 0.
     */
    private String rainbowHost;
    private int rainbowPort;
    private int connectTimeOut;
    private long patrolTaskInterval;
    private boolean autoConnect;
    /**
     * The setters keep both nice values within -20..19; the defaults and updateFrom do not pass
     * through those checks.
     */
    private int rainbowChannelReaderThreadNiceValue;
    private int rainbowChannelStateMachineMainThreadNiceValue;
    private int rainbowChannelTrafficTag;

    private static final boolean DEFAULT_AUTO_CONNECT = false;
    private static final int DEFAULT_CONNECT_TIMEOUT = 30000;
    /**
     * 10 * 60 * 1000L evaluates to 600000, and the L suffix makes the arithmetic long to match the
     * field type.
     */
    private static final long DEFAULT_PATROL_TASK_INTERVAL = 10 * 60 * 1000L;
    private static final int DEFAULT_RAINBOW_CHANNEL_READER_THREAD_NICE_VALUE = -4;
    private static final int DEFAULT_RAINBOW_CHANNEL_STATE_MACHINE_MAIN_THREAD__NICE_VALUE = -4;
    private static final int DEFAULT_RAINBOW_CHANNEL_TRAFFIC_TAG = -1;

    /**
     * Each field owns one bit, so masks can be OR-combined. updateFrom(int, CConfig) reads them as
     * a selection of fields to consider, and both updateFrom overloads return them as the set of
     * fields that actually changed.
     */
    public static final int CHANGED_MASK_RAINBOW_HOST = 0x01;
    public static final int CHANGED_MASK_RAINBOW_PORT = 0x01 << 1;
    public static final int CHANGED_MASK_CONNECT_TIMEOUT = 0x01 << 2;
    public static final int CHANGED_MASK_AUTO_CONNECT = 0x01 << 3;
    public static final int CHANGED_MASK_PATROL_TASK_INTERVAL = 0x01 << 4;
    public static final int CHANGED_MASK_RAINBOW_CHANNEL_READER_THREAD_NICE_VALUE = 0x01 << 6;
    public static final int CHANGED_MASK_RAINBOW_CHANNEL_STATE_MACHINE_MAIN_THREAD_NICE_VALUE = 0x01 << 7;
    public static final int CHANGED_MASK_RAINBOW_TRAFFIC_TAG = 0x01 << 8;

    /**
     * Only the six defaulted fields are reset here; calling it on a configured instance keeps its
     * current host and port.
     */
    public void makeDefault() {
        connectTimeOut = DEFAULT_CONNECT_TIMEOUT;
        autoConnect = DEFAULT_AUTO_CONNECT;
        patrolTaskInterval = DEFAULT_PATROL_TASK_INTERVAL;
        rainbowChannelReaderThreadNiceValue = DEFAULT_RAINBOW_CHANNEL_READER_THREAD_NICE_VALUE;
        rainbowChannelStateMachineMainThreadNiceValue = DEFAULT_RAINBOW_CHANNEL_STATE_MACHINE_MAIN_THREAD__NICE_VALUE;
        rainbowChannelTrafficTag = DEFAULT_RAINBOW_CHANNEL_TRAFFIC_TAG;
    }

    public String getRainbowHost() {
        return rainbowHost;
    }

    public int getRainbowPort() {
        return rainbowPort;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public long getPatrolTaskInterval() {
        return patrolTaskInterval;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    public void setRainbowHost(String rainbowHost) {
        this.rainbowHost = rainbowHost;
    }

    public void setRainbowPort(int rainbowPort) {
        this.rainbowPort = rainbowPort;
    }

    public void setPatrolTaskInterval(long patrolTaskInterval) {
        this.patrolTaskInterval = patrolTaskInterval;
    }

    /**
     * Values outside -20..19, the Linux nice range, are silently dropped. For example, passing 25
     * leaves the previous value in place and no error is raised.
     */
    public void setRainbowChannelReaderThreadNiceValue(int rainbowChannelReaderThreadNiceValue) {
        if(rainbowChannelReaderThreadNiceValue >= -20 && rainbowChannelReaderThreadNiceValue <= 19) {
            this.rainbowChannelReaderThreadNiceValue = rainbowChannelReaderThreadNiceValue;
        }
    }

    public int getRainbowChannelReaderThreadNiceValue() {
        return this.rainbowChannelReaderThreadNiceValue;
    }

    /**
     * Same range rule as the reader-thread setter: an out-of-range argument keeps the old value.
     */
    public void setRainbowChannelStateMachineMainThreadNiceValue(int rainbowChannelStateMachineMainThreadNiceValue) {
        if(rainbowChannelStateMachineMainThreadNiceValue >= -20 && rainbowChannelStateMachineMainThreadNiceValue <= 19) {
            this.rainbowChannelStateMachineMainThreadNiceValue = rainbowChannelStateMachineMainThreadNiceValue;
        }
    }

    public int getRainbowChannelStateMachineMainThreadNiceValue() {
        return this.rainbowChannelStateMachineMainThreadNiceValue;
    }

    public int getRainbowChannelTrafficTag() {
        return rainbowChannelTrafficTag;
    }

    /**
     * No range check is applied, so any int, including the default -1, is stored as given.
     */
    public void setRainbowChannelTrafficTag(int rainbowChannelTrafficTag) {
        this.rainbowChannelTrafficTag = rainbowChannelTrafficTag;
    }

    /**
     * Only fields whose bit is set in changedFlags are compared, and a field is copied and its bit
     * reported only when the values differ. For example, changedFlags = 0x02 | 0x04 = 0x06 with a
     * different port but an equal timeout returns 0x02. With changedFlags = 0, every condition
     * short-circuits before cConfig is read, and the result is 0.
     */
    public int updateFrom(int changedFlags, CConfig cConfig) {
        int changedMask = 0;
        // TextUtils.equals treats two null hosts as equal, so null to null is not reported as a
        // change.
        if(((changedFlags & CHANGED_MASK_RAINBOW_HOST) != 0) && !TextUtils.equals(rainbowHost, cConfig.rainbowHost)) {
            rainbowHost = cConfig.rainbowHost;
            changedMask |= CHANGED_MASK_RAINBOW_HOST;
        }

        if((changedFlags & CHANGED_MASK_RAINBOW_PORT) != 0 && rainbowPort != cConfig.rainbowPort) {
            rainbowPort = cConfig.rainbowPort;
            changedMask |= CHANGED_MASK_RAINBOW_PORT;
        }

        if((changedFlags & CHANGED_MASK_CONNECT_TIMEOUT) != 0 && connectTimeOut != cConfig.connectTimeOut) {
            connectTimeOut = cConfig.connectTimeOut;
            changedMask |= CHANGED_MASK_CONNECT_TIMEOUT;
        }

        if((changedFlags & CHANGED_MASK_AUTO_CONNECT) != 0 && autoConnect != cConfig.autoConnect) {
            autoConnect = cConfig.autoConnect;
            changedMask |= CHANGED_MASK_AUTO_CONNECT;
        }

        if((changedFlags & CHANGED_MASK_PATROL_TASK_INTERVAL) != 0 && patrolTaskInterval != cConfig.patrolTaskInterval) {
            patrolTaskInterval = cConfig.patrolTaskInterval;
            changedMask |= CHANGED_MASK_PATROL_TASK_INTERVAL;
        }

        if((changedFlags & CHANGED_MASK_RAINBOW_CHANNEL_READER_THREAD_NICE_VALUE) != 0 && rainbowChannelReaderThreadNiceValue != cConfig.rainbowChannelReaderThreadNiceValue) {
            rainbowChannelReaderThreadNiceValue = cConfig.rainbowChannelReaderThreadNiceValue;
            changedMask |= CHANGED_MASK_RAINBOW_CHANNEL_READER_THREAD_NICE_VALUE;
        }

        if((changedFlags & CHANGED_MASK_RAINBOW_CHANNEL_STATE_MACHINE_MAIN_THREAD_NICE_VALUE) != 0 && rainbowChannelStateMachineMainThreadNiceValue != cConfig.rainbowChannelStateMachineMainThreadNiceValue) {
            rainbowChannelStateMachineMainThreadNiceValue = cConfig.rainbowChannelStateMachineMainThreadNiceValue;
            changedMask |= CHANGED_MASK_RAINBOW_CHANNEL_STATE_MACHINE_MAIN_THREAD_NICE_VALUE;
        }

        if((changedFlags & CHANGED_MASK_RAINBOW_TRAFFIC_TAG) != 0 && rainbowChannelTrafficTag != cConfig.rainbowChannelTrafficTag) {
            rainbowChannelTrafficTag = cConfig.rainbowChannelTrafficTag;
            changedMask |= CHANGED_MASK_RAINBOW_TRAFFIC_TAG;
        }

        return changedMask;
    }

    /**
     * Compares and copies every field unconditionally, returning the OR of the bits for all fields
     * that differed. An identical source returns 0 and leaves this instance unchanged. cConfig's
     * fields are read on every call.
     */
    public int updateFrom(CConfig cConfig) {
        int changedMask = 0;
        // Like the flagged overload, a null host on both sides counts as unchanged.
        if(!TextUtils.equals(rainbowHost, cConfig.rainbowHost)) {
            rainbowHost = cConfig.rainbowHost;
            changedMask |= CHANGED_MASK_RAINBOW_HOST;
        }

        if(rainbowPort != cConfig.rainbowPort) {
            rainbowPort = cConfig.rainbowPort;
            changedMask |= CHANGED_MASK_RAINBOW_PORT;
        }

        if(connectTimeOut != cConfig.connectTimeOut) {
            connectTimeOut = cConfig.connectTimeOut;
            changedMask |= CHANGED_MASK_CONNECT_TIMEOUT;
        }

        if(autoConnect != cConfig.autoConnect) {
            autoConnect = cConfig.autoConnect;
            changedMask |= CHANGED_MASK_AUTO_CONNECT;
        }

        if(patrolTaskInterval != cConfig.patrolTaskInterval) {
            patrolTaskInterval = cConfig.patrolTaskInterval;
            changedMask |= CHANGED_MASK_PATROL_TASK_INTERVAL;
        }

        if(rainbowChannelReaderThreadNiceValue != cConfig.rainbowChannelReaderThreadNiceValue) {
            rainbowChannelReaderThreadNiceValue = cConfig.rainbowChannelReaderThreadNiceValue;
            changedMask |= CHANGED_MASK_RAINBOW_CHANNEL_READER_THREAD_NICE_VALUE;
        }

        if(rainbowChannelStateMachineMainThreadNiceValue != cConfig.rainbowChannelStateMachineMainThreadNiceValue) {
            rainbowChannelStateMachineMainThreadNiceValue = cConfig.rainbowChannelStateMachineMainThreadNiceValue;
            changedMask |= CHANGED_MASK_RAINBOW_CHANNEL_STATE_MACHINE_MAIN_THREAD_NICE_VALUE;
        }

        if(rainbowChannelTrafficTag != cConfig.rainbowChannelTrafficTag) {
            rainbowChannelTrafficTag = cConfig.rainbowChannelTrafficTag;
            changedMask |= CHANGED_MASK_RAINBOW_TRAFFIC_TAG;
        }

        return changedMask;
    }

    /**
     * Produces a single-line dump of all eight fields for logging.
     */
    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("[CConfig]: ")
                .append(" rainbowHost-").append(rainbowHost)
                .append(" rainbowPort-").append(rainbowPort)
                .append(" connectTimeout-").append(connectTimeOut)
                .append(" autoConnect-").append(autoConnect)
                .append(" rainbowChannelReaderThreadNiceValue-").append(rainbowChannelReaderThreadNiceValue)
                .append(" rainbowChannelStateMachineMainThreadNiceValue+").append(rainbowChannelStateMachineMainThreadNiceValue)
                .append(" patrolTaskInterval-").append(patrolTaskInterval)
                .append(" rainbowChannelTrafficTag-").append(rainbowChannelTrafficTag);
        return strBuilder.toString();
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format: createFromParcel reads the fields back in
        // exactly this sequence, so adding, removing or reordering a field means changing both
        // places.
        dest.writeString(rainbowHost);
        dest.writeInt(rainbowPort);
        dest.writeInt(connectTimeOut);
        // Parcel has no boolean write here, so the flag travels as the int 1 or 0.
        dest.writeInt(autoConnect ? 1 : 0);
        dest.writeLong(patrolTaskInterval);
        dest.writeInt(rainbowChannelReaderThreadNiceValue);
        dest.writeInt(rainbowChannelStateMachineMainThreadNiceValue);
        dest.writeInt(rainbowChannelTrafficTag);

    }

    /**
     * Required by the Parcelable contract to rebuild instances from parcels and to allocate typed
     * arrays.
     */
    public static final Creator<CConfig> CREATOR = new Creator<CConfig>() {
        @Override
        public CConfig createFromParcel(Parcel source) {
            // The defaults from the constructor are all overwritten below, so the result reflects
            // only the parcel's contents.
            CConfig cConfig = new CConfig();
            cConfig.rainbowHost = source.readString();
            cConfig.rainbowPort = source.readInt();
            cConfig.connectTimeOut = source.readInt();
            // Only an exact 1 becomes true; 0 or any other stored int yields false.
            int autoConnect = source.readInt();
            if(autoConnect == 1) {
                cConfig.autoConnect = true;
            } else {
                cConfig.autoConnect = false;
            }
            cConfig.patrolTaskInterval = source.readLong();
            // Nice values are assigned straight to the fields, so whatever int the parcel holds is
            // kept without the setters' -20..19 check.
            cConfig.rainbowChannelReaderThreadNiceValue = source.readInt();
            cConfig.rainbowChannelStateMachineMainThreadNiceValue = source.readInt();
            cConfig.rainbowChannelTrafficTag = source.readInt();
            return cConfig;
        }

        @Override
        public CConfig[] newArray(int size) {
            // Returns an array of the requested size with every element null, which the caller
            // fills.
            return new CConfig[size];
        }
    };
}
