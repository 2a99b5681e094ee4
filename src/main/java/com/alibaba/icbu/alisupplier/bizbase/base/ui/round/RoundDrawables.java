/*
 * Factory methods that pick which rounded drawable to build for a source. Color sources get a
 * color fill. Bitmaps and bitmap drawables get the shader-based square variant only in the square
 * case below, and otherwise the clip-path variant while ACCEPT_CLIP_PATH is true. Nine-patches
 * never take the square path.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.round;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

public class RoundDrawables {
	
	private static boolean ACCEPT_CLIP_PATH = true;
	
	public static Drawable generator(int viewWidth, int targetSizeDp, Bitmap bitmap, 
			float radius) {
		// The square variant is used only when targetSizeDp is positive, equals viewWidth and the
		// bitmap is square; any other mix falls through.
		if (targetSizeDp > 0
				&& viewWidth == targetSizeDp
				&& bitmap.getWidth() == bitmap.getHeight()) {
			return new RoundSquareDrawable(bitmap, radius);
		} else {
			return ACCEPT_CLIP_PATH ? new RoundClipDrawable(bitmap, radius) : new RoundTextureDrawable(bitmap, radius);
		}
	}
	
	public static Drawable generator(int viewWidth, int targetSizeDp, BitmapDrawable drawable,
			float radius) {
		if (targetSizeDp > 0
				&& viewWidth == targetSizeDp 
				&& drawable.getIntrinsicWidth() == drawable.getIntrinsicHeight() ) {
			return new RoundSquareDrawable(drawable, radius);	
		} else {
			return ACCEPT_CLIP_PATH ? new RoundClipDrawable(drawable, radius) : new RoundTextureDrawable(drawable, radius);
		}
	}
	
	public static Drawable generator(NinePatchDrawable ninePatchDrawable, float radius) {
		return ACCEPT_CLIP_PATH ? new RoundClipDrawable(ninePatchDrawable, radius) : new RoundTextureDrawable(ninePatchDrawable, radius);
	}

	/**
	 * Dispatches on the runtime type; any other drawable, such as a shape or layer list, gets
	 * null, so callers must handle that.
	 */
	public static Drawable generator(int viewWidth, int targetSizeDp, Drawable drawableSrc, float radius) {
		if (drawableSrc instanceof ColorDrawable) {
			return new RoundColorDrawable((ColorDrawable) drawableSrc, radius);
		} else if (drawableSrc instanceof NinePatchDrawable) {
			return generator((NinePatchDrawable) drawableSrc, radius);
		} else if (drawableSrc instanceof BitmapDrawable) {
			return generator(viewWidth, targetSizeDp, (BitmapDrawable) drawableSrc, radius);
		} else {
			return null;
		}
	}
	
	public static Drawable generator(int viewWidth, int expectSize, Resources resources, int resId, float radius) {
		// Loads the resource and passes expectSize on as targetSizeDp.
		Drawable drawableSrc = resources.getDrawable(resId);
		return generator(viewWidth, expectSize, drawableSrc, radius);
	}

	public static Drawable generator(int color, float radius) {
		return new RoundColorDrawable(color, radius);
	}

}
