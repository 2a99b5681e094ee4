/*
 * Stand-in for the network SDK (anetwork): remembers the addresses that a connection was made to
 * lately, and over what.
 */
package anetwork.channel.connection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkConnectionHelper {
    private static final Map<String, Long> CONNECTED = new ConcurrentHashMap<String, Long>();

    public static void recordConnected(String ip, String connType) {
        if (ip != null) {
            CONNECTED.put(ip + "/" + connType, System.currentTimeMillis());
        }
    }

    /** When a connection to the address over connType was last made; 0 when never. */
    public static long lastConnected(String ip, String connType) {
        Long t = CONNECTED.get(ip + "/" + connType);
        return t == null ? 0 : t;
    }
}
