/*
 * Paints a logo bitmap and a block of centered text lines as a view's background, sliding both off
 * to the left as an interpolation value goes from 0 to 1. attachToView installs it,
 * addSupplementInfo supplies the text, and setInterpolation drives the slide. That call needs the
 * view attached first, since it asks the view to redraw. The logo's resting rectangle is computed
 * on the first draw and reused afterwards.
 */
package com.alibaba.icbu.app.alicustomer.login;

import android.alibaba.share.R;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.util.Vector;

public class LoginSlideDrawable extends Drawable {

    private View view;
    private Rect dstRect = new Rect();

    private Bitmap logo;
    private Rect logoRect;
    private int logoAnchorX;
    private Vector<String> info;
    private Paint paint = new Paint();

    private int infoWidth;

    private float interpolation;

    private int infoHeight;

    private int infoMarginBottom;
    private int infoLineMargin;

    public LoginSlideDrawable(Bitmap logo) {
        this.logo = logo;

        // One Paint draws both the text and the logo bitmap.
        paint.setColor(AppContext.getInstance().getContext().getResources().getColor(R.color.color_standard_N1_1));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(AppContext.getInstance().getContext().getResources()
                .getDimensionPixelSize(com.alibaba.icbu.app.seller.R.dimen.splash_supplement_info_size));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void addLogo(Bitmap logo) {
        this.logo = logo;
    }

    public void addSupplementInfo(String[] info) {
        // The list is replaced before the empty check, so a null or empty array clears any lines
        // set earlier and nothing is drawn.
        this.info = new Vector<String>();
        if (info == null || info.length <= 0) {
            return;
        }

        infoWidth = 0;
        for (String entry : info) {
            // Embedded newlines become separate lines, and infoWidth ends as the widest measured
            // line, which is later used to push the text fully off screen.
            String[] strs = entry.split("\n");
            for (String str : strs) {
                this.info.add(str);
                int nWidth = (int) paint.measureText(str);
                if (nWidth > infoWidth) {
                    infoWidth = nWidth;
                }
            }
        }
        infoMarginBottom =
                UIHelper.dip2Pixel(30, AppContext.getInstance().getContext().getResources());
        infoLineMargin =
                UIHelper.dip2Pixel(5, AppContext.getInstance().getContext().getResources());
        // The cast binds to the sum, so a 40 px text size, a 10 px gap and 3 lines give a 150 px
        // block.
        infoHeight = (int) (paint.getTextSize() + infoLineMargin) * this.info.size();
    }

    public void attachToView(View target) {
        view = target;
        view.setBackgroundDrawable(this);
    }

    @Override
    public void draw(Canvas canvas) {

        if (dstRect.width() != canvas.getWidth() || dstRect.height() != canvas.getHeight()) {
            dstRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        }

        drawLogo(canvas);
        drawSupplementInfo(canvas);
    }

    private void drawLogo(Canvas canvas) {
        if (logo != null) {
            // logo位置计算
            if (logoRect == null) {
                logoRect = new Rect();
                logoRect.left = (canvas.getWidth() - logo.getWidth()) >> 1;
                logoRect.top = (canvas.getHeight() >> 2) - (logo.getHeight() >> 1);
                logoRect.right = logoRect.left + logo.getWidth();
                logoRect.bottom = logoRect.top + logo.getHeight();
                logoAnchorX = logoRect.right;
            }
            // Slides the right edge from the anchor toward 0. On a 1000 px canvas with a 200 px
            // logo the anchor is 600, so interpolation 0 gives left 400, 0.5 gives 100, and 1
            // gives -200, fully off screen.
            logoRect.offsetTo((int) (logoAnchorX * (1 - interpolation) - logoRect.width()), logoRect.top);
            canvas.drawBitmap(logo, null, logoRect, paint);
        }
    }

    private void drawSupplementInfo(Canvas canvas) {
        if (info != null && info.size() > 0) {
            int centerX = canvas.getWidth() >> 1;
            // Text is center aligned, so x is each line's center. With a 1000 px canvas and a 300
            // px widest line, x runs from 500 down to -150 at interpolation 1, where the widest
            // line ends exactly at the left edge.
            int x = (int) (centerX - ((canvas.getWidth() + infoWidth) >> 1) * interpolation);
            int y = canvas.getHeight() - infoMarginBottom - infoHeight;
            for (String str : info) {
                canvas.drawText(str, x, y, paint);
                y += paint.getTextSize() + infoLineMargin;
            }
        }
    }

    public void setInterpolation(float interpolation) {
        if (this.interpolation != interpolation) {
            this.interpolation = interpolation;
            view.postInvalidate();
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public int getIntrinsicWidth() {
        if (dstRect.width() == 0) {
            return super.getIntrinsicWidth();
        } else {
            return dstRect.width();
        }
    }

    public int getIntrinsicHeight() {
        if (dstRect.height() == 0) {
            return super.getIntrinsicHeight();
        } else {
            return dstRect.height();
        }
    }

    public void clear() {
        view.setBackgroundDrawable(null);
        logo.recycle();
        logo = null;
    }
}
