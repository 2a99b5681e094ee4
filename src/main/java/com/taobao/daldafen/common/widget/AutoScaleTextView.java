/*
 * Shrinks the font so the first line of the text fits the view's padded width and, when the font
 * is too tall, its padded height. Text or width changes call refitText, which binary-searches
 * between the minimum size and the preferred size captured at construction, then applies the
 * result in pixels. The search overwrites both size fields as its running bounds and puts them
 * back before returning.
 */
package com.taobao.daldafen.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AutoScaleTextView extends TextView {

    /**
     * In pixels, from the minTextSize attribute, else 10 px. During a search it is also the
     * running lower bound.
     */
    private float minTextSize;

    /**
     * Pixel text size read at construction and used whenever the line fits. During a search it is
     * the running upper bound.
     */
    private float preferredTextSize;

    private Paint textPaint = new Paint();

    static {
        ReportUtil.by(2094104569);
    }

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a =  context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView, defStyle, 0);
        minTextSize = a.getDimension(R.styleable.AutoScaleTextView_minTextSize, 10);
        a.recycle();
        preferredTextSize = this.getTextSize();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    private void refitText(String text, int textWidth, int textHeight) {
        text = checkLineBreak(text);
        if (textWidth <= 0 || textHeight == 0 || text == null || text.length() == 0) {
            return;
        }
        // the field is used as the lower bound of the search and restored afterwards
        float minTextSize = this.minTextSize;
        float preferredSize = preferredTextSize;
        textPaint.set(this.getPaint());
        int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
        textPaint.setTextSize(preferredTextSize);
        // Text that already fits at the preferred size is shown at the preferred size.
        if (textPaint.measureText(text) <= availableWidth) {
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, preferredTextSize);
            return;
        }
        // Halves the gap until it is at most 0.5 px, and the lower bound moves only to sizes whose
        // line is narrower than the space. Example: bounds of 40 and 10 try 25 first. A 300 px
        // line against 200 px makes 25 the upper bound, so 17.5 is tried next.
        while(preferredTextSize - this.minTextSize > 0.5f) {
            float size = (preferredTextSize + this.minTextSize) / 2;
            textPaint.setTextSize(size);
            if (textPaint.measureText(text) >= availableWidth) {
                preferredTextSize = size;
            } else {
                this.minTextSize = size;
            }
        }
        // Checks the font's top-to-bottom extent at the size tried last. If the font is too tall,
        // a second search runs from the original minimum up to the width result.
        int availableHeight = textHeight - this.getPaddingTop() - this.getPaddingBottom();
        if (getTextHeight(textPaint) > availableHeight) {
            preferredTextSize = this.minTextSize;
            this.minTextSize = minTextSize;
            while(preferredTextSize - this.minTextSize > 0.5f) {
                float size = (preferredTextSize + this.minTextSize) / 2;
                textPaint.setTextSize(size);
                if (getTextHeight(textPaint) >= availableHeight) {
                    preferredTextSize = size;
                } else {
                    this.minTextSize = size;
                }
            }
        }
        // Applies the lower bound, which is the largest size the searches found to fit.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.minTextSize);
        // Restores the configured minimum and preferred size, which the searches overwrote.
        this.minTextSize = minTextSize;
        preferredTextSize = preferredSize;
    }

    private String checkLineBreak(String text) {
        int idx = StringUtils.indexOf(text, '\n');
        if (idx != -1) {
            return StringUtils.substring(text, 0, idx);
        } else {
            return text;
        }
    }

    private float getTextHeight(Paint textPaint) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        return metrics.bottom - metrics.top;
    }
    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore,
                                 final int lengthAfter) {
        // Before layout the width is zero, so refitText returns early.
        refitText(text.toString(), getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Changes to height alone do not refit.
        if (width != oldWidth) {
            refitText(this.getText().toString(), width, getHeight());
        }
    }

}
