/* Stand-in for the RTC media engine of the meeting SDK: no engine is linked in, so nothing is captured, sent or played. */
package com.obravex.mediasdk.stream;

import com.obravex.mediasdk.connection.AMRTCMediaStreamEvent;
import com.obravex.mediasdk.connection.AMRTCMediaStreamsEvent;

import java.util.List;

public interface AMRTCMediaStreamEventCallback {
    enum CameraEvent {
        CameraOpened,
        CameraClosed,
        CameraError,
        CameraDisconnected
    }

    void onLocalStream(AMRTCMediaStream stream);

    void onLocalMediaStreamAdd(AMRTCMediaStreamOptions options);

    void onLocalMediaStreamChange(AMRTCMediaStream mediaStream);

    void onMediaStreamChange(AMRTCMediaStream stream, AMRTCMediaStreamState streamState);

    void onStreamSubOrResume(AMRTCMediaStream stream);

    void onCameraEvent(CameraEvent cameraEvent);

    void onStreamsEvent(AMRTCMediaStreamsEvent eventCode, List<AMRTCMediaStream> mediaStreams);

    void onStreamEvent(AMRTCMediaStreamEvent eventCode, AMRTCMediaStream mediaStream);
}
