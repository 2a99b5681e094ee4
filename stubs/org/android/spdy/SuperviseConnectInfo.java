/*
 * Stand-in for the SPDY client library (org.android.spdy): the times of making one connection.
 * No SPDY connection is made here; requests go over HTTP.
 */
package org.android.spdy;

public class SuperviseConnectInfo {
    /** Milliseconds to connect, and to finish the TLS handshake. */
    public int connectTime;
    public int handshakeTime;
}
