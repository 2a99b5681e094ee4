/*
 * Converts between dp, sp and pixels using display densities read once from the first non-null
 * context and kept in static fields for the life of the process.
 */
package android.alibaba.support.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

    /**
     * -1 means not yet read; both fields are filled together in checkDeviceDencity.
     */
    private static float sDeviceDensity = -1.0f;
    private static float sDeviceScaleDencity = -1.0f;

    private static void checkDeviceDencity(Context context){
        if(sDeviceDensity != -1.0f){
            return;
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        sDeviceDensity = displayMetrics.density;
        sDeviceScaleDencity = displayMetrics.scaledDensity;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // A null context gives 0 instead of a conversion.
        if(context == null){
            return 0;
        }
        checkDeviceDencity(context);
        // Adding 0.5 before the int cast rounds to nearest: 16 dp at density 2.75 gives 44.5, then
        // 44.
        return (int) (dpValue * sDeviceDensity + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        if(context == null){
            return 0;
        }
        checkDeviceDencity(context);
        return (int) (pxValue / sDeviceDensity + 0.5f);
    }


    /**
     * 将sp值转换为px值，保证文字大小不变
     */
    public static int sp2px(Context context, float spValue) {
        if(context == null){
            return 0;
        }
        checkDeviceDencity(context);
        return (int) (spValue * sDeviceScaleDencity + 0.5f);
    }
}
