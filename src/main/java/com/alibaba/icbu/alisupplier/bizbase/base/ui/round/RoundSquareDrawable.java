/*
 * Draws a square bitmap with rounded corners by filling a rounded rectangle with a clamped
 * BitmapShader, so no clip or layer is needed. The shape is laid out in bitmap pixels, and the
 * canvas is scaled to the bounds at draw time. onBoundsChange works out that scale and rescales
 * the radius to match, and it must run before draw.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.round;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class RoundSquareDrawable extends Drawable {

	private BitmapDrawable bitmapDrawable;
	private int radius;
	private int srcRadius;
	/**
	 * Also receives alpha, color filter and mask filter copied from a wrapped drawable's paint.
	 */
	private Paint paint = new Paint();

	private float scale;
	private Bitmap bitmap;

	private RectF rectFBuf;

	public RoundSquareDrawable(BitmapDrawable bitmapDrawable,
			float radius) {
		this.bitmapDrawable = bitmapDrawable;
		this.radius = Math.round(radius);
		this.srcRadius = this.radius;

		initPaintFromDrawable(bitmapDrawable);
		generatorShader();
	}

	public RoundSquareDrawable(Bitmap bitmap, float radius) {
		this.bitmap = bitmap;
		this.radius = Math.round(radius);
		this.srcRadius = this.radius;
		generatorShader();
	}

	private void generatorShader() {
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		Bitmap bitmap = bitmapDrawable != null ? bitmapDrawable.getBitmap()
				: this.bitmap;
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		if (rectFBuf == null) {
			// The width serves for both sides because the factory only builds this drawable for
			// square sources.
			rectFBuf = new RectF(0, 0, bitmap.getWidth(), bitmap.getWidth());
		} else {
			rectFBuf.set(0, 0, bitmap.getWidth(), bitmap.getWidth());
		}
	}

	@Override
	public void setAlpha(int i) {
		paint.setAlpha(i);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		if (bitmap != null && bitmap.hasAlpha()) {
			return PixelFormat.TRANSLUCENT;
		} else if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null
				&& bitmapDrawable.getBitmap().hasAlpha()) {
			return PixelFormat.TRANSLUCENT;
		} else if (paint != null && paint.getAlpha() < 255) {
			return PixelFormat.TRANSLUCENT;
		}
		return srcRadius > 0 ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
	}

	@Override
	public ColorFilter getColorFilter() {
		return paint.getColorFilter();
	}

	@Override
	public void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		int boundsWidth = bounds.width();
		Bitmap bitmap = bitmapDrawable != null ? bitmapDrawable.getBitmap()
				: this.bitmap;
		scale = boundsWidth * 1.0f / bitmap.getWidth();
		// Divides by the scale so the corner keeps the requested size after the canvas scaling in
		// draw. A 200-pixel bitmap in 100-pixel bounds gives scale 0.5, so a radius of 10 becomes
		// 20 and is drawn as 10. The int cast drops any fraction.
		radius = (int) (this.srcRadius / scale);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		// Scaling the canvas rather than the rectangle also scales the shader, so the bitmap fills
		// the bounds.
		canvas.scale(scale, scale);
		canvas.drawRoundRect(rectFBuf, radius, radius, paint);
		canvas.restore();
	}

	private void initPaintFromDrawable(BitmapDrawable bitmapDrawable) {
		Paint paint = bitmapDrawable.getPaint();
		this.paint.setColorFilter(paint.getColorFilter());
		this.paint.setAlpha(paint.getAlpha());
		this.paint.setMaskFilter(paint.getMaskFilter());
	}

}
