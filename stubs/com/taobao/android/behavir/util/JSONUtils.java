// Stand-in for the outside library com.taobao.android.behavir.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;

import java.util.HashSet;
import java.util.Set;

public class JSONUtils {
    public static final JSONObject EMPTY_JSON = new JSONObject();

    /** A JSON object of the given key, value, key, value ... pairs. */
    public static JSONObject buildObject(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            object.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return object;
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    public static int getExpectedSizeForHashMap(int size) {
        return size < 3 ? size + 1 : (int) (size / 0.75f + 1.0f);
    }

    public static Set<String> getSchemeIdSetFromPlanItem(PlanConfigContentItem item) {
        return new HashSet<>();
    }

    public static boolean isValidJSONArray(JSONArray array) {
        return array != null && !array.isEmpty();
    }

    public static boolean isValidJSONObject(JSONObject object) {
        return object != null && !object.isEmpty();
    }

    /** Builds a JSON object one put at a time. */
    public static class Builder {
        private final JSONObject object = new JSONObject();

        public Builder put(String key, Object value) {
            object.put(key, value);
            return this;
        }

        public JSONObject build() {
            return object;
        }
    }
}
