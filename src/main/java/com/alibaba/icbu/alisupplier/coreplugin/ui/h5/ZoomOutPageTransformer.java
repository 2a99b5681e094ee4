/*
 * Gives ViewPager pages a shrink-while-sliding effect by setting translation, scale and alpha from
 * each page's position. Positions outside [-1, 1] only hide the page. Inside that range the scale
 * drops linearly with distance from centre but never below MIN_SCALE, and translation is adjusted
 * by half the shrink margins plus position times width.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.h5;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    /**
     * Width used when the page has not been laid out yet and reports zero.
     */
    private static final int VIEW_WIDTH = 2000;
    private static final float MIN_SCALE = 0.9f;
    /**
     * With this at 1, the alpha formula gives 1 for every position in [-1, 1], so visible pages
     * are never faded.
     */
    private static final float MIN_ALPHA = 1.f;

    /**
     * Plain holder for a float position with a getter and setter; the transform below does not
     * read it.
     */
    public static class AnimObject{
        private float position = 0f;

        public float getPosition() {
            return position;
        }

        public void setPosition(float position) {
            this.position = position;
        }
    }

    @Override
    public void transformPage(View view, float position) {
        int width = view.getWidth()==0?VIEW_WIDTH:view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1) { // This page is way off-screen to the left.
            view.setAlpha(0);
        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // Example: height 2000, width 1000, position 0.5 gives scale max(0.9, 0.5) = 0.9,
            // vertMargin 100 and horzMargin 50.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = width * (1 - scaleFactor) / 2;

            if (position <= 0) {
                view.setTranslationX(horzMargin - vertMargin / 2+position*width);
            } else {
                // Continuing the example: -50 + 100/2 + 0.5*1000 = 500 px translation for the
                // right-hand page.
                view.setTranslationX(-horzMargin + vertMargin / 2 + position*width);
            }


            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            // 根据scaleFactor来改变alpha
            view.setAlpha(MIN_ALPHA +
                    (scaleFactor - MIN_SCALE) /
                            (1 - MIN_SCALE) * (1 - MIN_ALPHA));

        } else{ // This page is way off-screen to the right.
            view.setAlpha(0);
        }

    }
}
