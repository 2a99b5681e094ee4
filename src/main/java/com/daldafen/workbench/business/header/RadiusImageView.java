/*
 * Clips the image to a circle centred in the view, with a radius of half its shorter side, so any
 * image is drawn as a round avatar.
 */
package com.daldafen.workbench.business.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RadiusImageView extends AppCompatImageView {

    private static final String TAG = "CeHeadImageView";

    public RadiusImageView(Context context) {
        this(context, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Here w holds the height and h the width; for example, width 120 and height 80 give
        // radius 40 and centre (60, 40). The clip is applied before super.onDraw, so the image is
        // drawn only inside the circle.
        float w = getHeight();
        float h = getWidth();
        final float r = Math.min(w, h)/2.0f;
        Path mPath = new Path();
        mPath.addCircle(h/2.0f, w/2.0f, r, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }


    public RadiusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap( bm );
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable( drawable );
    }
}
