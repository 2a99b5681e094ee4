/*
 * Keeps one process-wide map from a scene key to a call-type string: save stores, read looks up,
 * destroy removes one scene and destroyAll empties everything.
 */
package android.alibaba.support.util;

import java.util.HashMap;
import java.util.Map;

public class OneSightHub {
    public static final String CALL_TYPE = "oneSightCallType";
    public static final String INFO = "oneSightInfo";
    private static Map<String, String> oneSightMap = new HashMap<>();

    public static void destroy(String scene) {
        if (oneSightMap != null) {
            oneSightMap.remove(scene);
        }
    }

    public static void destroyAll() {
        if (oneSightMap != null) {
            oneSightMap.clear();
            // After the map is dropped, read returns null for every scene, and the next save
            // creates a new map.
            oneSightMap = null;
        }
    }

    public static String read(String scene) {
        if (oneSightMap != null && oneSightMap.containsKey(scene)) {
            return oneSightMap.get(scene);
        } else {
            return null;
        }
    }

    public static void save(String scene, String callType) {
        if (oneSightMap == null) {
            oneSightMap = new HashMap<String, String>();
        }
        oneSightMap.put(scene, callType);
    }

}
