/*
 * Fills a new object from a flat JSONObject by reflection. Each non-null key names a field, found
 * through the class and its superclasses with ReflectUtils, and its value goes in through the
 * public setter named "set" plus the capitalised key. Every value is read as a string and rebuilt
 * by the String constructor of the setter's parameter type, so only primitives, their wrappers and
 * String are set, and other keys are skipped.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.utils;

import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class JsonMappingUtils {

    /**
     * Maps primitive types to their wrappers, because a primitive class has no String constructor
     * to call.
     */
    private static final Map<Class<?>, Class<?>> basicMap = new HashMap<Class<?>, Class<?>>();
    private static final String SETTER_PREFIX = "set";

    static {
        basicMap.put(int.class, Integer.class);
        basicMap.put(long.class, Long.class);
        basicMap.put(float.class, Float.class);
        basicMap.put(double.class, Double.class);
        basicMap.put(boolean.class, Boolean.class);
        basicMap.put(byte.class, Byte.class);
        basicMap.put(short.class, Short.class);
    }

    public static <T> T json2Object(JSONObject jsonObject, Class<T> clazz) throws Exception {
        if (jsonObject == null) {
            return null;
        }
        if (clazz == null) {
            throw new IllegalArgumentException("clazz must not null.");
        }
        // 构造对象
        T object = clazz.newInstance();
        for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
            String key = iterator.next();
            if (jsonObject.isNull(key)) {
                continue;
            }
            // optString turns numbers and booleans into text, e.g. 30 into "30", which
            // invokeSetMethod parses back.
            String value = jsonObject.optString(key);
            // note: 获取属性字段，不存在则忽略
            Field field = ReflectUtils.getDeclaredField(clazz, key);
            if (field == null) {
                continue;
            }
            // note: 获取setter方法
            String setMethodName = "set" + StringUtils.capitalize(key);
            // The setter must take exactly the field's type: a field int age with only
            // setAge(Integer) is not found, and the key is skipped.
            Method method = ReflectUtils.getMethod(object, setMethodName, field.getType());

            JsonMappingUtils.invokeSetMethod(object, method, value);
        }

        return object;
    }

    private static void invokeSetMethod(Object object, Method method, String value) throws Exception {
        if (method == null) {
            return;
        }
        // note: 只获取第一个参数
        // note: 特殊处理 当前只支持基本类型，String
        Class<?>[] paramtypes = method.getParameterTypes();
        if (paramtypes == null || paramtypes.length == 0) {
            return;
        }
        Class<?> methodParamClass = JsonMappingUtils.getBasicClass(paramtypes[0]);

        if (!isBasicType(methodParamClass)) {
            // 这里只构造基本类型数据
            return;
        }
        Constructor<?> constructor = methodParamClass.getConstructor(String.class);
        // A value the wrapper cannot parse, e.g. "3.5" for an int, makes the constructor throw and
        // aborts the whole mapping; Boolean turns any text other than "true" (in any case) into
        // false.
        Object methodArg = constructor.newInstance(value);
        method.invoke(object, methodArg);
    }

    private static Class<?> getBasicClass(Class<?> clazz) {
        Class<?> basicClass = basicMap.get(clazz);
        return basicClass == null ? clazz : basicClass;
    }

    /**
     * char is absent from basicMap, so setters taking it are skipped.
     */
    private static boolean isBasicType(Class<?> clazz) {
        Class<?> basicClass = getBasicClass(clazz);
        return basicClass.equals(Integer.class)
                || basicClass.equals(Long.class)
                || basicClass.equals(Float.class)
                || basicClass.equals(Double.class)
                || basicClass.equals(Boolean.class)
                || basicClass.equals(Byte.class)
                || basicClass.equals(Short.class)
                || basicClass.equals(String.class);
    }

}
