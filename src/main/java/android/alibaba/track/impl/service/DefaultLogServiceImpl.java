/*
 * Passes each LogService call to the android.util.Log method of the same level, with the tag
 * unchanged.
 */
package android.alibaba.track.impl.service;

import android.alibaba.track.base.service.LogService;
import android.util.Log;

/**
 * Log service used when the app sets none: the Android log.
 */
public class DefaultLogServiceImpl implements LogService {

    @Override
    public void v(String tag, String msg) {
        // String.valueOf sends the text "null" rather than a null message, which Log does not
        // accept; every method below does the same.
        Log.v(tag, String.valueOf(msg));
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
