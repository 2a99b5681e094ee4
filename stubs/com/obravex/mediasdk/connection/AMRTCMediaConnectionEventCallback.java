/* Stand-in for the RTC media engine of the meeting SDK: no engine is linked in, so nothing is captured, sent or played. */
package com.obravex.mediasdk.connection;

public interface AMRTCMediaConnectionEventCallback {
    void onRTCConnectionEvent(AMRTCMediaConnectionEvent eventCode);

    void onRing(boolean ringBack);

    /** The session ended; code and reason say why. */
    void onHangUp(int code, String reason);

    void onData(String data);

    void onSignalError(int errorCode, String errorMsg);

    void onWebRtcMsg(int message);
}
