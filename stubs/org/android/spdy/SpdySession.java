/*
 * Stand-in for the SPDY client library (org.android.spdy): one SPDY connection to a host. No
 * SPDY connection is made here; a session only names its end.
 */
package org.android.spdy;

public class SpdySession {
    private final String authority;

    public SpdySession(String authority) {
        this.authority = authority;
    }

    public String getAuthority() {
        return authority;
    }

    @Override
    public String toString() {
        return "SpdySession[" + authority + "]";
    }
}
