/*
 * Renders a small read-only 3x3 grid of dot bitmaps and lights the cells that appear in a given
 * pattern. The two bitmaps decoded at construction fix a square dot size. The grid's side is three
 * dots plus two spacings, and it serves as both the suggested minimum and the measured size unless
 * the parent forces an exact size. On each size change the padding and centring offsets are
 * recomputed. setPattern and clearPattern rewrite a shared 3x3 lookup and invalidate, and onDraw
 * reads that lookup to choose a bitmap for each cell.
 */
package com.taobao.qianniu.module.login.lock.lockpattern;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class LockPatternThumbView extends View {
	private Context mContext;
	private Bitmap mThumbDefault;
	private Bitmap mThumbLight;
	private Paint mPaint;
	private Rect mRect;

	/**
	 * Indexed [row][column], with rows and columns from 0 to 2; true means the cell is drawn with
	 * the light bitmap.
	 */
	private boolean[][] mPatternDrawLookup = new boolean[3][3];

	private int mDotSpacing = 0;
	/**
	 * Largest side of either bitmap, so both images share the same square slot even if their sizes
	 * differ.
	 */
	private int mDotSize = 0;
	private int mContentWidth = 0;
	private int mContentHeight = 0;
	/**
	 * Side of the whole grid, for example dots of 20 px with 10 px spacing give 20*3 + 10*2 = 80.
	 */
	private int mDotSquareAreaSize = 0;
	/**
	 * Centring offsets within the content area; each keeps its previous value when the content is
	 * not larger than the grid.
	 */
	private int mStartX = 0;
	private int mStartY = 0;

	private int mPaddingTop = 0;
	private int mPaddingBottom = 0;
	private int mPaddingLeft = 0;
	private int mPaddingRight = 0;

	static {
		ReportUtil.by(375744328);
	}

	public LockPatternThumbView(Context context) {
		this(context, null);
	}

	public LockPatternThumbView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LockPatternThumbView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initThumbView(context, attrs, defStyle);
	}

	private void initThumbView(Context context, AttributeSet attrs, int defStyle) {
		mContext = context;
		// A missing dotSpacing attribute yields 0, which packs the dots edge to edge; the
		// TypedArray must be recycled after reading.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternThumbView, defStyle, 0);
		mDotSpacing = a.getDimensionPixelSize(R.styleable.LockPatternThumbView_dotSpacing, 0);
		a.recycle();
		mThumbDefault = getBitmapFor(R.drawable.alp_thumb_default);
		mThumbLight = getBitmapFor(R.drawable.alp_thumb_light);
		mDotSize = Math.max(Math.max(mThumbDefault.getWidth(), mThumbDefault.getHeight()),
				Math.max(mThumbLight.getWidth(), mThumbLight.getHeight()));
		mDotSquareAreaSize = mDotSize * 3 + mDotSpacing * 2;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRect = new Rect();
	}

	private void calcSize(int w, int h) {
		mPaddingTop = this.getPaddingTop();
		mPaddingBottom = this.getPaddingBottom();
		mPaddingLeft = this.getPaddingLeft();
		mPaddingRight = this.getPaddingRight();
		mContentWidth = w - mPaddingLeft - mPaddingRight;
		mContentHeight = h - mPaddingTop - mPaddingBottom;
		// Example: a width of 200 with 10 px padding on each side gives content 180; with a grid
		// of 80, mStartX = (180 - 80) / 2 = 50.
		if (mContentWidth > mDotSquareAreaSize) {
			mStartX = (mContentWidth - mDotSquareAreaSize) / 2;
		}
		if (mContentHeight > mDotSquareAreaSize) {
			mStartY = (mContentHeight - mDotSquareAreaSize) / 2;
		}
	}

	public void clearPattern() {
		clearPatternDrawLookup();
		invalidate();
	}

	public void setPattern(List<LockPatternView.Cell> pattern) {
		clearPatternDrawLookup();
		// Each cell needs a row and column in 0..2, or the array index throws; duplicate cells
		// simply set the same flag again.
		for (LockPatternView.Cell cell : pattern) {
			mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
		}
		invalidate();
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		return mDotSquareAreaSize;
	}

	@Override
	protected int getSuggestedMinimumHeight() {
		return mDotSquareAreaSize;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int minimumWidth = getSuggestedMinimumWidth();
		int minimumHeight = getSuggestedMinimumHeight();
		int viewWidth = resolveMeasured(widthMeasureSpec, minimumWidth);
		int viewHeight = resolveMeasured(heightMeasureSpec, minimumHeight);
		setMeasuredDimension(viewWidth, viewHeight);
	}

	/**
	 * EXACTLY takes the parent's size, while UNSPECIFIED and AT_MOST both take the desired grid
	 * side.
	 */
	private int resolveMeasured(int measureSpec, int desired) {
		int result = 0;
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			result = desired;
			break;
		case MeasureSpec.AT_MOST:
			result = desired;
			break;
		case MeasureSpec.EXACTLY:
			result = specSize;
		}
		return result;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Layout offsets are only refreshed here, so drawing depends on this having run with the
		// current size.
		calcSize(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// i is the row and j the column, matching the lookup's [row][column] order.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (mPatternDrawLookup[i][j]) {
					drawDot(canvas, i, j, true);
				} else {
					drawDot(canvas, i, j, false);
				}
			}
		}
	}

	private void drawDot(Canvas canvas, int row, int col, boolean patternDraw) {
		mRect.setEmpty();
		// Example: column 2, dot 20, spacing 10, mStartX 50 gives left = 50 + 40 + 20 = 110 and
		// right = 130.
		mRect.left = mStartX + mDotSize * col + col * mDotSpacing;
		mRect.right = mRect.left + mDotSize;
		mRect.top = mStartY + mDotSize * row + row * mDotSpacing;
		mRect.bottom = mRect.top + mDotSize;
		// A null source rect draws the whole bitmap scaled into mRect.
		canvas.drawBitmap(patternDraw ? mThumbLight : mThumbDefault, null, mRect, mPaint);
	}

	private Bitmap getBitmapFor(int resId) {
		return BitmapFactory.decodeResource(getContext().getResources(), resId);
	}

	private void clearPatternDrawLookup() {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
	}
}
