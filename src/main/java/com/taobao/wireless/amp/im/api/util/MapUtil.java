/*
 * Converts between beans and string-keyed maps through public getters and setters, using the
 * property name after the get/set prefix with its first letter lowered. beanToMap stores each
 * non-null getter result as its toString() text. fillBean parses map values back into the setter's
 * parameter type, for a few boxed and text types only. toJsonExcludingFields writes to JSON only
 * the map entries that do not name a field of the given class, found through FieldUtil.
 */
package com.taobao.wireless.amp.im.api.util;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class MapUtil {

    private final static String GET_PREFIX = "get";
    private final static String SET_PREFIX = "set";

    static {
        ReportUtil.by(1464273832);
    }

    /**
     * Names of Object's public methods, so that getClass and similar methods are not taken as
     * properties.
     */
    private static Map<String, String> objectMethodNames = new HashMap<String, String>();

    static {
        // 初始化所有Object的方法名 不需要
        Method[] objMethods = Object.class.getMethods();
        for (Method method: objMethods) {
            objectMethodNames.put(method.getName(), method.getName());
        }
    }

    public static Map<String, Object> beanToMap(Object obj) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (obj == null) {
            return map;
        }
        Method[] methods = obj.getClass().getMethods();
        for (Method m: methods) {
            if (m.getName().startsWith(GET_PREFIX) && objectMethodNames.get(m.getName()) == null) {
                // For example, getUserId gives the key userId; a method named just get yields a
                // blank name and is skipped.
                String methodName = StringUtil.uncapitalize(StringUtil.substring(m.getName(), GET_PREFIX.length(),
                    m.getName().length()));
                if (StringUtil.isBlank(methodName)) {
                    continue;
                }
                Object value = null;
                try {
                    value = m.invoke(obj);
                } catch (Exception e) {
                    // A failing getter aborts the whole conversion as a RuntimeException rather
                    // than skipping that property.
                    throw new RuntimeException(e);
                }
                if (null != value) {
                    map.put(methodName, value.toString());
                }
            }
        }
        return map;
    }

    public static <T> T mapToBean(Map<String, Object> map, Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        try {
            // clazz needs an accessible no-argument constructor; instantiation errors are rethrown
            // wrapped.
            return fillBean(map, clazz.newInstance());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> T fillBean(Map<String, Object> map, T obj) {
        if (null == map || obj == null) {
            // A null map returns null rather than the untouched bean.
            return null;
        }
        Method[] methods = obj.getClass().getMethods();
        for (Method m: methods) {
            if (m.getName().startsWith(SET_PREFIX) && objectMethodNames.get(m.getName()) == null) {
                String methodName = StringUtil.uncapitalize(StringUtil.substring(m.getName(), SET_PREFIX.length(),
                    m.getName().length()));
                if (StringUtil.isBlank(methodName)) {
                    continue;
                }
                Object value = map.get(methodName);
                if (null == value) {
                    continue;
                }
                if (m.getParameterTypes() == null || m.getParameterTypes().length != 1) {
                    continue;
                }

                Object object;
                Class<?> type = m.getParameterTypes()[0];
                // Only setters taking a boxed Long, Integer or Boolean, a String or a BigDecimal
                // are filled; a setter taking a primitive such as long fails these checks and is
                // skipped. For example, the value "12" for setAge(Integer) becomes
                // Integer.valueOf("12"). Boolean.valueOf gives true only for "true" in any case. A
                // non-numeric text throws NumberFormatException straight out of this method.
                if (Long.class.isAssignableFrom(type)) {
                    object = Long.valueOf(value.toString());
                } else if (String.class.isAssignableFrom(type)) {
                    object = value.toString();
                } else if (Integer.class.isAssignableFrom(type)) {
                    object = Integer.valueOf(value.toString());
                } else if (Boolean.class.isAssignableFrom(type)) {
                    object = Boolean.valueOf(value.toString());
                } else if (BigDecimal.class.isAssignableFrom(type)) {
                    object = new BigDecimal(value.toString());
                } else {
                    continue;
                }
                try {
                    m.invoke(obj, object);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }

        return obj;
    }

    public static String toJsonExcludingFields(Map<String, Object> content, Class<?> type) {
        JSONObject json = new JSONObject();
        for (String key: content.keySet()) {
            if (StringUtil.isBlank(key)) {
                continue;
            }
            Object value = content.get(key);
            // getField also searches superclasses, so inherited field names are excluded too;
            // blank keys are dropped before the lookup.
            Field f = FieldUtil.getField(key, type);

            // 排除类中已定义的字段
            if (f != null) {
                continue;
            }
            json.put(key, value);
        }
        return json.toJSONString();
    }
}
