/*
 * Shared image helpers for chat: copying an asset image into a temporary PNG file, classifying and
 * normalising image and video URLs, and sizing an ImageView from an image's width and height. The
 * sizing code works in density-scaled pixels, caching the density and the derived default sizes in
 * static fields the first time it is given an Activity.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 图片相关共用工具类
 */
public class ImageUtil {
    /**
     * resId is used only to name the temp file; the pixels come from the asset named resName.
     */
    public static File createTempFileByAsset(Context context, @DrawableRes int resId, String resName) {
        File f = null;
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            Resources resources = context.getResources();
            // The file is created before decoding, so if a later step fails the method still
            // returns an existing but possibly empty file. The result is null only when creating
            // the file fails.
            f = File.createTempFile(resources.getResourceEntryName(resId) + "_" + System.currentTimeMillis(), ".png");
            fos = new FileOutputStream(f);
            is = resources.getAssets().open(resName);
            // A stream that cannot be decoded gives a null bitmap, and the compress call then
            // throws into the catch below, which logs and reports the error with resName.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            ImLog.eMsg("ImageUtil", e.getMessage());
            ImUtils.monitorUT("createTempFileByAssetMonitor", new TrackMap("error", e.getMessage()).addMap("resName",resName));
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return f;
    }

    private static final int DEFAULT_IMAGE_W = 220;
    private static final int DEFAULT_IMAGE_H = 250;
    private static final int IMAGE_SIZE_L = 200;
    private static final int IMAGE_SIZE_S = 60;
    private static float mDensity;
    private static int mDefWidth;
    private static int mDefHeight;
    private static int mSizeSmall;

    private static void initDefaultValue(Activity activity) {
        // Runs once, on the first call; the density from that first Activity stays in use for all
        // later calls.
        if(mDensity==0){
            mDensity = ScreenSizeUtil.getDeivceDensity(activity);
            mDefWidth = (int) (mDensity * DEFAULT_IMAGE_W);
            mDefHeight = (int) (mDensity * DEFAULT_IMAGE_H);
            mSizeSmall = (int) (mDensity * IMAGE_SIZE_S);
        }
    }

    public static boolean isImageBankUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else if (url.startsWith("https://") || url.startsWith("http://")) {
            return false;
        } else return url.contains("alicdn.com");
    }

    public static boolean isVideoBankUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains("video.taobao.com");
    }


    public static String processNetUrl(String imageUrl) {
        if(imageUrl!=null && imageUrl.startsWith("//")){
            return "https:"+imageUrl;
        }
        return imageUrl;
    }


    /**
     * Changes the existing layout params in place and does nothing for a non-Activity context or a
     * view without params. Sizes are density-scaled; with density 2 the default box is 440x500 and
     * the small size is 120.
     */
    public static void resizeImage(Context context, ImageView imageView, int w, int h) {
        if (!(context instanceof Activity)) {
            return;
        }

        initDefaultValue((Activity) context);

        int dest_w = 0;
        int dest_h = 0;
        float temp = 0;

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params == null) {
            return;
        }
        // A missing or non-positive dimension falls back to the default box.
        if (!(w > 0 && h > 0)) {
            params.width = mDefWidth;
            params.height = mDefHeight;
            return;
        }
        temp = (float) w * 1.0f / h;
        // Images up to 200 on each side are shown at their scaled size, but never below the small
        // size. With density 2, 100x50 becomes 200x120, and 50x40 becomes 120x120.
        if (w <= IMAGE_SIZE_L && h <= IMAGE_SIZE_L) {
            if (w < IMAGE_SIZE_S && h < IMAGE_SIZE_S) {
                params.width = mSizeSmall;
                params.height = mSizeSmall;
            } else {
                dest_w = (int) (mDensity * w);
                dest_h = (int) (mDensity * h);
                params.width = dest_w < mSizeSmall ? mSizeSmall : dest_w;
                params.height = dest_h < mSizeSmall ? mSizeSmall : dest_h;
            }
            return;
        }
        // Larger images are fitted to a fixed box chosen by aspect ratio. With density 2, 300x150
        // (ratio 2, above 1.5) becomes 440x220, and 300x250 (ratio 1.2) becomes 440x293.
        if (temp > 1) {
            dest_w = mDefWidth;
            params.width = mDefWidth;
            if (temp > 1.5) {
                dest_h = (int) (dest_w * 0.5);
            } else {
                dest_h = (int) (dest_w * 2.0f / 3.0f);
            }
            params.height = dest_h;
        } else if (temp < 1) {
            dest_h = mDefHeight;
            params.height = dest_h;
            if (temp > 0.6) {
                dest_w = (int) (dest_h * 3.0f / 4.0f);
            } else {
                dest_w = (int) (dest_h * 3.0f / 5.0f);
            }
            params.width = dest_w;
        } else {
            // A square image uses the default width for both sides.
            params.height = mDefWidth;
            params.width = mDefWidth;
        }
    }
}
