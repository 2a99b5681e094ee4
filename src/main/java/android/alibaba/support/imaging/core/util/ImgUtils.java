package android.alibaba.support.imaging.core.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes used by the image tools.
 */
public final class ImgUtils {

    private ImgUtils() {
    }

    /**
     * Widest thumbnail, in pixels, worth decoding on this screen: larger for denser screens.
     */
    public static int getImageSizeByScreenType(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return 160;
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return 240;
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return 320;
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return 400;
        }
        return 480;
    }
}
