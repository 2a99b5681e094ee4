/*
 * Image view that clips whatever it draws to the largest circle centred in its bounds; the bitmap
 * and drawable setters only pass through to the parent.
 */
package com.taobao.daldafen.module.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class HeaderImageView extends AppCompatImageView {

    private static final String TAG = "CeHeadImageView";

    public HeaderImageView(Context context) {
        this(context, null);
    }

    public HeaderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // Half the shorter side keeps the circle inside the view: a 200 by 100 view gets radius 50
        // centred at (100, 50).
        float radius = Math.min(height, width) / 2;
        Path path = new Path();
        path.addCircle(width / 2, height / 2, radius, Path.Direction.CW);
        // The clip must be set before super.onDraw so the image is drawn only inside the circle;
        // the path is rebuilt on each draw, so it follows size changes.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }
}
