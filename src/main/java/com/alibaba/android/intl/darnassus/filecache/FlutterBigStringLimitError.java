package com.alibaba.android.intl.darnassus.filecache;

/**
 * Thrown in debug builds when Flutter stores a string through setString that is over the size
 * limit; such strings belong in setBigString, which keeps them in files.
 */
public class FlutterBigStringLimitError extends Error {

    public FlutterBigStringLimitError(String message) {
        super(message);
    }
}
