/*
 * Captures the visible content of a toolbar activity as a JPEG file. getVisibleRectView draws the
 * whole window decor into a bitmap, crops away the status bar and toolbar, and passes the crop to
 * saveToFile. saveToFile writes it under the app_temp cache directory next to a .nomedia marker.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.nirvana.core.cache.DiskManager;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class ScreenShotUtil {

    private final static String SUFFIX = ".jpg";

    /**
     * 获取指定Activity View的截屏，保存到文件
     *
     * @param act
     * @param showHeight，需要显示的高度
     * @param fileName，文件名称(不含后缀)
     * @return 保存的文件
     */
    public static File getVisibleRectView(Activity act, int showHeight, String fileName) {

        // Only a ParentSecondaryActivity with a toolbar is captured; anything else returns null.
        if (!(act instanceof ParentSecondaryActivity)) return null;

        ParentSecondaryActivity psa = (ParentSecondaryActivity) act;
        Toolbar toolbar = psa.getToolbar();
        if (toolbar == null) return null;

        View decor = ((ParentSecondaryActivity) act).getWindow().getDecorView();

        int dstHeight = showHeight;
        // showHeight counts from the window top, so the crop keeps rows from topBuffer up to
        // showHeight. With a 50 px status bar, a 100 px toolbar and showHeight 1000, the crop
        // starts at y 150 and is 850 px tall.
        int topBuffer = ScreenSizeUtil.getStatusBarHeight(act) + toolbar.getMeasuredHeight();

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.RGB_565);

        if (bitmap == null || bitmap.isRecycled()) return null;

        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);

        Bitmap temp = Bitmap.createBitmap(bitmap, 0, topBuffer, decor.getWidth(), dstHeight - topBuffer);
        if (bitmap != null) {
            // Recycling the full bitmap right after cropping frees its memory before the JPEG is
            // encoded.
            bitmap.recycle();
        }

        File ret = saveToFile(temp, fileName);

        temp.recycle();

        return ret;
    }


    private static File saveToFile(Bitmap bitmap, String fileName) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

        File file = null;

        // make sure nomedia is exists.
        File nomedia = DiskManager.getInstance().getFile("app_temp", ".nomedia");
        // The .nomedia marker keeps media scanners from listing the temp images; a failure to
        // create it is only logged.
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            // An empty file name falls back to image.jpg; any failure is logged and returns null.
            file = DiskManager.getInstance().createFile("app_temp", TextUtils.isEmpty(fileName) ? "image" + SUFFIX : fileName + SUFFIX, bais, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return file;
    }
}
