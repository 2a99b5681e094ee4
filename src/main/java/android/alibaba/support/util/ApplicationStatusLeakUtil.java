/*
 * Clears Chromium's static ApplicationStatus.sActivity field by reflection when it still refers to
 * the given context, so that the Activity is no longer held there.
 */
package android.alibaba.support.util;

import android.content.Context;

import java.lang.reflect.Field;

public class ApplicationStatusLeakUtil {

    public static void fixApplicationStatusMemoryLeak(Context context) {
        if (context == null) {
            return;
        }

        // Any reflection failure, such as the class or field not existing, is caught below and
        // ignored.
        try {
            Class<?> cls = Class.forName("org.chromium.base.ApplicationStatus");
            Field field = cls.getDeclaredField("sActivity");

            if (field == null) {
                return;
            }

            field.setAccessible(true);

            Object activity = field.get(null);
            // Only the identical object is cleared; a different activity stored there is left in
            // place.
            if (activity == context) {
                field.set(null, null);
            }
        } catch (Throwable e) {

        }
    }
}
