/*
 * When folded, this replaces TextView drawing with its own loop that draws at most linecount
 * lines. Each line is cut by measured width and stops at any newline, and the last line gets a
 * narrower width. If text is left over after the last line, that line becomes "..." plus the text
 * just before the last dot plus the extension, or just gets "..." appended when there is no dot.
 * setCollapseLines sets the count and the fold flag and requests layout, so onMeasure then sizes
 * the height to exactly that many lines. When not folded, drawing and measuring fall through to
 * TextView.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 折叠时只绘制设定的行数，最后一行以省略号结尾，并尽量保留文件扩展名
 */
public class ExpandableTextView extends TextView {
    private Paint paint;
    /**
     * Number of lines drawn and measured while folded; it stays 0 until setCollapseLines is
     * called.
     */
    private int linecount;
    private boolean isFold = false;

    public ExpandableTextView(Context context) {
        super(context);
        paint = getPaint();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = getPaint();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = getPaint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!isFold) {
            super.onDraw(canvas);
            return;
        }
        paint.setColor(getCurrentTextColor());
        paint.setTextSize(getTextSize());
        String content = getText().toString();
        String extFileName = null;
        // The extension keeps the dot and runs to the end of the text, so "report.final.pdf" gives
        // ".pdf"; with no dot it stays null and the ellipsis is simply appended.
        if (content.lastIndexOf(".") != -1) {
            extFileName = content.substring(content.lastIndexOf("."), content.length());
        }
        int maxLines = linecount;

        // Moving up by the descent balances the loop, which advances the baseline by a full line
        // height before each drawText.
        canvas.translate(getPaddingLeft(), getPaddingTop() - paint.getFontMetrics().descent);
        int firstLineWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // The last line loses 40% of the whole measured width, leaving room for the suffix: width
        // 500 and padding 20+20 give 460 for earlier lines and 260 for the last.
        int secondLineWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - (int) (getMeasuredWidth() * 0.4);
        int y = 0;

        Paint.FontMetrics fm = paint.getFontMetrics();
        String remaining = content;
        for (int i = 0; i < maxLines; i++) {
            int lineHeight = (int) Math.ceil(fm.descent - fm.ascent);
            int breakText;
            // maxLines is copied from linecount, so the second test holds and only the final line
            // uses the narrow width.
            if (i == maxLines - 1 && maxLines == linecount) {
                breakText = paint.breakText(remaining, true, secondLineWidth, null);
            } else {
                breakText = paint.breakText(remaining, true, firstLineWidth, null);
            }
            String line = remaining.substring(0, breakText);
            int index = line.indexOf("\n");
            isFold = maxLines >= linecount;
            if (index == -1) {
                if (i == maxLines - 1 && i <= linecount) {
                    if (isFold && breakText < remaining.length()) {
                        if (extFileName != null) {
                            // start is the dot position minus the broken line's length, so the
                            // kept text before the dot is about one line long: for
                            // "abcdefghij.txt" with a 4-char line, start is 6 and the line becomes
                            // "...ghij.txt"; if start is not positive, only "..." plus the
                            // extension is drawn.
                            int start = content.lastIndexOf(".") - line.length();
                            int dotIndex = content.lastIndexOf(".");

                            if (start > 0 && dotIndex > start) {
                                String front = content.substring(start, dotIndex);
                                line = "..." + front + extFileName;
                            } else {
                                line = "..." + extFileName;
                            }
                        } else {
                            line += "...";
                        }
                    }
                }
                // Drop the characters just drawn so the next pass measures from where this line
                // ended.
                remaining = remaining.substring(breakText, remaining.length());
            } else {
                // A newline inside the measured chunk ends the line there and skips the ellipsis
                // logic; the next line resumes after the newline.
                line = line.substring(0, index);
                remaining = remaining.substring(index + 1, remaining.length());
            }

            // Each baseline sits one ceiling font height plus the extra line spacing below the
            // previous one.
            y += lineHeight + getLineSpacingExtra(); // line spacing
            canvas.drawText(line, 0, y, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;

        // Folded height is linecount times (font height + spacing extra) plus compound padding:
        // font 20, extra 4, 3 lines and 10 padding give 82; width is taken straight from the spec
        // size.
        if (isFold) {
            Paint.FontMetrics fm = getPaint().getFontMetrics();
            float fontHeight = (int) Math.ceil(fm.descent - fm.ascent);
            fontHeight = fontHeight + getLineSpacingExtra();
            height = (int) (linecount * fontHeight) + getCompoundPaddingTop() + getCompoundPaddingBottom();
            setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * 设置折叠后显示的行数
     *
     * @param lines 行数
     */
    public void setCollapseLines(int lines, boolean isFold) {
        // requestLayout makes onMeasure run again, so the new height applies before the next
        // folded draw.
        this.linecount = lines;
        this.isFold = isFold;
        requestLayout();
    }
}
