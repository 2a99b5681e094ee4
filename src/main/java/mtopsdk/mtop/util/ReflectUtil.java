package mtopsdk.mtop.util;

import java.util.Map;

import org.json.JSONObject;

/**
 * Turns request parameters into the JSON text of a gateway request's data.
 */
public class ReflectUtil {

    public static String convertMapToDataStr(Map<String, ?> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (Exception ignored) {
                    // a value JSON can't hold is left out
                }
            }
        }
        return json.toString();
    }

    public static String converMapToDataStr(Map<String, ?> map) {
        return convertMapToDataStr(map);
    }
}
