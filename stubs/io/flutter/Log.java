/*
 * Stand-in for the Flutter engine (io.flutter): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package io.flutter;

public class Log {
    public static void i(String p0, String p1) {
    }

    public static void d(String p0, String p1) {
    }

    public static void e(String p0, String p1, Throwable p2) {
    }
}
