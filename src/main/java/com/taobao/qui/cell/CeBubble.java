/*
 * Draws either a solid dot or a pill-shaped badge holding short text, usually an unread count
 * built by getText. Empty or null text, or an earlier hideUnreadNum call, selects the dot.
 * measureView derives the size from the text bounds and stores it in mViewWidth and mViewHeight
 * for drawContent to use, so every setter calls requestLayout to remeasure before the next draw.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;

/**
 * 红点／未读数角标
 * 最多显示99+个
 */
public class CeBubble extends View {
    private static final int DEFAULT_BUBBLE_COLOR = Color.parseColor("#FF3333");
    private static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    private static final int DEFAULT_BUBBLE_SIZE = 8;
    private static final int DEFAULT_TEXT_SIZE = 11;
    private static final int MAX_NUM = 99;
    private static final String TEXT_OUT_OF_MAX = "99+";
    private static final int TEXT_PADDING_W = 8;
    private static final int TEXT_PADDING_H = 6;


    /**
     * Set by hideUnreadNum and never cleared in this class, so once set the view stays a dot.
     */
    private boolean mHideUnread;
    private Context mContext;
    private int mViewWidth;
    private int mViewHeight;
    private int mBubbleSize;
    private Paint mBubblePaint = new Paint();
    private String mText;
    private Paint mTextPaint = new TextPaint();
    private Rect mRect = new Rect();
    private RectF mRectF = new RectF();

    public CeBubble(Context context) {
        this(context, null);
    }

    public CeBubble(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CeBubble(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        // Attributes missing from XML fall back to the DEFAULT_* values, converted from dp and sp
        // to pixels; unread_num defaults to 0, which gives null text and so a dot.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CeBubble);
        int bubbleColor = ta.getColor(R.styleable.CeBubble_bubble_color, DEFAULT_BUBBLE_COLOR);
        mBubbleSize = ta.getDimensionPixelSize(R.styleable.CeBubble_bubble_size, dp2px(DEFAULT_BUBBLE_SIZE));
        int num = ta.getInt(R.styleable.CeBubble_unread_num, 0);
        int textColor = ta.getColor(R.styleable.CeBubble_text_color, DEFAULT_TEXT_COLOR);
        int textSize = ta.getDimensionPixelSize(R.styleable.CeBubble_text_size, sp2px(DEFAULT_TEXT_SIZE));
        ta.recycle();

        mBubblePaint.setColor(bubbleColor);
        mBubblePaint.setStyle(Paint.Style.FILL);
        mBubblePaint.setAntiAlias(true);

        mText = getText(num);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are not consulted; the size depends only on the text or on
        // the dot size.
        measureView();
    }

    private void measureView() {
        if (needShowUnread()) {
            mTextPaint.getTextBounds(mText, 0, mText.length(), mRect);
            // Height is the tight text bounds plus the vertical padding, and a single character
            // gets a square so the pill becomes a circle. For example, at density 1 with 14px-high
            // text the height is 20, "7" gives 20x20, and "99+" at 30px wide gives 38x20.
            mViewHeight = mRect.height() + dp2px(TEXT_PADDING_H);
            if (mText.length() == 1) {
                mViewWidth = mViewHeight;
            } else {
                mViewWidth = mRect.width() + dp2px(TEXT_PADDING_W);
            }
        } else {
            mViewWidth = mViewHeight = mBubbleSize;
        }

        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    private void drawContent(Canvas canvas) {
        if (needShowUnread()) {
            // Pill outline: a left half circle of diameter mViewHeight joined to the top edge,
            // then a right half circle joined to the bottom edge; filling closes each contour.
            Path path = new Path();
            mRectF.set(0, 0, mViewHeight, mViewHeight);
            path.addArc(mRectF, 90, 180);
            path.lineTo(mViewWidth - (mViewHeight >> 1), 0);

            mRectF.set(mViewWidth - mViewHeight, 0, mViewWidth, mViewHeight);
            path.addArc(mRectF, 270, 180);
            path.lineTo(mViewHeight >> 1, mViewHeight);
            canvas.drawPath(path, mBubblePaint);
            canvas.drawText(mText, mViewWidth >> 1, mViewHeight - (dp2px(TEXT_PADDING_H) >> 1), mTextPaint);
        } else {
            // The >> 1 shift halves with truncation, so an odd size such as 9 gives centre 4 and
            // radius 4, an 8px dot.
            canvas.drawCircle(mBubbleSize >> 1, mBubbleSize >> 1, mBubbleSize >> 1, mBubblePaint);
        }
    }

    private int dp2px(float dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel; for example, 6dp at density 2.75
        // is 16.5 and becomes 17.
        return (int) (dp * scale + 0.5f);
    }

    private int sp2px(float sp) {
        final float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    private boolean needShowUnread() {
        if (mHideUnread || mText == null || mText.length() <= 0) {
            return false;
        }
        return true;
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Forces the dot from now on, even after later setUnreadNum or setText calls.
     */
    public void hideUnreadNum() {
        mHideUnread = true;
        requestLayout();
    }

    public void setUnreadNum(int num) {
        mText = getText(num);
        requestLayout();
    }

    public void setUnreadNum(long num) {
        mText = getText(num);
        requestLayout();
    }

    /**
     * For example, 5 gives "5", 99 gives "99", 100 gives "99+", and 0 or a negative count gives
     * null.
     */
    private String getText(long num) {
        String text = null;
        if (num > 0) {
            if (num <= MAX_NUM) {
                text = String.valueOf(num);
            } else {
                text = TEXT_OUT_OF_MAX;
            }
        }
        return text;
    }

    /**
     * Bypasses the 99+ cap; null or empty text falls back to the dot.
     */
    public void setText(String text) {
        mText = text;
        requestLayout();
    }
}
