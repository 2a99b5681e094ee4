/*
 * Gives the raw user-offline reason codes of two RTC backends one enum type; codes 0 to 2 are
 * shared, and a flag picks which backend's constant stands for them.
 */
package com.alibaba.icbu.privetec.core.rtc_base;

public enum IcbuRtcUserOfflineReason {
    // ali rtc
    AliRtcUserOfflineQuit(0),
    AliRtcUserOfflineDropped(1),
    AliRtcUserOfflineBecomeAudience(2),

    // agora rtc
    AgoraUserOfflineQuit(3),
    AgoraUserOfflineDropped(4),
    AgoraUserOfflineBecomeAudience(5);

    private int offlineReason;

    IcbuRtcUserOfflineReason(int offlineReason) {
        this.offlineReason = offlineReason;
    }

    public int getValue() {
        return offlineReason;
    }

    /**
     * Any code other than 1 or 2 falls to the quit constant, so fromValue(3, false) gives
     * AgoraUserOfflineQuit rather than reading 3 as a getValue result.
     */
    public static IcbuRtcUserOfflineReason fromValue(int reason, boolean isAliRtc) {
        switch (reason) {
            case 1:
                return isAliRtc ? AliRtcUserOfflineDropped : AgoraUserOfflineDropped;
            case 2:
                return isAliRtc ? AliRtcUserOfflineBecomeAudience : AgoraUserOfflineBecomeAudience;
            case 0:
            default:
                return isAliRtc ? AliRtcUserOfflineQuit : AgoraUserOfflineQuit;
        }
    }
}
