/*
 * Stand-in for the SPDY/TNET transport (org.android.spdy): a native transport that isn't here;
 * only its debug switch is kept.
 */
package org.android.spdy;

public class SpdyAgent {
    public static volatile boolean enableDebug;
}
