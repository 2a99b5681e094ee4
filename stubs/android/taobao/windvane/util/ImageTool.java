/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.util): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.util;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageTool {
    public static Bitmap zoomBitmap(Bitmap p0, int p1) {
        return null;
    }

    public static Bitmap rotate(Bitmap p0, int p1) {
        return null;
    }

    public static int readRotationDegree(String p0) {
        return 0;
    }

    public static Bitmap readZoomImage(String p0, int p1) {
        return null;
    }

    public static Object saveImageToDCIM(Context p0, String p1, Object p2) {
        return null;
    }

    public interface ImageSaveCallback {
    }
}
