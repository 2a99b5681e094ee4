/*
 * Draws a horizontal row of round dots, one for each of `size` items, with the dot at `index` in
 * the selected color. Widths and gaps are kept in dp and converted to pixels when measuring and
 * drawing. Both dot bitmaps are built once, on the first draw with a nonzero size, and then
 * reused, so color or width changes made after that are not redrawn.
 */
package com.alibaba.icbu.app.seller.ui.slidingmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.icbu.app.seller.util.UIHelper;
import com.pnf.dex2jar0;

public class ImageFlagLine extends View {

    private Bitmap flag, flagSelected;

    private int normalColor = 0x4CFFFFFF;

    private int selectedColor = 0xFFFFFFFF;

    private int size;

    /**
     * Zero-based; a value outside 0 to size-1 draws every dot in the normal color.
     */
    private int index = 0;

    private int flagWidth = 8;
    private int flagInterval = 8;

    public ImageFlagLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageFlagLine(Context context) {
        this(context, null);
    }

    public ImageFlagLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setFlagColor(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    /**
     * Value is in dp and is read at measure and draw time; nothing here requests a new layout.
     */
    public void setFlagWidthByDp(int width) {
        flagWidth = width;
    }

    public void setFlagInterval(int interval) {
        flagInterval = interval;
    }

    /**
     * Does not invalidate or request layout, so it should be set before the view is measured.
     */
    public void setSize(int siz) {
        size = siz;
    }

    /**
     * Redraws only on a real change; postInvalidate also works off the UI thread.
     */
    public void setSelectedIndex(int i) {
        if (index != i) {
            index = i;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        super.onDraw(canvas);
        if (size != 0) {
            if (flag == null) {
                createFlag();
            }
            int x = 0;
            // Step from one dot's left edge to the next, e.g. 8 + 8 = 16 dp.
            int interval = UIHelper.dip2Pixel(flagWidth + flagInterval, getResources());
            for (int i = 0; i < size; i++) {
                canvas.drawBitmap(index == i ? flagSelected : flag, x, 0, null);
                x += interval;
            }
        }
    }

    private void createFlag() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        int dim = UIHelper.dip2Pixel(flagWidth, getResources());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Half the side serves as both center and radius, so the circle fills the bitmap.
        int center = dim >> 1;
        flag = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_8888);
        flag.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(flag);
        paint.setColor(normalColor);
        canvas.drawCircle(center, center, center, paint);

        flagSelected = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_8888);
        flagSelected.eraseColor(Color.TRANSPARENT);
        canvas = new Canvas(flagSelected);
        paint.setColor(selectedColor);
        canvas.drawCircle(center, center, center, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // n dots with n-1 gaps: for size 3, 3*16-8 = 40 dp; for size 0 the max turns -8 into 0.
        int width = UIHelper.dip2Pixel(Math.max(0, (flagInterval + flagWidth) * size - flagInterval), getResources());
        int height = UIHelper.dip2Pixel(flagWidth, getResources());
        setMeasuredDimension(width, height);
    }
}
