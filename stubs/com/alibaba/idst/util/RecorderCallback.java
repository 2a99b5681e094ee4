// Stand-in for the speech recognition SDK (com.alibaba.idst): the recogniser engine and its native library are not here.
// Only the members the program calls, written from its callers.
package com.alibaba.idst.util;

public interface RecorderCallback {
    void onVoiceData(byte[] buffer, int length);
    void onVoiceVolume(int volume);
}
