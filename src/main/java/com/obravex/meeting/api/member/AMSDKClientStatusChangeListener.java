/*
 * Listens for participant changes: list changes tagged by AMSDKClientListEvent, and single-client
 * status changes tagged by AMSDKStatusEvent.
 */
package com.obravex.meeting.api.member;

import java.util.List;

public interface AMSDKClientStatusChangeListener {
    void onClientListChange(List<AMSDKMeetingClient> list, AMSDKClientListEvent event);

    void onClientStatusChange(AMSDKMeetingClient client, AMSDKStatusEvent event);
}
