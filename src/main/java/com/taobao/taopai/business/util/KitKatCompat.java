/*
 * Turns recorder options off on platform versions below KitKat, and bridges window-insets
 * callbacks through a small wrapper type. A listener written against WindowInsetsCompat gets
 * wrapped insets, and the wrapper it returns is unwrapped before going back to the view.
 */
package com.taobao.taopai.business.util;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.taobao.taopai.business.common.model.TaopaiParams;

/**
 * Window insets and feature switches that need care on old platform versions.
 */
public class KitKatCompat {

    /**
     * Below KitKat the GL effects the recorder uses are not available, so the filter and paster
     * entries are turned off.
     */
    public static void downgrading(TaopaiParams params) {
        // A null params object is left alone, so callers may pass whatever they hold.
        if (params == null) {
            return;
        }
        // On KitKat and newer the two flags keep whatever value they already had; they are never
        // set back to false here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            params.recordFilterOff = true;
            params.pasterEntryOff = true;
        }
    }

    public static void setOnApplyWindowInsetsListener(View view, final OnApplyWindowInsetsListenerCompat listener) {
        // A null listener clears any listener set earlier on the view.
        if (listener == null) {
            view.setOnApplyWindowInsetsListener(null);
            return;
        }
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                WindowInsetsCompat result = listener.onApplyWindowInsets(v, new WindowInsetsCompat(insets));
                // A null result passes the original insets through unchanged.
                return result == null ? insets : result.getWrapper();
            }
        });
        // Asks for a new dispatch, so the listener sees the current insets at once rather than on
        // the next insets change.
        view.requestApplyInsets();
    }

    public interface OnApplyWindowInsetsListenerCompat {
        WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
    }

    public static class WindowInsetsCompat {
        private final WindowInsets wrapper;

        public WindowInsetsCompat(WindowInsets wrapper) {
            this.wrapper = wrapper;
        }

        public WindowInsets getWrapper() {
            return wrapper;
        }
    }
}
