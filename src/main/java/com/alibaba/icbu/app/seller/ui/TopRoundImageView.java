/*
 * An ImageView that draws its bitmap stretched over the whole view with only the top two corners
 * rounded. onMeasure records the bitmap and computes the view size into mWidth and mHeight. On
 * every draw, onDraw uses those sizes to build a copy of the bitmap clipped by a mask. Drawables
 * that are not BitmapDrawables are drawn by ImageView unchanged.
 */
package com.alibaba.icbu.app.seller.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pnf.dex2jar2;

public class TopRoundImageView extends ImageView {

    private Bitmap mSrc;
    private int mWidth;
    private int mHeight;
    private int mRadius;

    public TopRoundImageView(
            Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopRoundImageView(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        dex2jar2.setFlag(dex2jar2.hasFlag() ? 1 : 0);
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            mSrc = ((BitmapDrawable) drawable).getBitmap();
        }
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int sizeW = MeasureSpec.getSize(widthMeasureSpec);
        if (modeW == MeasureSpec.EXACTLY) {
            mWidth = sizeW;
        } else {
            // Without an exact size, the content size is the bitmap plus padding, or just the
            // padding when there is no bitmap.
            int dimension = getPaddingLeft() + getPaddingRight() + (mSrc != null ? mSrc.getWidth() : 0);
            // AT_MOST takes the smaller of the content size and the limit. Example: limit 300 and a
            // 200 px bitmap with 16 px padding give 216.
            if (modeW == MeasureSpec.AT_MOST) {
                mWidth = Math.min(dimension, sizeW);
            } else {
                // UNSPECIFIED mode takes the content size with no limit.
                mWidth = dimension;
            }
        }
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);
        if (modeH == MeasureSpec.EXACTLY) {
            mHeight = sizeH;
        } else {
            int dimension = getPaddingTop() + getPaddingBottom() + (mSrc != null ? mSrc.getHeight() : 0);
            if (modeH == MeasureSpec.AT_MOST) {
                mHeight = Math.min(dimension, sizeH);
            } else {
                mHeight = dimension;
            }
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        dex2jar2.setFlag(dex2jar2.hasFlag() ? 1 : 0);
        Drawable drawable = getDrawable();
        // Anything other than a BitmapDrawable is drawn by ImageView as usual.
        if (!(drawable instanceof BitmapDrawable)) {
            super.onDraw(canvas);
            return;
        }
        mSrc = ((BitmapDrawable) drawable).getBitmap();
        Bitmap temp = createRoundConerImage(mSrc);
        // The copy is drawn at the origin without calling super.onDraw, so scaleType, padding and
        // the image matrix have no effect on this path.
        canvas.drawBitmap(temp, 0f, 0f, null);

    }

    private Bitmap createRoundConerImage(Bitmap src) {
        dex2jar2.setFlag(dex2jar2.hasFlag() ? 1 : 0);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Sized from the last onMeasure, so drawing relies on measurement having produced a width
        // and height above zero.
        Bitmap targetBmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBmp);

        // the rect extends below the view so only the top corners are rounded
        canvas.drawRoundRect(new RectF(0, 0, mWidth, mHeight + 40), 9f,
                9f, paint);

        // The round rect, with a corner radius of 9 px, is painted opaque in the default paint
        // color and acts as a mask. SRC_IN then keeps bitmap pixels only where that mask was
        // drawn, so the cut-off top corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A null source rect takes the whole bitmap, which is scaled to mWidth by mHeight
        // regardless of its aspect ratio.
        canvas.drawBitmap(src, null, new Rect(0, 0, mWidth, mHeight), paint);

        return targetBmp;
    }
}
