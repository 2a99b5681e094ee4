package com.alibaba.android.intl.teldrassil.update;

/**
 * A failed step of the Flutter hot update, with the code that the update reports to the monitor.
 */
public class FlutterUpdateException extends Exception {

    private final int mCode;

    public FlutterUpdateException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return "FlutterUpdateException{code=" + mCode + ", message=" + getMessage() + "}";
    }
}
