/*
 * Stand-in for the network channel SDK (anet): HTTP/3 isn't available here, so the detector never
 * succeeds.
 */
package anet.channel.quic;

public class Http3ConnectionDetector {

    /** Whether HTTP/3 was found to work. */
    public static boolean l() {
        return false;
    }
}
