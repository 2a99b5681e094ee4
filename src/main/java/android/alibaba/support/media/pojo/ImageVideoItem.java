/*
 * Holds one picked image or video: a file path, a display image path, an optional decoded bitmap
 * and a duration string formatted from milliseconds.
 */
package android.alibaba.support.media.pojo;

import android.graphics.Bitmap;

import java.util.Locale;

public class ImageVideoItem {
    public String filePath;
    public String imgPath;
    public Bitmap bitmap;
    public boolean isVideo = false;
    public long lastTime;
    private String mDuration;

    public ImageVideoItem(String imgPath) {
        this.imgPath = imgPath;
        filePath = imgPath;
    }

    /**
     * Clears both paths and releases the bitmap; errors from Bitmap.recycle are swallowed, so the
     * bitmap field ends up null either way.
     */
    public void recycle() {
        imgPath = null;
        filePath = null;
        if(null != bitmap) {
            try {
                bitmap.recycle();
            } catch (Throwable e) {
            }
            bitmap = null;
        }
    }


    public String getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        try {
            mDuration = formatVideoDuration(duration);
        } catch (Exception e) {
            mDuration = "0:00";
        }
    }

    /**
     * Converts milliseconds to mm:ss with hours folded into minutes, e.g. 3725000 ms gives 3725 s,
     * second 5, minute 2, hour 1, so 62:05; zero or negative input gives 00:00.
     */
    public static String formatVideoDuration(long secondMills) {

        Integer zero = 0;
        if( secondMills <= 0) {
            return String.format(Locale.US, "%02d:%02d", zero, zero);
        }

        long allSecond = secondMills / 1000;
        long second = allSecond % 60;
        long minute = allSecond / 60 % 60;
        long hour = allSecond / 3600;

        if(hour > 0) {
            // hours are folded into the minutes part
            minute += hour * 60;
            return String.format(Locale.US, "%02d:%02d", minute, second);
        } else {
            return String.format(Locale.US, "%02d:%02d", minute, second);
        }
    }
}
