/*
 * Stand-in for the network SDK (anetwork): whether requests may go over SPDY. No SPDY
 * connection is made here, so it is off unless the system property anet.spdy.enabled says true.
 */
package anetwork.channel.config;

public class SpdySwitch {
    public static boolean isSpdyEnabled() {
        return Boolean.parseBoolean(System.getProperty("anet.spdy.enabled", "false"));
    }
}
