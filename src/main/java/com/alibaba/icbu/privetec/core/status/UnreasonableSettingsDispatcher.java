/*
 * Static hooks matching the three OnUnreasonableSettingsListener callbacks, each taking a listener
 * plus that callback's arguments; every body is empty, and MeetingSettingsMonitor calls its
 * listeners directly instead.
 */
package com.alibaba.icbu.privetec.core.status;

public final class UnreasonableSettingsDispatcher {
    public static void dispatchCollectVolumeLow(MeetingSettingsMonitor.OnUnreasonableSettingsListener onUnreasonableSettingsListener, int newVolume, float avgVolume) {
    }

    public static void dispatchMicrophoneCloseWhenSpeak(MeetingSettingsMonitor.OnUnreasonableSettingsListener onUnreasonableSettingsListener) {
    }

    public static void dispatchPlayVolumeLow(MeetingSettingsMonitor.OnUnreasonableSettingsListener onUnreasonableSettingsListener, int newVolume, float avgVolume) {
    }
}
