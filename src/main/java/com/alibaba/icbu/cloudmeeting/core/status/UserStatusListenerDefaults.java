/*
 * Two static hooks that take a status-change listener, a room id, a user type and an extra
 * message, and do nothing with any of them.
 */
package com.alibaba.icbu.cloudmeeting.core.status;

import com.alibaba.icbu.privetec.core.status.MeetingUserStatusMonitor;

public final class UserStatusListenerDefaults {

    public static void defaultOnStatusChange(
            MeetingUserStatusMonitor.OnUserStatusChangeListener onUserStatusChangeListener,
            String roomId, String userType, String extraMessage) {

    }

    public static void defaultOnStatusUpdate(
            MeetingUserStatusMonitor.OnUserStatusChangeListener onUserStatusChangeListener,
            String roomId, String userType, String extraMessage) {
    }
}
