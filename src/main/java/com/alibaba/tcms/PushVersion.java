/*
 * Build constants; TCMPushIO sends TCMS_VERSION as a decimal string when registering and starting
 * push.
 */
package com.alibaba.tcms;

public class PushVersion {
    public static final String VERSION = "";
    public static final String GIT_COMMIT = "b561b75d7d3ca06824e038ed79e5cf9183453760";
    public static final String GIT_BRANCH = "develop";
    public static final String XPUSH_VERSION = "20201206";
    public static final int TCMS_VERSION = 1607186086;
}
