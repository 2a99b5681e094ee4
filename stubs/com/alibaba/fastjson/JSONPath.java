// Stand-in for fastjson's JSONPath: evaluates simple paths ($, .name, ['name'], [index]) over maps,
// lists and beans.
package com.alibaba.fastjson;

import java.util.List;
import java.util.Map;

public class JSONPath {

    /** @return the value at the path, or null where the path leads nowhere */
    public static Object eval(Object rootObject, String path) {
        Object current = rootObject;
        int i = path.startsWith("$") ? 1 : 0;
        while (i < path.length() && current != null) {
            char c = path.charAt(i);
            if (c == '.') {
                int end = i + 1;
                while (end < path.length() && path.charAt(end) != '.' && path.charAt(end) != '[') {
                    end++;
                }
                // For "$..name" the name taken here is empty, so the key "" is looked up;
                // fastjson's JSONPath instead searches every level for name.
                current = member(current, path.substring(i + 1, end));
                i = end;
            } else if (c == '[') {
                int end = path.indexOf(']', i);
                if (end < 0) {
                    throw new JSONException("bad JSONPath: " + path);
                }
                String inner = path.substring(i + 1, end).trim();
                if (inner.length() >= 2 && (inner.charAt(0) == '\'' || inner.charAt(0) == '"')) {
                    current = member(current, inner.substring(1, inner.length() - 1));
                } else {
                    // [*] and filter expressions reach Integer.parseInt here and throw
                    // NumberFormatException; fastjson's JSONPath evaluates them.
                    current = element(current, Integer.parseInt(inner));
                }
                i = end + 1;
            } else {
                int end = i;
                while (end < path.length() && path.charAt(end) != '.' && path.charAt(end) != '[') {
                    end++;
                }
                current = member(current, path.substring(i, end));
                i = end;
            }
        }
        return current;
    }

    private static Object member(Object value, String name) {
        if (!(value instanceof Map) && !(value instanceof List)) {
            value = JSON.toJSON(value);
        }
        return value instanceof Map ? ((Map<?, ?>) value).get(name) : null;
    }

    private static Object element(Object value, int index) {
        if (!(value instanceof List)) {
            value = JSON.toJSON(value);
        }
        if (!(value instanceof List)) {
            return null;
        }
        List<?> list = (List<?>) value;
        if (index < 0) {
            index += list.size();
        }
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }
}
