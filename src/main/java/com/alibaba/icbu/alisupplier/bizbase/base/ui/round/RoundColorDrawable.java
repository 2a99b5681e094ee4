/*
 * Fills the bounds with one color as a rounded rectangle, with the radius rounded to whole pixels.
 * The original color is kept so setAlpha always scales from it, while useColor holds the color
 * actually painted and drives getOpacity and getColor.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.round;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

class RoundColorDrawable extends Drawable {
	
	private int radius;
	private int color;
	private int useColor;
	private Paint paint;
	private RectF rectFBuf;
	
	public RoundColorDrawable(int color, float radius) {
		this.color = color;
		this.useColor = color;
		this.radius = Math.round(radius);
		paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
	}
	
	public RoundColorDrawable(ColorDrawable colorDrawable, float radius) {
		this.color = colorDrawable.getColor();
		this.useColor = color;
		this.radius = Math.round(radius);
		paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
	}

	@Override
	public void draw(Canvas canvas) {
		// Needs a prior bounds change, since the rectangle is created there.
		canvas.drawRoundRect(rectFBuf, radius, radius, paint);
	}

	@Override
	public int getOpacity() {
		switch(useColor >>> 24) {
		case 0: return PixelFormat.TRANSPARENT;
		case 255: return radius > 0 ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
		}
		return PixelFormat.TRANSLUCENT;
	}
	
	@Override
	public void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		if (rectFBuf == null) {
			rectFBuf = new RectF(bounds);
		} else {
			rectFBuf.set(bounds);
		}
	}
	
	@Override
	public ColorFilter getColorFilter() {
		return paint.getColorFilter();
	}
	
	@Override
	public void setAlpha(int alpha) {
        int baseAlpha = color >>> 24;
        // Maps alpha 0..255 onto 0..256 so full alpha leaves the base unchanged: alpha 128 gives
        // 129, and a base of 255 becomes 255 * 129 >> 8 = 128.
        int drawingAlpha = alpha + (alpha >> 7);
        int useAlpha = baseAlpha * drawingAlpha >> 8;

        // Shifting left and then unsigned right clears the alpha byte, keeping only the RGB bits
        // before the new alpha is put in.
        int newColor = (color << 8 >>> 8) | (useAlpha << 24);
        if (newColor != useColor) {
        	useColor = newColor;
        	paint.setColor(newColor);
            invalidateSelf();
        }
	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
		invalidateSelf();
	}
	
	/**
	 * @return the color currently used for drawing, including the applied alpha
	 */
	public int getColor() {
		return useColor;
	}

}
