/*
 * Draws a bitmap, bitmap drawable or nine-patch masked to a rounded rectangle by compositing in an
 * offscreen layer rather than by clipping. draw opens a layer the size of the bounds and paints an
 * opaque rounded rectangle as a mask. It then paints the content with SRC_ATOP, so the content
 * lands only where the mask is. Alpha and color filter sit on the layer paint and apply once to
 * the masked result. onBoundsChange sets the layer rectangle and a center-crop matrix and must run
 * before draw.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.round;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

class RoundLayerDrawable extends Drawable {

	private BitmapDrawable bitmapDrawable;
	private NinePatchDrawable ninePatchDrawable;

	private Bitmap drawableBitmap;
	private Paint bitmapPaint;

	private int radius;

	private Paint paint;
	/**
	 * Applied when the layer is merged back onto the canvas, carrying this drawable's alpha and
	 * color filter.
	 */
	private Paint layerPaint = new Paint();
	private RectF rectFBuf;
	private Matrix matrix;
	private PorterDuffXfermode porterDuffXfermode;

	public RoundLayerDrawable(BitmapDrawable bitmapDrawable, float radius) {
		this.bitmapDrawable = bitmapDrawable;
		this.radius = Math.round(radius);
		this.bitmapDrawable.setBounds(0, 0, this.bitmapDrawable.getIntrinsicWidth(),
				this.bitmapDrawable.getIntrinsicHeight());
		initPaint();
		initLayerPaintAttrs(bitmapDrawable);
	}

	public RoundLayerDrawable(Bitmap drawableBitmap, float radius) {
		this.drawableBitmap = drawableBitmap;
		this.radius = Math.round(radius);

		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		initPaint();
	}

	public RoundLayerDrawable(NinePatchDrawable ninePatchDrawable, float radius) {
		this.radius = Math.round(radius);
		this.ninePatchDrawable = ninePatchDrawable;
		this.ninePatchDrawable.setBounds(0, 0, this.ninePatchDrawable.getIntrinsicWidth(),
				this.ninePatchDrawable.getIntrinsicHeight());
		initPaint();
		initLayerPaintAttrs(ninePatchDrawable);
	}

	private void initPaint() {
		paint = new Paint();
		// Only the mask's full alpha matters here: it marks where SRC_ATOP lets the content show.
		paint.setColor(Color.YELLOW);
		paint.setAntiAlias(true);
		porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
	}

	@Override
	public void draw(Canvas canvas) {
		// The layer isolates the mask, so SRC_ATOP blends with it and not with what the canvas
		// already holds.
		int save = canvas.saveLayer(rectFBuf.left, rectFBuf.top, rectFBuf.right, rectFBuf.bottom, layerPaint,
				Canvas.ALL_SAVE_FLAG);
		canvas.drawRoundRect(rectFBuf, radius, radius, paint);

		// Applied after the mask, so the mask stays at the bounds while only the content is scaled
		// and shifted.
		if (matrix != null) {
			canvas.concat(matrix);
		}

		if (bitmapDrawable != null) {
			// The transfer mode is set on the drawable's own paint only for this draw and is
			// cleared right after.
			bitmapDrawable.getPaint().setXfermode(porterDuffXfermode);
			bitmapDrawable.draw(canvas);
			bitmapDrawable.getPaint().setXfermode(null);
		} else if (drawableBitmap != null) {
			bitmapPaint.setXfermode(porterDuffXfermode);
			canvas.drawBitmap(drawableBitmap, 0, 0, bitmapPaint);
			bitmapPaint.setXfermode(null);
		} else if (ninePatchDrawable != null) {
			ninePatchDrawable.getPaint().setXfermode(porterDuffXfermode);
			ninePatchDrawable.draw(canvas);
			ninePatchDrawable.getPaint().setXfermode(null);
		}

		canvas.restoreToCount(save);
	}

	@Override
	public void setAlpha(int i) {
		layerPaint.setAlpha(i);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		layerPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Opacity depends only on the layer alpha and the corner radius, not on the content.
		int alpha = layerPaint.getAlpha();
		if (alpha == 0) {
			return PixelFormat.TRANSPARENT;
		} else {
			return alpha >= 255 && radius <= 0 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
		}
	}

	@Override
	public ColorFilter getColorFilter() {
		return layerPaint.getColorFilter();
	}

	@Override
	public void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		generatorClipPathAndMatrix(bounds);
	}

	private void generatorClipPathAndMatrix(Rect bounds) {
		if (rectFBuf == null) {
			rectFBuf = new RectF(bounds);
		} else {
			rectFBuf.set(bounds);
		}

		int boundsWidth = bounds.width();
		int boundsHeight = bounds.height();
		int bitmapWidth = boundsWidth;
		int bitmapHeight = boundsHeight;

		if (bitmapDrawable != null) {
			bitmapWidth = bitmapDrawable.getIntrinsicWidth();
			bitmapHeight = bitmapDrawable.getIntrinsicHeight();
		} else if (drawableBitmap != null) {
			bitmapWidth = drawableBitmap.getWidth();
			bitmapHeight = drawableBitmap.getHeight();
		} else {
			if (ninePatchDrawable != null) {
				// Nine-patches are stretched to the bounds; because their size then equals the
				// bounds, no matrix scaling applies.
				ninePatchDrawable.setBounds(bounds);
			}
		}

		if (boundsWidth == bitmapWidth && boundsHeight == bitmapHeight) {
			if (matrix != null) {
				matrix.reset();
			}
		} else {

			// center-crop the content into the bounds
			float dx = 0, dy = 0, scale;

			// A wider source fills the height and is centered horizontally; otherwise it fills the
			// width and is centered vertically. For a 100x300 bitmap in 100x100 bounds, 10000 is
			// not above 30000, so scale = 1 and dy = (100 - 300) * 0.5 = -100.
			if (bitmapWidth * boundsHeight > boundsWidth * bitmapHeight) {
				scale = boundsHeight / (float) bitmapHeight;
				dx = (boundsWidth - bitmapWidth * scale) * 0.5f;
			} else {
				scale = boundsWidth / (float) bitmapWidth;
				dy = (boundsHeight - bitmapHeight * scale) * 0.5f;
			}

			if (matrix == null) {
				matrix = new Matrix();
			}
			matrix.reset();
			matrix.setScale(scale, scale);
			matrix.postTranslate(Math.round(dx), Math.round(dy));
		}

	}

	private void initLayerPaintAttrs(BitmapDrawable bitmapDrawable) {
		// Moves the source paint's color filter and alpha onto the layer paint and resets the
		// source to opaque with no filter, so neither is applied twice. This changes the passed
		// drawable's paint.
		Paint bitmapPaint = bitmapDrawable.getPaint();
		if (bitmapPaint != null) {
			layerPaint.setColorFilter(bitmapPaint.getColorFilter());
			layerPaint.setAlpha(bitmapPaint.getAlpha());
			bitmapPaint.setColorFilter(null);
			bitmapPaint.setAlpha(255);
		}
	}
	
	private void initLayerPaintAttrs(NinePatchDrawable ninePatchDrawable) {
		// Same transfer as for bitmap drawables, applied to the nine-patch's paint.
		Paint bitmapPaint = ninePatchDrawable.getPaint();
		if (bitmapPaint != null) {
			layerPaint.setColorFilter(bitmapPaint.getColorFilter());
			layerPaint.setAlpha(bitmapPaint.getAlpha());
			bitmapPaint.setColorFilter(null);
			bitmapPaint.setAlpha(255);
		}
	}
}
