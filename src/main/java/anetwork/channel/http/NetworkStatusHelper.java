package anetwork.channel.http;

/**
 * The device's network status as the network SDK names it, read from the channel's
 * anet.channel.status.NetworkStatusHelper.
 */
public class NetworkStatusHelper {

    public enum NetworkStatus {
        NONE,
        NO,
        G2,
        G3,
        G4,
        WIFI;

        /** The status of the channel's helper. */
        public static NetworkStatus of(anet.channel.status.NetworkStatusHelper.NetworkStatus status) {
            if (status == null) {
                return NONE;
            }
            switch (status) {
                case NO:
                    return NO;
                case G2:
                    return G2;
                case G3:
                    return G3;
                case G4:
                case G5:
                    return G4;
                case WIFI:
                    return WIFI;
                default:
                    return NONE;
            }
        }
    }

    /** The current status. */
    public static NetworkStatus a() {
        return NetworkStatus.of(anet.channel.status.NetworkStatusHelper.l());
    }

    /** The current status; the same as a(). */
    public static NetworkStatus getStatus() {
        return a();
    }

    /** Whether requests go through a proxy: the system's http.proxyHost is set. */
    public static boolean isProxy() {
        String host = System.getProperty("http.proxyHost");
        return host != null && !host.isEmpty();
    }
}
