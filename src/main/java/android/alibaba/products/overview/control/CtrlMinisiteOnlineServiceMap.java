/*
 * Draws one horizontal row per customer area, stacked down from the top padding.
 * setArrayCustomerArea replaces the held list and asks for a new layout and a redraw. onMeasure
 * sizes the height from the row count. onDraw splits the width into a 40% name column, a bar track
 * and a 48dp percent column on the right. Sizes are set in dp and sp through dp(), so they scale
 * with screen density.
 */
package android.alibaba.products.overview.control;

import android.alibaba.products.overview.sdk.pojo.MinisiteCustomerArea;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a supplier's inquiries come from: one row per customer area, its name and share, with a
 * bar as long as the share (percent text such as "35%" or "35.5").
 */
public class CtrlMinisiteOnlineServiceMap extends View {

    private static final int COLOR_BAR = 0xFFFF6A00;
    private static final int COLOR_TRACK = 0xFFF2F2F2;
    private static final int COLOR_TEXT = 0xFF333333;

    private final List<MinisiteCustomerArea> mAreas = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRowHeight;
    private final float mBarHeight;

    public CtrlMinisiteOnlineServiceMap(Context context) {
        this(context, null);
    }

    public CtrlMinisiteOnlineServiceMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(COLOR_TEXT);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        mRowHeight = dp(24);
        mBarHeight = dp(6);
    }

    public void setArrayCustomerArea(List<MinisiteCustomerArea> areas) {
        // A null list clears the view, and null entries are dropped, so onDraw can read every area
        // without checks.
        mAreas.clear();
        if (areas != null) {
            for (MinisiteCustomerArea area : areas) {
                if (area != null) {
                    mAreas.add(area);
                }
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is rows times 24dp plus vertical padding; for example, 3 areas at density 2 give
        // 144px plus padding, and resolveSize then fits that to the parent's limit.
        int height = (int) (mAreas.size() * mRowHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float labelWidth = (right - left) * 0.4f;
        float valueWidth = dp(48);
        float barLeft = left + labelWidth;
        float barRight = right - valueWidth;
        float top = getPaddingTop();
        for (MinisiteCustomerArea area : mAreas) {
            // Centers the text in its row: ascent is negative, so subtracting half of descent plus
            // ascent puts the baseline just below the row's middle.
            float baseline = top + mRowHeight / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            String name = area.getName() == null ? "" : area.getName();
            // A name wider than the label column minus 8dp is cut to the characters that fit,
            // which keeps a gap before the bar.
            int count = mTextPaint.breakText(name, true, labelWidth - dp(8), null);
            canvas.drawText(name, 0, count, left, baseline, mTextPaint);

            float barTop = top + (mRowHeight - mBarHeight) / 2f;
            mBarPaint.setColor(COLOR_TRACK);
            canvas.drawRect(barLeft, barTop, barRight, barTop + mBarHeight, mBarPaint);
            float share = parsePercent(area.getPercent());
            mBarPaint.setColor(COLOR_BAR);
            // The filled part covers share of the track from its left end; for example, "35%"
            // fills 35% of it.
            canvas.drawRect(barLeft, barTop, barLeft + (barRight - barLeft) * share, barTop + mBarHeight, mBarPaint);

            String percent = area.getPercent() == null ? "" : area.getPercent();
            canvas.drawText(percent, barRight + dp(8), baseline, mTextPaint);
            top += mRowHeight;
        }
    }

    /** The share from 0 to 1; unreadable text counts as 0. */
    private static float parsePercent(String percent) {
        if (percent == null) {
            return 0f;
        }
        try {
            float value = Float.parseFloat(percent.replace("%", "").trim());
            // Strips every '%', parses the rest and clamps the fraction: "35.5" gives 0.355,
            // "120%" gives 1, and "-5" gives 0.
            return Math.max(0f, Math.min(1f, value / 100f));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
