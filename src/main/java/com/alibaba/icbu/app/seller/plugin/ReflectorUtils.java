package com.alibaba.icbu.app.seller.plugin;

import com.alibaba.icbu.app.seller.util.StringUtil;

import java.lang.reflect.Field;

/**
 * 非常简单的反射操作工具
 */
public class ReflectorUtils {

    /**
     * 反射 获取类的静态变量
     *
     * @param clazz 类
     * @param field 字段名
     * @return 字段值
     */
    public static Object getStaticField(Class<?> clazz, String field) {
        return getField(clazz, null, field);
    }

    /**
     * 反射 获取类的非静态变量
     *
     * @param object 类的实现
     * @param field  字段名
     * @return 字段值
     */
    public static Object getField(Object object, String field) {
        Object ret = null;
        Class<?> clazz = object.getClass();
        ret = getField(clazz, object, field);
        return ret;
    }

    /**
     * 反射获取变量
     *
     * @param clazz   类
     * @param object  类的实现, null则读取static字段
     * @param fileldd 字段名
     * @return 字段值
     */
    public static Object getField(Class<?> clazz, Object object, String fileldd) {
        Object ret = null;
        if (clazz != null && !StringUtil.isBlank(fileldd)) {
            try {
                Field field = clazz.getDeclaredField(fileldd);
                field.setAccessible(true);
                try {
                    ret = field.get(object);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                }
            } catch (SecurityException ex) {
                ex.printStackTrace();
            } catch (NoSuchFieldException ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 根据类名字获取class类
     *
     * @param className 类名
     * @return class
     */
    public static Class<?> getClassByName(String className) {
        Class<?> ret = null;
        if (!StringUtil.isBlank(className)) {
            try {
                ret = Class.forName(className);
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }
}
