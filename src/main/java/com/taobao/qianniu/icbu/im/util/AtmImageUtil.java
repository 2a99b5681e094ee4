/*
 * Sets an ImageView's layout size in pixels from an image's own width and height, scaled by the
 * device density. Each resizeImage call first refreshes the shared static density and default
 * sizes. Small images keep their scaled size, raised to a minimum, and larger ones are fitted to
 * fixed boxes chosen by aspect ratio.
 */
package com.taobao.qianniu.icbu.im.util;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import android.alibaba.support.util.ScreenSizeUtil;

public class AtmImageUtil {

    private static int mDefWidth;
    private static int mDefHeight;
    private static float mDensity;
    private static int mSizeSmall;

    private static final int IMAGE_SIZE_S = 60;
    private static final int IMAGE_SIZE_L = 200;
    private static final int DEFAULT_IMAGE_W = 220;
    private static final int DEFAULT_IMAGE_H = 250;

    /**
     * Converts the dp constants to pixels; with density 2, the defaults become 440x500 and the
     * small minimum becomes 120.
     */
    private static void initDefaultValue(Activity context) {
        float density = ScreenSizeUtil.getDeivceDensity(context);
        mDensity = density;
        mDefWidth = (int) (DEFAULT_IMAGE_W * mDensity);
        mDefHeight = (int) (DEFAULT_IMAGE_H * mDensity);
        mSizeSmall = (int) (IMAGE_SIZE_S * mDensity);
    }

    public static void resizeImage(Activity pContext, ImageView pIv, int pW, int pH) {

        initDefaultValue(pContext);

        ViewGroup.LayoutParams lp = pIv.getLayoutParams();

        if (lp == null) {
            return;
        }
        if (pW > 0 && pH > 0) {
            float ratio = 1.0f * pW / pH;

            if (pW <= IMAGE_SIZE_L && pH <= IMAGE_SIZE_L) {
                // Both sides under 60 give a square of the minimum size; otherwise each side is
                // scaled and raised to the minimum, so 30x100 at density 2 becomes 120x200.
                if (pW < IMAGE_SIZE_S && pH < IMAGE_SIZE_S) {
                    lp.width = mSizeSmall;
                    lp.height = mSizeSmall;
                } else {
                    int w = (int) (pW * mDensity);
                    int h = (int) (pH * mDensity);
                    lp.width = w < mSizeSmall ? mSizeSmall : w;
                    lp.height = h < mSizeSmall ? mSizeSmall : h;
                }
            } else {
                int defW = mDefWidth;
                // Landscape images take the default width; with density 2, a 300x150 image has
                // ratio 2 and becomes 440x220.
                if (ratio > 1.0F) {
                    lp.width = defW;
                    if (ratio > 1.5) {
                        lp.height = (int) (defW * 0.5);
                    } else {
                        lp.height = (int) (defW * 2.0f / 3.0f);
                    }
                } else if (ratio < 1.0F) {
                    lp.height = mDefHeight;
                    if (ratio > 0.6) {
                        lp.width = (int) (mDefHeight * 3.0f / 4.0f);
                    } else {
                        lp.width = (int) (mDefHeight * 3.0f / 5.0f);
                    }
                } else {
                    lp.height = defW;
                    lp.width = defW;
                }
            }
        } else {
            lp.width = mDefWidth;
            lp.height = mDefHeight;
        }
    }
}
