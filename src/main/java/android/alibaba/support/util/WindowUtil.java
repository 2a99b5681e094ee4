/*
 * Turns autofill off for a window's decor view and all its descendants, but only on API levels 26
 * and 27.
 */
package android.alibaba.support.util;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class WindowUtil {

    /**
     * 关闭 Window Autofill
     */
    public static void disableAutofill(Window window) {
        if (Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            try {
                // Any Throwable is ignored, leaving the window unchanged.
                window.getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            } catch (Throwable error) {

            }
        }
    }
}
