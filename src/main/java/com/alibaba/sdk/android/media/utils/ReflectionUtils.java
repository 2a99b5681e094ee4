// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Calls into a library that may be absent at run time, by name. Every call answers null when the
 * class, constructor or method isn't there or fails.
 */
public class ReflectionUtils {

    /** Finds a class by name; a nested class may be named with '.' before its simple name. */
    private static Class<?> findClass(String className) throws ClassNotFoundException {
        // The name as given is tried first.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Fallback for a nested class written with dots: "a.b.Outer.Inner" becomes
            // "a.b.Outer$Inner". Only the last dot is swapped, so a class nested two levels deep
            // is still not found.
            int dot = className.lastIndexOf('.');
            if (dot < 0) {
                // A name without a dot has no fallback, so the original exception propagates.
                throw e;
            }
            return Class.forName(className.substring(0, dot) + '$' + className.substring(dot + 1));
        }
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument fits any parameter. Primitives are compared through their wrappers
            // with no widening, so an Integer fits int but not long.
            if (args[i] != null && !wrap(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> c) {
        if (!c.isPrimitive()) {
            return c;
        }
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        if (c == char.class) return Character.class;
        // Only void is left among the primitives.
        return Void.class;
    }

    private static Object call(Class<?> cls, Object target, String methodName, Object[] args) {
        // getMethods lists public methods only, inherited ones included, in no fixed order. The
        // first method with that name and fitting arguments runs, so when two overloads both fit,
        // which one runs is not fixed.
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(methodName) && fits(m.getParameterTypes(), args)) {
                try {
                    return m.invoke(target, args);
                } catch (Exception e) {
                    // Any failure becomes null: a null argument for a primitive parameter, an
                    // exception thrown by the method itself, or a failed access. A void method
                    // also yields null.
                    return null;
                }
            }
        }
        return null;
    }

    public static Object invokeMethod(Object target, String methodName, Object... args) {
        if (target == null) {
            return null;
        }
        return call(target.getClass(), target, methodName, args);
    }

    public static Object invokeStaticMethod(String className, String methodName, Object... args) {
        try {
            // target is null here, so a matching instance method fails in invoke and gives null.
            return call(findClass(className), null, methodName, args);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static Object newInstance(String className, Object... args) {
        try {
            for (Constructor<?> c : findClass(className).getConstructors()) {
                if (fits(c.getParameterTypes(), args)) {
                    // The first public constructor whose parameters fit is used. A class that
                    // can't be found, or a constructor that fails or throws, gives null.
                    return c.newInstance(args);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
