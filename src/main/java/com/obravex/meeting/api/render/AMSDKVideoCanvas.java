package com.obravex.meeting.api.render;

/** Something a client's video can be drawn on (see AMSDKMeetingClient.addRenderView). */
public interface AMSDKVideoCanvas {
}
