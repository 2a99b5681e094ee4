/*
 * Draws a notification badge at the top-right of the image and keeps a checked state that feeds
 * the drawable state. The number field selects the badge: a negative value hides it, zero draws a
 * small dot, and a positive value draws a rounded pill holding the count, capped as 99+. init adds
 * padding and onMeasure enlarges the measured size to make room for the badge. drawBadge
 * recomputes the badge geometry from the measured width on every draw.
 */
package com.alibaba.icbu.app.seller.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Checkable;
import android.widget.ImageView;

import com.pnf.dex2jar3;

public class ImageBadgeView extends ImageView implements Checkable {

    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    /**
     * -1 hides the badge; setNumber redraws only when the value changes.
     */
    private int number = -1;
    private int badgeColor;
    private String badgeText;
    private RectF badgeRect;
    private float badgeRadius;
    private int textColor;
    private float textSize;
    private Paint paint;
    private float textLeft;
    private float textTop;

    private boolean mChecked;

    /**
     * Extra pixels reserved above the image and on each side of it for the badge.
     */
    private float adjustPaddingTop;
    private float adjustPaddingRight;

    private static final int DEFAULT_TEXT_SIZE = 10;
    private static final int DEFAULT_TEXT_COLOR = 0xffffffff;
    private static final int DEFAULT_BADGE_COLOR = 0xffff3334;

    private static final int BADGE_RADIUS_NONE = 4;
    private static final int BADGE_RADIUS_TEXT = 7;
    private static final int BADGE_TEXT_PADDING = 4;

    private static final int ADJUST_PADDING_TOP = 4;
    private static final int ADJUST_PADDING_RIGHT= 8;

    public ImageBadgeView(Context context) {
        super(context);
        init();
    }

    public ImageBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        adjustPaddingTop = dipToPixels(ADJUST_PADDING_TOP);
        adjustPaddingRight = dipToPixels(ADJUST_PADDING_RIGHT);
        // The right-hand amount is added to both sides, so the image stays horizontally centred
        // while leaving room for the badge.
        setPadding(getPaddingLeft() + (int)adjustPaddingRight,
                   getPaddingTop() + (int)adjustPaddingTop,
                   getPaddingRight() + (int)adjustPaddingRight,
                   getPaddingBottom());

        badgeColor = DEFAULT_BADGE_COLOR;

        textSize = dipToPixels(DEFAULT_TEXT_SIZE);
        textColor = DEFAULT_TEXT_COLOR;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBadge(canvas);
    }

    private void drawBadge(Canvas canvas) {
    	dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if (number >= 0) {
            updateBadgeParams(number);

            paint.setColor(badgeColor);
            canvas.drawRoundRect(badgeRect, badgeRadius, badgeRadius, paint);

            // A zero count draws only the dot, with no text.
            if (number > 0) {
                paint.setColor(textColor);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                canvas.drawText(badgeText, textLeft, textTop, paint);
            }
        }
    }

    private void updateBadgeParams(int number) {
    	dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if (number < 0) {
            badgeRect = null;
        } else if (number > 0) {
            badgeRadius = dipToPixels(BADGE_RADIUS_TEXT);

            updateText(number);
            float textWidth = (int)paint.measureText(badgeText);
            float padding = dipToPixels(BADGE_TEXT_PADDING);

            int w = getMeasuredWidth();
            // The pill is flush with the right edge and as wide as the text plus padding on each
            // side; example at density 2: text 20 px wide and 8 px padding give a pill from w-36
            // to w, 28 px tall.
            float left = w - (textWidth + 2 * padding);
            badgeRect = new RectF(left, 0, w, 2.0f * badgeRadius);

            // Places the baseline half the text size below the badge's centre, less a small nudge,
            // so the digits sit roughly centred.
            textTop = badgeRadius + textSize * 0.5f - dipToPixels(1) - 1;
            textLeft = w - textWidth - padding;
        } else {
            badgeRadius = dipToPixels(BADGE_RADIUS_NONE);

            // The dot is centred adjustPaddingRight from the right edge, inside the padding strip.
            float left = getMeasuredWidth() - adjustPaddingRight - badgeRadius;
            badgeRect = new RectF(left, 0, left + 2.0f * badgeRadius, 2.0f * badgeRadius);
        }
    }

    private void updateText(int number) {
        if (number > 99) {
            badgeText = "99+";
        } else {
            badgeText = String.valueOf(number);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	dex2jar3.b(dex2jar3.a() ? 1 : 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width grows by the right padding amount twice and height by the top amount once.
        setMeasuredDimension(getMeasuredWidth() + (int)adjustPaddingRight * 2, getMeasuredHeight() + (int)adjustPaddingTop);
    }

    private float dipToPixels(int dipValue) {
    	dex2jar3.b(dex2jar3.a() ? 1 : 0);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * Takes effect at the next redraw, because this setter does not invalidate the view.
     */
    public void setBadgeColor(int badgeColor) {
        this.badgeColor = badgeColor;
    }

    public void setNumber(int number) {
        if (this.number != number) {
            this.number = number;
            postInvalidate();
        }
    }

    public void showBadge() {
        setNumber(0);
    }

    public void hideBadge() {
        setNumber(-1);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
    	dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // One extra slot is reserved for state_checked, which is merged in only while checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            // refreshDrawableState makes onCreateDrawableState run again, so the drawables receive
            // the new checked state.
            refreshDrawableState();
        }
    }
}
