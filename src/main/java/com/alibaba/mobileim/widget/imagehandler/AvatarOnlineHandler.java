/*
 * Serves avatar bitmaps through the parent handler and, when the contact was marked offline at
 * construction, returns grayscale copies instead.
 */
package com.alibaba.mobileim.widget.imagehandler;

import android.graphics.Bitmap;

import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.IMImageUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 头像显示，离线时经过灰度处理
 *
 */
public class AvatarOnlineHandler extends AvatarImageHandler {
    /**
     * Fixed by the constructor; false makes both methods return grayscale bitmaps.
     */
    private boolean mIsOnline;
    
    static {
        ReportUtil.by(1523922369);
    }
    
    public AvatarOnlineHandler(IMBitmapCache bitmapCache, int targetWidth, int targetHeight, boolean isOnline) {
        super(bitmapCache, targetWidth, targetHeight);

        mIsOnline = isOnline;
    }

    public Bitmap setCacheBitmap(String identify, Bitmap bitmap) {

        // The parent call runs first, so it gets the colour bitmap and only the returned value is
        // converted.
        bitmap = super.setCacheBitmap(identify, bitmap);

        //如果不是在线
        if (!mIsOnline) {
            bitmap = IMImageUtils.toGrayscale(bitmap);
        }

        return bitmap;
    }

    public Bitmap getCacheBitmap(String identify) {
        Bitmap bitmap = super.getCacheBitmap(identify);

        // A cache miss stays null instead of reaching the grayscale conversion.
        if (null != bitmap && !mIsOnline)
            bitmap = IMImageUtils.toGrayscale(bitmap);

        return bitmap;
    }

}
