/*
 * Merges recorder and transcriber callbacks into one interface for users.
 */
package com.alibaba.idst.util;

public interface SpeechTranscriberWithRecorderCallback extends RecorderCallback,SpeechTranscriberCallback {

}
