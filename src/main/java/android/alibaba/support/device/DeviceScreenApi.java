/*
 * Reads the default display's size through WindowManager in three forms: a raw pixel pair that
 * prefers the full physical size, a ScreenInfo with pixels, density and dp, and a plain pixel pair
 * from DisplayMetrics. Each public method fetches the display itself, so none depends on another
 * or on call order.
 */
package android.alibaba.support.device;

import android.alibaba.support.device.internal.ScreenInfo;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.Arrays;

public class DeviceScreenApi {
    private static final String TAG = "DeviceScreenApi";

    public static int[] getRawScreenSize(Context context) {
        int[] screenSize = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        Point size = new Point();
        // getRealSize is looked up by reflection. When the call succeeds, its values replace the
        // DisplayMetrics ones; any exception leaves the metrics values in place.
        try {
            Method m = Display.class.getMethod("getRealSize", Point.class);
            m.invoke(display, size);
            w = size.x;
            h = size.y;
        } catch (Exception e) {
        }
        screenSize[0] = w;
        screenSize[1] = h;
        return screenSize;
    }

    public static ScreenInfo getScreenInfo(Context context) {
        ScreenInfo info = new ScreenInfo();
        // A null context returns a ScreenInfo whose fields are all zero, the same result as the
        // logged failures below.
        if (context == null) {
            return info;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            Log.e(TAG, "getScreenInfo: can't find window manager.");
            return info;
        }
        Display display = wm.getDefaultDisplay();
        if (display == null) {
            Log.e(TAG, "getScreenInfo: can't find default display.");
            return info;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        info.density = metrics.density;
        info.widthPx = metrics.widthPixels;
        // dp is pixels divided by density, truncated by the int cast: 1080 px at density 2.75
        // gives 392.7, stored as 392.
        info.widthDp = (int) (info.widthPx / info.density);
        info.heightPx = metrics.heightPixels;
        info.heightDp = (int) (info.heightPx / info.density);
        return info;
    }

    public static int[] getScreenSize(Context context) {
        int[] screenSize = new int[2];
        // -1 in both slots marks a failed lookup, so callers can tell it apart from a real size.
        Arrays.fill(screenSize, -1);
        if (context == null) {
            return screenSize;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            Log.e(TAG, "getScreenSize: can't find window manager.");
            return screenSize;
        }
        Display display = wm.getDefaultDisplay();
        if (display == null) {
            Log.e(TAG, "getScreenSize: can't find default display.");
            return screenSize;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        screenSize[0] = metrics.widthPixels;
        screenSize[1] = metrics.heightPixels;
        return screenSize;
    }
}
