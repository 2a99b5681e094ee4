// Stand-in for the speech recognition SDK (com.alibaba.idst): the recogniser engine and its native library are not here.
// Only the members the program calls, written from its callers.
// Requests are wired as the SDK wires them; the recorder never starts (see DefaultRecorder), so no
// request reaches the missing native engine. The message handler runs the requests' calls on one
// background thread.
package com.alibaba.idst.util;

import android.os.Handler;
import android.os.HandlerThread;

public class NlsClient {
    public static final String messageTemplate = "{\"header\":{\"status\":%d,\"status_text\":\"%s\"}}";

    private MessageHandler handler;

    public SpeechTranscriberWithRecorder createTranscriberWithRecorder(SpeechTranscriberWithRecorderCallback callback) {
        SpeechTranscriberWithRecorder transcriber = new SpeechTranscriberWithRecorder(this);
        transcriber.setUserCallback(callback);
        return transcriber;
    }

    public SpeechTranscriber createTranscriberRequest(SpeechTranscriberCallback callback) {
        return new SpeechTranscriber(callback, handler());
    }

    private synchronized MessageHandler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("NlsClient");
            thread.start();
            handler = new MessageHandler(thread);
        }
        return handler;
    }

    public synchronized void release() {
        if (handler != null) {
            handler.thread.quitSafely();
            handler = null;
        }
    }

    public static class MessageHandler extends Handler {
        final HandlerThread thread;

        MessageHandler(HandlerThread thread) {
            super(thread.getLooper());
            this.thread = thread;
        }

        public void sendStart(final SpeechTranscriber transcriber) {
            post(new Runnable() {
                @Override
                public void run() {
                    transcriber.startSync();
                }
            });
        }

        public void sendStop(final SpeechTranscriber transcriber) {
            post(new Runnable() {
                @Override
                public void run() {
                    transcriber.stopSync();
                }
            });
        }

        public void sendSendAudio(final SpeechTranscriber transcriber, final byte[] audio, final int length) {
            post(new Runnable() {
                @Override
                public void run() {
                    transcriber.sendAudioSync(audio, length);
                }
            });
        }
    }
}
