// Stand-in for the speech recognition SDK (com.alibaba.idst): the recogniser engine and its native library are not here.
// Only the members the program calls, written from its callers.
package com.alibaba.idst.util;

public interface SpeechTranscriberCallback {
    void onTranscriptionStarted(String message, int statusCode);
    void onTranscriptionCompleted(String message, int statusCode);
    void onTranscriptionResultChanged(String message, int statusCode);
    void onSentenceBegin(String message, int statusCode);
    void onSentenceEnd(String message, int statusCode);
    void onTaskFailed(String message, int statusCode);
    void onChannelClosed(String message, int statusCode);
}
