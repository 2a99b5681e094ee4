package android.alibaba.support.reflection;

import java.lang.reflect.Field;

/**
 * Reads and writes fields that a class inherits, private ones included, by walking up its
 * superclasses.
 */
public final class SuperClassReflectionUtils {

    private SuperClassReflectionUtils() {
    }

    /**
     * The field of that name declared by the object's class or the nearest superclass, made
     * accessible; null when no class in the chain declares it.
     */
    public static Field getDeclaredField(Object object, String fieldName) {
        for (Class<?> cls = object.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    /**
     * Sets the field of that name on the object; does nothing when no class in the chain
     * declares it.
     */
    public static void setFieldValue(Object object, String fieldName, Object value) {
        Field field = getDeclaredField(object, fieldName);
        if (field == null) {
            return;
        }
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
