/*
 * Shows an image clipped to a circle and, while no drawable is present, can paint its own
 * placeholder. The placeholder is an optional border ring plus a filled circle holding either one
 * uppercase initial or a short string. Border thickness and color live in the inherited
 * mLoaderImageContext. onDraw paints the placeholder first and then lets the parent draw on top.
 * Placeholder resources are forced to -1, and the getters return 0 whenever text is set, so no
 * resource image covers the initial.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import java.util.Locale;

public class CircleImageView extends LoadableImageView {

    private static final int BORDER_COLOR = Color.parseColor("#A3B6D2E7");
    private static final int TEXT_BG_COLOR = Color.parseColor("#F1F1F1");
    /**
     * Drawing width and height, refreshed in onDraw only while no drawable is set, and used as the
     * circle centre.
     */
    protected int defaultWidth = 0;
    protected int defaultHeight = 0;
    protected String mDrawLetter = null;
    private int mDrawLetterBgColor = TEXT_BG_COLOR;
    private Paint mLetterPaint = null;
    private Paint mCirclePaint = null;
    private Paint mPaintCircleBorder = null;

    private String mDrawString = null;
    private Paint mStringPaint = null;
    /**
     * Gates drawLetterText. Only setDrawLetter turns it on, and a non-null drawable turns it off.
     */
    private boolean mShouldDrawText;
    private float textSizePx = 40;

    /**
     * Instantiates a new circle image view.
     *
     * @param context the context
     * @param attrs   the attrs
     * @param defStyle   the defStyle
     */
    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        // Every constructor runs init() after the parent constructor, so the circle and
        // placeholder settings override anything the parent set up.
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Instantiates a new circle image view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Instantiates a new circle image view.
     *
     * @param context the context
     */
    public CircleImageView(Context context) {
        super(context);
        init();
    }

    private void drawCircleBorder(Canvas canvas, int radius, int drawCircleCoverColor) {
        // The paint is built once, so the color and stroke width from the first call stay fixed.
        // Later border changes do not reach it.
        if (mPaintCircleBorder == null) {
            mPaintCircleBorder = new Paint();
            mPaintCircleBorder.setAntiAlias(true);
            mPaintCircleBorder.setFilterBitmap(true);
            mPaintCircleBorder.setDither(true);
            mPaintCircleBorder.setColor(drawCircleCoverColor);
            mPaintCircleBorder.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaintCircleBorder.setStrokeWidth(mLoaderImageContext.getBorderThickness());
        }
        canvas.drawCircle(defaultWidth / 2, defaultHeight / 2, radius, mPaintCircleBorder);
    }

    private void drawLetterText(Canvas canvas, int radius) {
        if (!mShouldDrawText) {
            return;
        }
        if (TextUtils.isEmpty(mDrawLetter) && TextUtils.isEmpty(mDrawString)) {
            return;
        }
        // Like the other paints, this is created lazily on the first draw. The background color or
        // text size must therefore be set before the view first paints.
        if (mCirclePaint == null) {
            mCirclePaint = new Paint();
            mCirclePaint.setStyle(Paint.Style.FILL);
            mCirclePaint.setColor(mDrawLetterBgColor);
            mCirclePaint.setAntiAlias(true);
        }
        canvas.drawCircle(defaultWidth / 2, defaultHeight / 2, radius, mCirclePaint);

        if (mLetterPaint == null) {
            mLetterPaint = new TextPaint();
            mLetterPaint.setAntiAlias(true);
            mLetterPaint.setColor(Color.parseColor("#333333"));
            mLetterPaint.setTextSize(textSizePx);
            mLetterPaint.setStyle(Paint.Style.FILL);
            mLetterPaint.setTypeface(Typeface.DEFAULT);
            mLetterPaint.setTextAlign(Paint.Align.CENTER);
        }
        if (!TextUtils.isEmpty(mDrawLetter)) {
            Paint.FontMetrics fontMetrics = mLetterPaint.getFontMetrics();
            // The baseline is chosen so the glyph box is centred vertically. For example, with
            // ascent -30 and descent 8: h/2 - 8 + 38/2 = h/2 + 11, and the box's middle
            // (ascent+descent)/2 = -11 puts it back at h/2.
            canvas.drawText(mDrawLetter, defaultWidth / 2,
                    getHeight() / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2, mLetterPaint);
        } else if (!TextUtils.isEmpty(mDrawString)) {
            String text = mDrawString;
            if (mStringPaint == null) {
                mStringPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                mStringPaint.setColor(Color.parseColor("#333333"));
                mStringPaint.setTextSize(25);
                mStringPaint.setStyle(Paint.Style.FILL);
                mStringPaint.setTypeface(Typeface.DEFAULT);
            }
            int textWidth = (int) mStringPaint.measureText(text);
            // The string paint is left-aligned, so half the measured width is subtracted to centre
            // it horizontally. The vertical position is a fixed 8 px below centre at text size 25,
            // not derived from font metrics.
            canvas.drawText(mDrawString, defaultWidth / 2 - (textWidth / 2), defaultHeight / 2 + 8, mStringPaint);
        }
    }

    @Override
    public int getBrokenImage() {
        // Returning 0 while an initial or string is set means no broken-image resource is used.
        // The same pattern applies in the default and empty getters below.
        if (TextUtils.isEmpty(mDrawLetter) && TextUtils.isEmpty(mDrawString)) {
            return super.getBrokenImage();
        }
        return 0;
    }

    @Override
    public int getDefaultImage() {
        if (TextUtils.isEmpty(mDrawLetter) && TextUtils.isEmpty(mDrawString)) {
            return super.getDefaultImage();
        }
        return 0;
    }

    @Override
    public int getEmptyImage() {
        if (TextUtils.isEmpty(mDrawLetter) && TextUtils.isEmpty(mDrawString)) {
            return super.getEmptyImage();
        }
        return 0;
    }

    @Override
    public void init() {
        super.init();
        // The overridden setters ignore their argument and always pass -1, so these calls and any
        // later ones from callers have the same effect.
        setDefaultImage(-1);
        setEmptyImage(-1);
        setBrokenImage(-1);
        setCircle(true);
    }

    public void loadAvatar(final String url, final String name) {
        // A non-empty url wins and clears the initial. A name alone shows its initial and loads
        // null, so only the drawn placeholder appears.
        if (!TextUtils.isEmpty(url)) {
            setDrawLetter(null);
            load(url);
        } else if (!TextUtils.isEmpty(name)) {
            setDrawLetter(name);
            load(null);
        } else {
            setDrawLetter(null);
            load(null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Skips drawing before layout has given the view a size.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Drawable drawable = getDrawable();
        try {
            // draw circle border
            if (drawable == null) {
                defaultWidth = getWidth();
                defaultHeight = getHeight();
                // Radius is the shorter side halved minus the border. For example, 100x80 with
                // border 2 gives 80/2 - 2 = 38.
                int radius = (defaultWidth < defaultHeight ? defaultWidth:defaultHeight)/2 - mLoaderImageContext.getBorderThickness();

                if (mLoaderImageContext.getBorderThickness() > 0) {
                    drawCircleBorder(canvas, radius, mLoaderImageContext.getBorderInsideColor());
                }

                drawLetterText(canvas, radius);
            }
            // The parent draws after the placeholder so a loaded image paints over it. Any
            // exception from either step is printed and swallowed.
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDrawLetter(String name) {
        if (name != null && name.length() > 0) {
            // Only the first UTF-16 char is kept, uppercased with Locale.CHINA rules. Null or
            // empty clears the initial and disables text drawing.
            name = name.substring(0, 1).toUpperCase(Locale.CHINA);
            mShouldDrawText = true;
        } else {
            mShouldDrawText = false;
        }
        mDrawLetter = name;
        mDrawString = null;
        invalidate();
    }

    @Deprecated
    public void setDrawString(String name) {
        // This leaves mShouldDrawText unchanged, so the string shows only if an earlier
        // setDrawLetter enabled it. It also reloads the current url.
        mDrawString = name;
        mDrawLetter = null;
        invalidate();
        load(getUrl());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A null drawable does not re-enable the text, so once an image arrives the initial stays
        // hidden until setDrawLetter is called again.
        if (drawable != null) {
            mShouldDrawText = false;
        }
        invalidate();
    }

    /**
     * Sets the need border inside.
     *
     * @param flag the new need border inside
     */
    public void setNeedBorderInside(boolean flag) {
        if (flag) {
            // Toggles between a fixed 2 px border and no border at all.
            mLoaderImageContext.setBorderThickness(2);
        } else {
            mLoaderImageContext.setBorderThickness(0);
        }
    }

    public void init(int borderWidthResId) {
        // The dimension is read in pixels and truncated to int before becoming the border
        // thickness.
        int colorFrameRing = (int)getContext().getResources().getDimension(borderWidthResId);
        setBorderWidth(colorFrameRing);
        setBorderInsiderColor(BORDER_COLOR);
    }

    public void setBorderInsiderColor(int color) {
        mLoaderImageContext.setBorderInsideColor(color);
    }

    public void setBorderWidth(int borderWidthPx) {
        mLoaderImageContext.setBorderThickness(borderWidthPx);
    }

    @Override
    public void setBrokenImage(int id) {
        super.setBrokenImage(-1);
    }

    @Override
    public void setDefaultImage(int id) {
        super.setDefaultImage(-1);
    }

    public void setDrawLetterBackGroundColor(@ColorInt int drawLetterBgColor) {
        mDrawLetterBgColor = drawLetterBgColor;
    }

    @Override
    public void setEmptyImage(int id) {
        super.setEmptyImage(-1);
    }

    public void setTextSizePx(float textSizePx) {
        this.textSizePx = textSizePx;
    }
}
