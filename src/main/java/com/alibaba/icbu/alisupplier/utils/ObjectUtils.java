package com.alibaba.icbu.alisupplier.utils;

/**
 * Null-safe helpers for objects.
 */
public class ObjectUtils {

    /** The object's text, or "" for null. */
    public static String toString(Object obj) {
        return obj == null ? "" : obj.toString();
    }
}
