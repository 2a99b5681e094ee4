/*
 * Looks up fields and methods by walking a class and its superclasses, stopping before Object, so
 * the declared-member lookups never read Object itself. Each lookup returns the first hit from the
 * most derived class, or null when none matches, and swallows the not-found exceptions.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.utils;

import com.alibaba.icbu.alisupplier.utils.ArrayUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ReflectUtils {

    /**
     * note: 获取类及其所有父类中包含的字段
     */
    public static Field getDeclaredField(Class cls, String fieldName) {
        // Passing Object.class returns null at once; a field redeclared in a subclass wins over
        // the superclass one.
        for (Class clazz = cls; clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                return clazz.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                // ignore
            }
        }
        return null;
    }

    /**
     * note: 获取类及其所有父类中包含的字段
     */
    public static Field[] getDeclaredFields(Class cls) {
        List<Field> fields = new ArrayList<Field>();
        // Fields of the given class come first, then each superclass in turn. All access levels
        // and static fields are included, and a name hidden in a subclass appears once per
        // declaring class.
        for (Class clazz = cls; clazz != Object.class; clazz = clazz.getSuperclass()) {
            Field[] fields1 = clazz.getDeclaredFields();
            if (ArrayUtils.isEmpty(fields1)) {
                continue;
            }
            Collections.addAll(fields, fields1);
        }
        return fields.toArray(new Field[fields.size()]);
    }

    public static Method getDeclaredMethod(Object obj, String methodName, Class<?>... parameterTypes) {
        for (Class clazz = obj.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                // This finds private and protected methods too, but getDeclaredMethod sees only
                // what each class itself declares, hence the walk.
                return clazz.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e) {
                // ignore
            }
        }
        return null;
    }

    public static Method getMethod(Object obj, String methodName, Class<?>... parameterTypes) {
        for (Class clazz = obj.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                // Class.getMethod matches public methods only, including inherited ones, and needs
                // exact parameter types: a method taking Integer is not found for int.class.
                return clazz.getMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e) {
                // ignore
            }
        }
        return null;
    }

    public static Method getMethod(Class<?> cls, String methodName, Class<?>... parameterTypes) {
        // Same search as the Object overload, starting from the given class instead of an
        // instance's runtime class.
        for (Class<?> clazz = cls; clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                return clazz.getMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e) {
                // ignore
            }
        }
        return null;
    }
}
