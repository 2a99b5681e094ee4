/*
 * Static wrappers around android.util.Log, gated by DEBUG. Most methods prefix the message with
 * the caller's location, read from a new Exception's stack trace. The two-argument forms use the
 * given tag; the one-argument forms use the caller's source file name as the tag. Because Java
 * evaluates the arguments only inside the if, the stack walk happens only when DEBUG is true.
 */
package com.taobao.lifeservice.addrsearch.server;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil
{
    
    /**
     * Public and mutable; when false, every logging method here does nothing.
     */
    public static boolean DEBUG = true;

    public static void printTest(String msg)
    {
        // Logs under the fixed tag "TEST", with no location prefix.
        if (DEBUG) Log.d("TEST", msg);
    }

    public static void v(String tag, String msg)
    {
        if (DEBUG) Log.v(tag, "[ " + getFileLineMethod() + " ] " + msg);
    }

    public static void v(String msg)
    {
        if (DEBUG) Log.v(_FILE_(), "[ " + getLineMethod() + " ] " + msg);
    }

    public static void i(String tag, String msg)
    {
        if (DEBUG) Log.i(tag, "[ " + getFileLineMethod() + " ] " + msg);
    }

    public static void i(String msg)
    {
        if (DEBUG) Log.i(_FILE_(), "[ " + getLineMethod() + " ] " + msg);
    }

    public static void d(String tag, String msg)
    {
        if (DEBUG) Log.d(tag, "[ " + getFileLineMethod() + " ] " + msg);
    }

    public static void d(String msg)
    {
        if (DEBUG) Log.d(_FILE_(), "[ " + getLineMethod() + " ] " + msg);
    }

    public static void w(String tag, String msg)
    {
        if (DEBUG) Log.w(tag, "[ " + getFileLineMethod() + " ] " + msg);
    }

    public static void w(String msg)
    {
        if (DEBUG) Log.w(_FILE_(), "[ " + getLineMethod() + " ] " + msg);
    }

    public static void e(String msg)
    {
        // Unlike the other levels, the e forms add no brackets or file name; line and method run
        // straight into the message.
        if (DEBUG) Log.e(_FILE_(), getLineMethod() + msg);
    }

    public static void e(String tag, String msg)
    {
        if (DEBUG) Log.e(tag, getLineMethod() + msg);
    }

    public static String getFileLineMethod()
    {
        // Index 2 skips this method (0) and the LogUtil logging method that called it (1), landing
        // on the code that called LogUtil. Calling this directly from app code therefore reports
        // that code's caller.
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];
        StringBuffer toStringBuffer = new StringBuffer().append(traceElement.getFileName())
                .append(" | ").append(traceElement.getLineNumber()).append(" | ")
                .append(traceElement.getMethodName());
        return toStringBuffer.toString();
    }

    public static String getLineMethod()
    {
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];
        StringBuffer toStringBuffer = new StringBuffer().append(traceElement.getLineNumber())
                .append(" | ").append(traceElement.getMethodName());
        return toStringBuffer.toString();
    }

    public static String _FILE_()
    {
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];
        return traceElement.getFileName();
    }

    public static String _FUNC_()
    {
        // Index 1 is the direct caller, because this helper is meant to be called straight from
        // app code, not from another LogUtil method.
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
        return traceElement.getMethodName();
    }

    public static int _LINE_()
    {
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
        return traceElement.getLineNumber();
    }

    public static String _TIME_()
    {
        Date d = new Date();
        // Formats the current time in the default time zone down to milliseconds; a new formatter
        // is made per call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return sdf.format(d);
    }

}
