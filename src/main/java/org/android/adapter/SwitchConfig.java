/*
 * Holds the transport's GAB and QUIC congestion-control settings in static fields, each written by
 * its own setter. Each setter overwrites only the one value it names, and no two setters touch the
 * same field.
 */
package org.android.adapter;

/**
 * The transport's experiment switches as the GAB config sets them: the GAB switch and bucket, and
 * the QUIC congestion-control settings.
 */
public class SwitchConfig {
    /**
     * Volatile, so a value written on one thread is seen by reads on any other. Each field is zero
     * until its setter is called, and the setters store values as given, with no range check.
     */
    private static volatile int gabSwitch;
    private static volatile long gabBucketNumber;
    private static volatile int quicCcType;
    private static volatile int quicCcMinWindow;
    private static volatile int quicCcInitWindow;
    private static volatile float quicCcLossFactor;
    private static volatile float quicCcIncreaseFactor;
    private static volatile float quicCcFullbwThresh;
    private static volatile int quicCcFullbwCnt;

    public static void setGabSwitch(int value) {
        gabSwitch = value;
    }

    public static void setGabBucketNumber(long value) {
        gabBucketNumber = value;
    }

    public static void setQuicCcType(int value) {
        quicCcType = value;
    }

    public static void setQuicCcMinWindow(int value) {
        quicCcMinWindow = value;
    }

    public static void setQuicCcInitWindow(int value) {
        quicCcInitWindow = value;
    }

    public static void setQuicCcLossFactor(float value) {
        quicCcLossFactor = value;
    }

    public static void setQuicCcIncreaseFactor(float value) {
        quicCcIncreaseFactor = value;
    }

    public static void setQuicCcFullbwThresh(float value) {
        quicCcFullbwThresh = value;
    }

    public static void setQuicCcFullbwCnt(int value) {
        quicCcFullbwCnt = value;
    }
}
