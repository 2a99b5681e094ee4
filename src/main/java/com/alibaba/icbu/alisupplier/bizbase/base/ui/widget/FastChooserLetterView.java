/*
 * Draws a vertical column of characters and reports which one the finger is over. fillTextMargin
 * derives row height, vertical gap, a top offset and horizontal centering offsets from the view
 * size and paint metrics. onDraw and updateSelect both use these values to map between a row index
 * and a y position. The values are recomputed only after onLayout reports a change and resets two
 * margins to -1. Touch down and move report the row under the finger, up or cancel calls onCancel,
 * and every touch is consumed.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.widget;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.icbu.app.seller.R;

/**
 * 快速选择器的View，显示和监听当前选择的字符
 */
public class FastChooserLetterView extends View {
    /**
     * onSelected can fire many times in one drag, once per down or move event; onCancel fires when
     * the finger lifts or the gesture is cancelled.
     */
    public static interface IOnLetterSelectedListener {
        public void onSelected(char selectedLetter);
        public void onCancel();
    }
    
    private int mTextSize = 20;
    private int mTextColor = Color.BLUE;
    /**
     * -1 here and in mTextVertMargin means not yet computed; fillTextMargin does its work only
     * while either is negative.
     */
    private float mTextHoriMargin = -1;
    private float mTextHoriSpecialMarginForI = -1;
    private float mTextHoriSpecialMarginForW = -1;
	private float mTextHoriSpecialMarginForM = -1;
	private float mTextHoriSpecialMarginFor_s8 = -1;

    private float mTextVertMargin = -1;
    /**
     * Pixels above the first row when the gap is capped, centering the column vertically; 0
     * otherwise.
     */
    private int mFirstLetterMargin;
    private float mTextHeight;
    private float mTextAscent;
    
    private Paint mPaint;
    private IOnLetterSelectedListener mLis;
    
    private Character[] mLetters;
    
    public FastChooserLetterView(Context context) {
        super(context);
        
        init();
    }
    
    public FastChooserLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        //初始化资源
        Theme theme = context.getTheme();
        TypedArray attrsArray = theme.obtainStyledAttributes(attrs, R.styleable.FastChooserLetterView,
                                0, 0);
        // Used when the attribute is absent: 25 px and black, unlike the 20 and blue that the
        // one-argument constructor keeps.
        mTextSize = attrsArray.getDimensionPixelSize(R.styleable.FastChooserLetterView_letterSize, 25);
        mTextColor = attrsArray.getColor(R.styleable.FastChooserLetterView_letterColor, Color.BLACK);
        attrsArray.recycle();
        
        init();
    }
    
    /**
     * Example: height 500, 10 letters, row height 20 gives a gap of (500 - 200) / 10 = 30. Since
     * 30 > 20 the gap becomes 10, the rows fill 10 * (20 + 10) = 300, and the top offset is (500 -
     * 300) / 2 = 100. With no letters it returns early, so the sentinels stay and the next draw
     * tries again.
     */
    private void fillTextMargin() {
        if( mTextHoriMargin < 0 || mTextVertMargin < 0) {
            int width = getWidth();
            int height = getHeight();
            int letterCount = mLetters == null ? 0 : mLetters.length;
            if (letterCount == 0) {
                return;
            }
            
            //获取字母A、I、W、M、*的宽度
            Paint p = mPaint;
            float width_A = p.measureText(String.valueOf('A'));
            float width_i = p.measureText(String.valueOf('I'));
            float width_W = p.measureText(String.valueOf('W'));
            float width_M = p.measureText(String.valueOf('M'));
			float width_star = p.measureText(String.valueOf('*'));
            // ascent is negative, so descent minus ascent is the full line height.
            mTextAscent = p.ascent();
            mTextHeight = p.descent() - mTextAscent;
            
            //如果总高度超出了控件高度，这时候我们需要设置显示字体的高度，使他们能显示在控件上
            if (mTextHeight * letterCount > height) {
                // Only the row height used for spacing shrinks; the paint's text size is left as
                // it is.
                mTextHeight = height / letterCount;
            }
            
            //水平居中所需的边距
            mTextHoriMargin = (width - width_A) / 2;
            // I, W, M and * get their own offsets because their widths differ from A, whose width
            // is used for every other character.
            mTextHoriSpecialMarginForI = (width - width_i) / 2;
            mTextHoriSpecialMarginForW = (width - width_W) / 2;
            mTextHoriSpecialMarginForM = (width - width_M) / 2;
			mTextHoriSpecialMarginFor_s8 = (width - width_star) / 2;

			// Leftover height per row once all rows take the text height; negative when rows
			// overflow, and clamped to 0 below.
			mTextVertMargin = (height - letterCount * mTextHeight) / letterCount;
            
            if (mTextVertMargin > mTextHeight) {
                mTextVertMargin = mTextHeight / 2;
                int totalPad = (int) (height - (letterCount * mTextHeight + letterCount * mTextVertMargin));
                mFirstLetterMargin = totalPad / 2;
            } else {
                mFirstLetterMargin = 0;
            }
            
            //这里只考虑不溢出，不考虑留白
            mTextVertMargin = mTextVertMargin < 0 ? 0 : mTextVertMargin;
            mTextHoriSpecialMarginForI = mTextHoriSpecialMarginForI < 0 ? 0 : mTextHoriSpecialMarginForI;
            mTextHoriSpecialMarginForW = mTextHoriSpecialMarginForW < 0 ? 0 : mTextHoriSpecialMarginForW;
            mTextHoriSpecialMarginForM = mTextHoriSpecialMarginForM < 0 ? 0 : mTextHoriSpecialMarginForM;
			mTextHoriSpecialMarginFor_s8 = mTextHoriSpecialMarginFor_s8 < 0 ? 0 : mTextHoriSpecialMarginFor_s8;
            mTextHoriMargin = mTextHoriMargin < 0 ? 0 : mTextHoriMargin;
        }
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
        mPaint.setAntiAlias(true);
    }
    
    /**
     * Maps y to a row by taking away the top offset and dividing by the row pitch. Example: offset
     * 100, pitch 30, y 165 gives (165 - 100) / 30 = 2. Indexes below 0 or past the end are
     * clamped, so a touch above or below the column picks the first or last letter.
     */
    private void updateSelect(int selectY) {
        if (mLis != null && mLetters != null) {
            //判断选择的index
            int index = (int) ((selectY - mFirstLetterMargin) / (mTextHeight + mTextVertMargin));
            if (index >= mLetters.length) {
                index = mLetters.length - 1;
            } else if (index < 0){
                index = 0;
            }
            mLis.onSelected(mLetters[index]);
        }
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        //填充所需要的参数
        fillTextMargin();
        
        //绘制文字
        if (mLetters != null && mLetters.length > 0) {
            // Baseline is the row top plus half the gap minus the negative ascent, which puts the
            // glyph's top at the row top plus half the gap.
            for (int i = 0; i < mLetters.length; i++) {
                float margin = mTextHoriMargin;
                // Characters other than I, M, W and * keep the offset measured for A.
                switch (mLetters[i]) {
                    case 'I':
                        margin = mTextHoriSpecialMarginForI;
                        break;
                    case 'M':
                        margin = mTextHoriSpecialMarginForM;
                        break;
                    case 'W':
                        margin = mTextHoriSpecialMarginForW;
                        break;
					case '*':
						margin = mTextHoriSpecialMarginFor_s8;
                }
                canvas.drawText(String.valueOf(mLetters[i]), margin,
                        mFirstLetterMargin + i * (mTextVertMargin + mTextHeight) +
                                (mTextVertMargin * 0.5f) - mTextAscent,
                        mPaint);
            }
        }
    }
    
    @Override
    public void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Resetting the sentinels makes the next onDraw recompute for the new size; the other
        // metrics keep their old values until then.
        if (changed) {
            mTextHoriMargin = -1;
            mTextVertMargin = -1;
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass result is ignored; returning true keeps this view receiving the rest of
        // the gesture.
        super.onTouchEvent(event);
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                updateSelect((int) event.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mLis != null) {
                    mLis.onCancel();
                }
                break;
            default:
        }
        return true;
    }
    
    /**
     * Redraws with the new letters but keeps cached margins. Spacing stays as computed for the old
     * count until the next layout change, unless none had been computed yet.
     */
    public void setLetters(Character[] letters) {
        this.mLetters = letters;
        invalidate();
    }
    
    public void setLettersClickListener(IOnLetterSelectedListener lis) {
        this.mLis = lis;
    }
}
