/*
 * Shows a GIF and draws an optional cage drawable from the cageDrawable attribute over it,
 * stretched to the view's measured size. While drawCage is true, each draw paints the overlay
 * after the GIF frame and then requests another draw.
 */
package com.taobao.daldafen.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import pl.droidsonroids.gif.GifImageView;

public class CageGifImageView extends GifImageView {
    private Drawable cageDrawable;

    private boolean drawCage = true;

    static {
        ReportUtil.by(-303763188);
    }

    public CageGifImageView(Context context) {
        this(context,null);
    }

    public CageGifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CageGifImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CageGifImageView, defStyleAttr,
                0);
        cageDrawable = typedArray.getDrawable(R.styleable.CageGifImageView_cageDrawable);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // invalidate here schedules a new onDraw, so the view redraws continuously until drawCage
        // is set to false.
        if (drawCage) {
            drawCage(canvas);
            invalidate();
        }
    }

    /**
     * Does nothing when the attributes gave no cage drawable.
     */
    protected void drawCage(final Canvas canvas) {
        if (cageDrawable == null) {
            return;
        }
        cageDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        cageDrawable.draw(canvas);
    }

    public boolean isDrawCage() {
        return drawCage;
    }

    public void setDrawCage(boolean drawCage) {
        this.drawCage = drawCage;
    }
}
