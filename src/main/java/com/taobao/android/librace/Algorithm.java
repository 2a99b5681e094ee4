/*
 * Holds an engine handle, a name and an id for an algorithm. It counts as valid whenever the
 * engine handle is non-zero, and checkState turns an invalid state into an IllegalStateException.
 */
package com.taobao.android.librace;

public class Algorithm {
    public static final String TAG = "Algorithm";
    private String mName;
    private long mEngineHandle;
    private int mAlgId;

    public interface OnAlgDetectListener {
        int onAlgDetectFinish(int faceCount, Object obj);
    }

    public Algorithm(long handle, String name, int id) {
        mEngineHandle = handle;
        mName = name;
        mAlgId = id;
    }

    private void checkState() {
        if (!isValid()) {
            throw new IllegalStateException("race Sticker is illegal state");
        }
    }

    public boolean isValid() {
        return mEngineHandle != 0 ? true : false;
    }
}
