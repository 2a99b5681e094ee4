/*
 * Shows a colored bar that marks the current page among a fixed number of equal-width slots. It is
 * an ImageView in MATRIX scale mode whose bitmap is one slot wide, minus padding on each side. The
 * bitmap is built only on the first onDraw after the view has a usable measured width, and that
 * draw also moves the bar to startPage. Later page changes either animate relative to that start
 * position (setCurrentPage) or move it directly through the image matrix (setCurrentPageHard).
 * onMeasure takes the view's horizontal padding and clears it, so the padding is applied only
 * through the matrix offset.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.R;

/**
 *
 * 实现幻灯片便签 slidecurosr
 *
 */
public class SlideCursor extends ImageView {
    /**
     * Upper bound for the measured width; onDraw does not build the bar while the width is above
     * it.
     */
    private static final int max_width = 10000;
    private static final int max_height = 1000;

    /**
     * Number of slots the width is divided into; the default 3 is replaced by the pages attribute
     * or by setPages.
     */
    private int mpages = 3;
    private int startPage = 0;
    private int mcurrentPage = 0;
    /**
     * Page the bar is leaving; setCurrentPage uses it as the start point of the animation.
     */
    private int mPrePage = 0;

    private int mcolor = 0xFF0894EC;
    private ColorDrawable mdrawable = null;
    /**
     * Stays null until onDraw manages to build the bar; after that onDraw never rebuilds it, so
     * size inputs changed later do not resize the bar.
     */
    private Bitmap mbitmap = null;
    /**
     * Horizontal padding taken over from the view in onMeasure; it is the bar's left offset in its
     * slot and is subtracted twice from the bar width.
     */
    private int paddingHorizontal = 0;
    private int mwidth = 0;
    private int mheight = 0;


    public SlideCursor(Context context) {
        this(context, null);
    }

    public SlideCursor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideCursor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads the pages, startPage and color attributes from the XML attributes, the defStyle
        // theme attribute and the theme.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SlideCursor, defStyle, 0);
        initTypedArray(array);
    }

    /**
     * Loops only over the attributes that are actually present, so an attribute that is left out
     * keeps its field default. The drawable is created after the loop so that it uses the final
     * color.
     */
    private void initTypedArray(TypedArray typedArray) {
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int resourceId = typedArray.getIndex(i);
            if (resourceId == R.styleable.SlideCursor_pages) {
                mpages = typedArray.getInteger(resourceId, 3);
            } else if (resourceId == R.styleable.SlideCursor_startPage) {
                startPage = typedArray.getInteger(resourceId, 1);
            } else if (resourceId == R.styleable.SlideCursor_color) {
                mcolor = typedArray.getColor(resourceId, 0xFF00FF00);
            }
        }
        // Needed so that setImageMatrix decides where the bitmap is drawn instead of a scale type.
        setScaleType(ScaleType.MATRIX);
        mdrawable = new ColorDrawable(mcolor);
        mbitmap = null;
    }

    /**
     * 设置当前的页数
     */
    public void setPages(int page) {
        // Negative counts are ignored. Zero is accepted, and then onDraw returns early and draws
        // no bar.
        if (page < 0) {
            return;
        }

        mpages = page;
    }

    /**
     * 设置开始的时候页数
     */
    public void setStartPage(int page) {
        // Checked against the current mpages, so setPages must come first. The value is used only
        // when the first bar is drawn.
        if (page >= 0 && page < mpages) {
            startPage = page;
        }
    }

    /**
     * 重写onDraw
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mbitmap == null) {
            if (mpages == 0) {
                return;
            }

            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Example: width 900, 3 pages and padding 10 give a bar width of 900 / 3 - 20 = 280.
            int realwidth = width / mpages - paddingHorizontal * 2;
            if (width <= 0 || width > max_width) {
                return;
            }
            if (realwidth < 0 || height < 0) {
                return;
            }

            mbitmap = drawableToBitmap(mdrawable, width / mpages - paddingHorizontal * 2, height);
            setImageBitmap(mbitmap);
            Matrix matrix = new Matrix();

            //这一步很重要了
            mcurrentPage = startPage;

            // Any page set before this first draw is replaced by startPage. With padding 10, width
            // 900, 3 pages and startPage 1, the bar starts at x = 10 + 1 * 300 = 310.
            matrix.postTranslate(paddingHorizontal + startPage * (width / mpages), 0);

            setImageMatrix(matrix);
        }
    }

    /**
     * 返回当前页面
     */
    public int getCurrentPage() {
        return mcurrentPage;
    }

    /**
     * The previous and new page are stored before the range checks, so a page out of range is
     * recorded but not animated.
     */
    public void setCurrentPage(int page) {

        if (mcurrentPage == page) {
            return;
        }

        mPrePage = mcurrentPage;
        mcurrentPage = page;
        if (mPrePage < 0 || mPrePage > mpages - 1) {
            return;
        }
        if (mcurrentPage < 0 || mcurrentPage > mpages - 1) {
            return;
        }

        int width = getWidth();
        int offset = width / mpages;
        // The matrix already holds the bar at startPage, so both ends are offsets from that slot.
        // With offset 300 and startPage 1, going from page 0 to page 2 animates x from -300 to
        // 300.
        Animation an = new TranslateAnimation(mPrePage * offset - startPage * offset, mcurrentPage * offset - startPage * offset, 0, 0);
        // The matrix is not updated, so fillAfter is what keeps the bar at the end position after
        // the 300 ms animation.
        an.setFillAfter(true);
        an.setDuration(300);
        startAnimation(an);

    }

    /**
     * Moves the bar at once by resetting the image matrix to the absolute position of the slot,
     * using the same formula as the first draw. It runs no animation.
     */
    public void setCurrentPageHard(int page) {
        if (mcurrentPage == page) {
            return;
        }

        mPrePage = mcurrentPage;
        mcurrentPage = page;
        if (mPrePage < 0 || mPrePage > mpages - 1) {
            return;
        }
        if (mcurrentPage < 0 || mcurrentPage > mpages - 1) {
            return;
        }

        //硬性的设置
        Matrix matrix = new Matrix();
        matrix.postTranslate(paddingHorizontal + mcurrentPage * (getMeasuredWidth() / mpages), 0);
        setImageMatrix(matrix);
    }

    public void nextPage() {
        // Wraps around: with 3 pages, page 2 moves to page 0.
        setCurrentPage((mcurrentPage + 1) % mpages);
    }

    /**
     * drawable格式化成为bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // The ColorDrawable built from the color attribute is not a BitmapDrawable, so onDraw
        // always takes the drawing path below.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }

        // Draws the drawable over the whole bitmap, so the bar is a solid block of the given size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        // Left padding wins, and right padding is used only when left is 0. The view padding is
        // then cleared so the image starts at x = 0, and the stored value is applied through the
        // matrix instead; a later measure finds no padding and keeps the stored value.
        if (paddingLeft != 0 || paddingRight != 0) {
            paddingHorizontal = (paddingLeft == 0) ? paddingRight : paddingLeft;
        }

        //要加前面的padding
        setPadding(0, 0, 0, 0);
    }
}
