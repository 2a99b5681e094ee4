/*
 * Finds the fields of a class by reflection, walking up its superclasses, and caches the results
 * per class. getField looks one field up by name. getSortedFields returns only fields carrying a
 * positive @Sort value, in ascending order of that value. Collected fields are made accessible, so
 * callers can read or write private ones.
 */
package com.taobao.wireless.amp.im.api.util;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.annotation.Sort;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FieldUtil {

    static {
        ReportUtil.by(-1286756922);
    }

    /**
     * 缓存走起。
     */
    private static Map<Class<?>, Map<String, Field>> fieldCache = new ConcurrentHashMap<Class<?>, Map<String, Field>>();

    private static Map<Class<?>, List<Field>> sortedFieldCache = new ConcurrentHashMap<Class<?>, List<Field>>();

    public static Field getField(String fieldName, Class<?> objClass) {
        if (StringUtil.isBlank(fieldName) || objClass == null) {
            return null;
        }
        // 优先走缓存
        Map<String, Field> fields = fieldCache.get(objClass);
        // On a miss, the whole class chain is collected once and stored; later calls for the same
        // class only read the map.
        if (fields == null) {
            // 收集对象所有字段
            fields = collectFields(objClass, new ConcurrentHashMap<String, Field>(), 1);
            fieldCache.put(objClass, fields);
        }
        return fields.get(fieldName);
    }

    /**
     * 收集class里定义的字段 加深度判断避免递归死~~~
     */
    private static Map<String, Field> collectFields(Class<?> objClass, Map<String, Field> fields, int depth) {
        // Stops at Object or after five classes (depth 1 is objClass itself), so fields declared
        // higher in a deeper hierarchy are not seen.
        if (Object.class.equals(objClass)) {
            return fields;
        }
        if (depth > 5) {
            return fields;
        }
        Field[] thisFileds = objClass.getDeclaredFields();
        for (Field f: thisFileds) {
            // Subclasses are visited first, so when a name is declared at several levels the
            // subclass field is kept.
            if (fields.get(f.getName()) == null) {
                f.setAccessible(true);
                fields.put(f.getName(), f);
            }
        }

        return collectFields(objClass.getSuperclass(), fields, depth + 1);
    }

    public static <T> List<Field> getSortedFields(Class<T> c) {
        List<Field> resultFileds = sortedFieldCache.get(c);
        if (resultFileds == null) {
            // 收集对象所有字段
            Map<String, Field> fields = collectFields(c, new ConcurrentHashMap<String, Field>(), 1);
            resultFileds = new ArrayList<Field>();
            if (fields != null && !fields.isEmpty()) {
                for (Field f: fields.values()) {
                    Sort sort = f.getAnnotation(Sort.class);
                    // Fields with a @Sort value of 0 or below are left out.
                    if (sort != null && sort.value() > 0) {
                        resultFileds.add(f);
                    }
                }
            }

            sortByAnnotation(resultFileds);
            sortedFieldCache.put(c, resultFileds);
        }
        return resultFileds;
    }

    /**
     * 按照Sort注解的value进行排序
     */
    public static <T> List<Field> sortByAnnotation(List<Field> list) {
        // Sorts ascending by @Sort value. Collections.sort is stable, so equal values keep the
        // map's iteration order. Every field in the list must carry @Sort, or reading the value of
        // a null annotation throws.
        Collections.sort(list, new Comparator<Field>() {

            public int compare(Field o1, Field o2) {
                return compareSortValues(o1, o2);
            }

            public int compareSortValues(Field oA, Field oB) {

                Sort a = oA.getAnnotation(Sort.class);
                Sort b = oB.getAnnotation(Sort.class);

                return Long.valueOf(a.value()).compareTo(Long.valueOf(b.value()));
            }
        });
        return list;

    }
}
