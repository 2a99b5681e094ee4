// Written from the program's own callers: the members they use.
package com.alibaba.security.realidentity.build;

import android.content.Context;
import android.util.Log;

import com.alibaba.security.realidentity.business.start.StartHttpParams;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * One file of an upload batch. The tasks of a batch share a counter of unfinished tasks and an
 * array of states (0 pending, 1 done, 2 failed); the task that finishes last tells the listener
 * whether all went up. No upload service is set up here, so a task ends failed.
 */
public class UploadTask {
    static final int STATE_DONE = 1;
    static final int STATE_FAILED = 2;

    protected final Context context;
    protected final String protocolVersion;
    protected final String name;
    protected final String key;
    protected final String path;
    protected final byte[] bytes;

    public AtomicInteger counter;
    public AtomicIntegerArray states;
    public int index;
    public int total;
    public UploadListener2 listener;

    public UploadTask(Context context, String protocolVersion, String name, String key, String path, byte[] bytes) {
        this.context = context;
        this.protocolVersion = protocolVersion;
        this.name = name;
        this.key = key;
        this.path = path;
        this.bytes = bytes;
    }
    public UploadTask(Context context, String protocolVersion, String name, String key, String path) {
        this(context, protocolVersion, name, key, path, null);
    }

    public String getApiName() {
        return null;
    }

    /** Whether the file stays on disk after the upload. */
    public boolean isPersistent() {
        return false;
    }

    /** Bytes to send when the file can't be read. */
    public byte[] getFallbackBytes() {
        return bytes;
    }

    public void execute(StartHttpParams.UploadToken token) {
        Log.w("UploadTask", "no upload service: " + name + " not sent to " + (token == null ? null : token.path));
        finish(false);
    }

    protected void finish(boolean ok) {
        if (states != null) {
            states.set(index, ok ? STATE_DONE : STATE_FAILED);
        }
        if (counter == null || counter.decrementAndGet() != 0 || listener == null) {
            return;
        }
        for (int i = 0; i < total; i++) {
            if (states.get(i) != STATE_DONE) {
                listener.onError();
                return;
            }
        }
        listener.onSuccess();
    }

    public static class UploadListener2 {
        public void onError() {}
        public void onSuccess() {}
        public void reportLog(Object arg0) {}
    }
}
