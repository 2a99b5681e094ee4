/*
 * Stand-in for the Taopai utilities (com.taobao.taopai.util): text of a throwable for reports.
 */
package com.taobao.taopai.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Throwables {
    /** The throwable with its stack trace, as printed. */
    public static String toString(Throwable t) {
        if (null == t) {
            return null;
        }
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        return w.toString();
    }
}
