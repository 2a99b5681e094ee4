package com.obravex.meeting.api.host;

import com.obravex.meeting.api.AMSDKActionCallBack;

/**
 * Host operations of a meeting: who is host, what attendees may do, and the meeting lock. Each call
 * goes to the meeting server; the answer comes back through the callback.
 */
public interface AMSDKHostManager {

    boolean isHostClient(String uuid);

    /** Whether the local user may do what the permission names. */
    void checkClientPermission(AMSDKPermission permission, AMSDKPermissionCheckCallBack callback);

    /** Asks the host for the permission. */
    void requestPermission(AMSDKPermission permission, AMSDKActionCallBack callback);

    void getClientPermission(String uuid, AMSDKClientPermissionCallBack callback);

    void setClientPermission(String uuid, AMSDKPermission permission, boolean allowed, AMSDKActionCallBack callback);

    void getMeetingPermission(AMSDKMeetingPermissionCallBack callback);

    void setMeetingPermission(AMSDKPermission permission, boolean allowed, AMSDKActionCallBack callback);

    void lockMeeting(AMSDKActionCallBack callback);

    void lockMeeting(boolean lock, AMSDKActionCallBack callback);

    void unlockMeeting(AMSDKActionCallBack callback);

    /** Makes the client a co-host. */
    void asignClientHost(String uuid, AMSDKActionCallBack callback);

    void removeClientHost(String uuid, AMSDKActionCallBack callback);
}
