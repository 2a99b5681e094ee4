/*
 * Logger that writes to Android's Log under the tag "UgaClient". Each method formats its message
 * with String.format in Locale.US and logs only when logging is enabled and the configured level
 * is at or below that method's priority. If formatting throws, it logs the raw format and
 * parameters at error priority instead.
 */
package com.alibaba.intl.usergrowth.uga.logger;

import android.util.Log;

import java.util.Arrays;
import java.util.Locale;

public class SimpleLoggerImpl implements Logger {
    private static final String LOGTAG = "UgaClient";
    private static String formatErrorMessage = "Error formating log message: %s, with params: %s";

    private boolean logable = true;
    /**
     * The default INFO (4) drops verbose and debug. Example: with level WARN (5), info fails the
     * check 5 <= 4 and is skipped, while warn passes.
     */
    private int level = Log.INFO;

    @Override
    public void setLogable(boolean logable) {
        this.logable = logable;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void verbose(String format, Object... params) {
        if (logable && level <= Log.VERBOSE) {
            try{
                // Example: format "code = %d" with a String parameter throws
                // IllegalFormatConversionException, and the catch logs the fallback message
                // instead.
                Log.v(LOGTAG, String.format(Locale.US, format, params));
            }catch(Exception e){
                Log.e(LOGTAG, String.format(Locale.US, formatErrorMessage, format, Arrays.toString(params)));
            }
        }
    }

    @Override
    public void debug(String format, Object... params) {
        if (logable && level <= Log.DEBUG) {
            try{
                Log.d(LOGTAG, String.format(Locale.US, format, params));
            }catch(Exception e){
                Log.e(LOGTAG, String.format(Locale.US, formatErrorMessage, format, Arrays.toString(params)));
            }
        }
    }

    @Override
    public void info(String format, Object... params) {
        if (logable && level <= Log.INFO) {
            try{
                Log.i(LOGTAG, String.format(Locale.US, format, params));
            }catch(Exception e){
                Log.e(LOGTAG, String.format(Locale.US, formatErrorMessage, format, Arrays.toString(params)));
            }
        }
    }

    @Override
    public void warn(String format, Object... params) {
        if (logable && level <= Log.WARN) {
            try {
                Log.w(LOGTAG, String.format(Locale.US, format, params));
            } catch (Exception e) {
                Log.e(LOGTAG, String.format(Locale.US, formatErrorMessage, format, Arrays.toString(params)));
            }
        }
    }

    @Override
    public void error(String format, Object... params) {
        if (logable && level <= Log.ERROR) {
            try {
                Log.e(LOGTAG, String.format(Locale.US, format, params));
            } catch (Exception e) {
                Log.e(LOGTAG, String.format(Locale.US, formatErrorMessage, format, Arrays.toString(params)));
            }
        }
    }

    @Override
    public void Assert(String format, Object... params) {
        if (logable && level <= Log.ASSERT) {
            try {
                // Log.println is used here because it takes the priority directly, so the message
                // is written at ASSERT priority.
                Log.println(Log.ASSERT, LOGTAG, String.format(Locale.US, format, params));
            } catch (Exception e) {
                Log.e(LOGTAG, String.format(Locale.US, formatErrorMessage, format, Arrays.toString(params)));
            }
        }
    }
}
