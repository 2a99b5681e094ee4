/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.edit.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

/** A sticker placed on the picture: its bitmap, how it is turned and scaled, and where it sits. */
public class SinglePointTouchView extends View {
    private final Matrix imageMatrix = new Matrix();
    private Bitmap imageBitmap;

    public SinglePointTouchView(Context context) {
        super(context);
    }

    public SinglePointTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.imageBitmap = bitmap;
        invalidate();
    }

    public Matrix getImageMatrix() {
        return imageMatrix;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    /** The top left corner of the sticker in its parent. */
    public Point getLeftTopCoordinate() {
        return new Point(getLeft(), getTop());
    }
}
