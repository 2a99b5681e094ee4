package com.alibaba.icbu.app.seller.helper.dialog.rating;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * Draws one drawable repeatedly in a row, scaled so its intrinsic height fills the bounds height,
 * with the width divided up in that scaled space.
 */
public class TileDrawable extends BaseDrawable {

    private Drawable mDrawable;
    private int mTileCount = -1;

    public TileDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    @Override
    public void onDraw(Canvas canvas, int width, int height) {
        mDrawable.setAlpha(mAlpha);
        ColorFilter colorFilter = getColorFilterForDrawing();
        // A null filter leaves whatever filter the wrapped drawable already had; it is not
        // cleared.
        if (colorFilter != null) {
            mDrawable.setColorFilter(colorFilter);
        }

        int intrinsicHeight = mDrawable.getIntrinsicHeight();
        // Example: height 48 and intrinsic height 24 give scale 2, so a width of 200 becomes a
        // scaled width of 100.
        float scale = height / (float)intrinsicHeight;
        canvas.scale(scale, scale);
        float scaledWidth = width / scale;
        int tileCount = mTileCount;
        if (tileCount < 0) {
            int intrinsicWidth = mDrawable.getIntrinsicWidth();
            // Tile from the left edge as many times as fit the scaled width.
            for (int currentX = 0; currentX < scaledWidth;
                 currentX += intrinsicWidth) {
                mDrawable.setBounds(currentX, 0, currentX + intrinsicWidth, intrinsicHeight);
                mDrawable.draw(canvas);
            }
        } else {
            // Center each tile in its equal share of the scaled width.
            float factor = scaledWidth / tileCount;
            for (int i = 0; i < mTileCount; i++) {
                int intrinsicWidth = mDrawable.getIntrinsicWidth();
                // Example: scaled width 100 and 5 tiles give factor 20, so tile 0 is centred at 10
                // and a 16-wide image spans 2 to 18.
                float left = factor * (i + 0.5f) - intrinsicWidth / 2.0f;
                float right = factor * (i + 0.5f) + intrinsicWidth / 2.0f;
                mDrawable.setBounds(Math.round(left), 0, Math.round(right), intrinsicHeight);
                mDrawable.draw(canvas);
            }
        }
    }

    /**
     * A negative tileCount tiles the image as many times as fit the bounds;
     * otherwise exactly tileCount tiles are spread evenly across the bounds.
     */
    public void setTileCount(int count) {
        mTileCount = count;
        invalidateSelf();
    }

    @SuppressWarnings("unused")
    public Drawable getDrawable() {
        return mDrawable;
    }

    @SuppressWarnings("unused")
    public int getTileCount() {
        return mTileCount;
    }

    @Override
    @NonNull
    public Drawable mutate() {
        // Swaps in the mutable instance so the alpha and filter set in onDraw do not reach other
        // drawables sharing its state.
        mDrawable = mDrawable.mutate();
        return this;
    }
}
