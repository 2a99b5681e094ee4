/*
 * Stand-in for the API gateway SDK's shared state (mtopsdk.xstate): values such as session ids
 * kept by key, each under a prefix of its gateway instance.
 */
package mtopsdk.xstate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XState {
    private static final Map<String, String> STATE = new ConcurrentHashMap<>();

    private static String key(String prefix, String key) {
        return prefix == null ? key : prefix + "_" + key;
    }

    public static String getValue(String prefix, String key) {
        return key == null ? null : STATE.get(key(prefix, key));
    }

    public static void setValue(String prefix, String key, String value) {
        if (key != null && value != null) {
            STATE.put(key(prefix, key), value);
        }
    }

    /** The class of the current network (NetworkClassEnum's name for it). */
    public static String getNetClass() {
        switch (anet.channel.status.NetworkStatusHelper.l()) {
            case WIFI:
                return NetworkClassEnum.NET_WIFI.getNetClass();
            case G2:
                return NetworkClassEnum.NET_2G.getNetClass();
            case G3:
                return NetworkClassEnum.NET_3G.getNetClass();
            case G4:
            case G5:
                return NetworkClassEnum.NET_4G.getNetClass();
            case NO:
                return NetworkClassEnum.NET_NO.getNetClass();
            default:
                return NetworkClassEnum.NET_UNKONWN.getNetClass();
        }
    }

    /** Removes the value and gives it back. */
    public static String n(String prefix, String key) {
        return key == null ? null : STATE.remove(key(prefix, key));
    }
}
