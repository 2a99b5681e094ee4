package com.alibaba.intl.android.network.http.io;

/**
 * Text of a failure for logs and statistics.
 */
public class ExceptionUtil {

    private ExceptionUtil() {
    }

    /** The class and message of the failure and of its first cause, e.g. "IOException: reset". */
    public static String getMessage(Throwable t) {
        if (t == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(t.getClass().getSimpleName());
        if (t.getMessage() != null) {
            sb.append(": ").append(t.getMessage());
        }
        Throwable cause = t.getCause();
        if (cause != null && cause != t) {
            sb.append(" / ").append(cause.getClass().getSimpleName());
            if (cause.getMessage() != null) {
                sb.append(": ").append(cause.getMessage());
            }
        }
        return sb.toString();
    }
}
