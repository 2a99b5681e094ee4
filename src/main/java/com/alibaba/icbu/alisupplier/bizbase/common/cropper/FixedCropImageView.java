/*
 * Draws a crop frame over a zoomable image, with a translucent mask outside it and a
 * three-by-three grid while a gesture is active, and cuts the framed part out of the source
 * bitmap. The frame rectangle mRectF is built lazily by initCropRect once the view has a size,
 * from whichever of the measure, draw, focus or window-focus callbacks comes first, and it stays
 * fixed after that. A private touch listener feeds each event to the inherited scale and gesture
 * detectors, then either pans the image or moves a frame edge, and starts an animated zoom when
 * the frame leaves the image. getCropImage maps the frame back into bitmap pixels through the
 * current image matrix and scales the result by crop type and the max size limits.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class FixedCropImageView extends CropImageViewParams {
    private final String sTAG = "FixedCropImageView";
    private Bitmap mBitmap = null;
    private Paint cropPaint = new Paint();
    /**
     * Set from resources in setImageBitmap and zero until then, so a frame drawn before any bitmap
     * is set uses a fully transparent color.
     */
    private int cropBackgroundColor = 0;//蒙层颜色
    private int cropRectColor = 0;//框线颜色
    /**
     * Stroke width of the frame outline in pixels; it is also the slack below which the top mask
     * band is skipped.
     */
    private final int DEFAULT_TROKE_WIDTH = 3;
    /**
     * Thinner stroke used for the grid lines.
     */
    private final int DEFAULT_LINE_TROKE_WIDTH = 2;

    static {
        ReportUtil.by(1711707985);
    }

    public FixedCropImageView(Context context) {
        super(context);
    }

    public FixedCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedCropImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Expects a non-null bitmap, since its size is read directly; the bitmap and its pixel size
     * are kept for getCropImage.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        imageRenderedAtLeastOnce = false;
        super.setImageBitmap(bitmap);
        cropRectColor = getResources().getColor(R.color.qn_66f2eada);
        cropBackgroundColor = getResources().getColor(R.color.qn_99222222);
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        mBitmap = bitmap;
    }


    /**
     * 转换裁剪框参数到屏幕具体坐标
     */
    private void initCropRect() {
        // Runs at most once per frame: it needs a laid-out view and returns when mRectF already
        // exists, so repeat calls from the callbacks do nothing.
        if (getWidth() <= 0 || getHeight() <= 0 || mRectF != null)
            return;
        // With no preset aspect (a negative initWidth or initHieght), the frame takes the aspect
        // of the view's inner area after the margin.
        if (initWidth < 0 || initHieght < 0) {
            initWidth = (int) (getWidth() * (1 - DEFAULT_MERGIN));
            initHieght = (int) (getHeight() * (1 - DEFAULT_MERGIN));
        }

        // Inner area available to the frame, with half the margin on each side as given by minLeft
        // and minTop.
        int tempWidth = (int) (getWidth() * (1 - DEFAULT_MERGIN));
        int tempHeight = (int) (getHeight() * (1 - DEFAULT_MERGIN));
        int minTop = (int) (getHeight() * DEFAULT_MERGIN / 2);
        int minLeft = (int) (getWidth() * DEFAULT_MERGIN / 2);

        //选区的宽高比大于初始化比例
        if (tempWidth * 1.0 / tempHeight > initWidth * 1.0 / initHieght) {
            // The area is wider than the wanted aspect, so the frame uses the full inner height
            // and is centred horizontally; e.g. inner 1000x500 with aspect 1:1 gives width 500 and
            // a left offset of 250.
            int tempMaxWidth = initWidth * tempHeight / initHieght;
            mRectF = new RectF(minLeft + (float) ((tempWidth - tempMaxWidth) / 2.00), minTop, minLeft + (float) ((tempWidth + tempMaxWidth) / 2.00), minTop + tempHeight);
        } else {
            // Otherwise the frame uses the full inner width and is centred vertically; e.g. inner
            // 800x1200 with aspect 4:3 gives height 600 and a top offset of 300 (integer division
            // truncates).
            int tempMaxHeight = initHieght * tempWidth / initWidth;
            mRectF = new RectF(minLeft, minTop + (float) ((tempHeight - tempMaxHeight) / 2.00), minLeft + tempWidth, minTop + (float) ((tempHeight + tempMaxHeight) / 2.00));
        }
        // Only reached when a new frame was just made, so the inherited autoInitZoom runs once per
        // frame.
        autoInitZoom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without a frame nothing is overlaid on this pass; the frame is created here and drawn on
        // a later pass.
        if (mRectF == null) {
            initCropRect();
            return;
        }

        // One Paint is reused: it is set as a stroke for the outline, then switched to fill for
        // the mask.
        cropPaint.setStrokeWidth(DEFAULT_TROKE_WIDTH);
        cropPaint.setColor(cropRectColor);
        cropPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(mRectF, cropPaint);
        cropPaint.setColor(cropBackgroundColor);
        // The mask is four bands: full-width strips above and below the frame, and side strips
        // limited to the frame's height, so no area is painted twice.
        cropPaint.setStyle(Paint.Style.FILL);

        //蒙层
        if (mRectF.top - DEFAULT_TROKE_WIDTH > 0) {
            // The top band is drawn only when the frame sits more than one stroke width below the
            // top edge.
            canvas.drawRect(0, 0, getWidth(), mRectF.top, cropPaint);
        }

        if (mRectF.bottom < getHeight()) {
            canvas.drawRect(0, mRectF.bottom, getWidth(), getHeight(), cropPaint);
        }

        if (mRectF.left > 0 && mRectF.top >= 0) {
            canvas.drawRect(0, mRectF.top, mRectF.left, mRectF.bottom, cropPaint);
        }

        if (mRectF.right < getWidth()) {
            canvas.drawRect(mRectF.right, mRectF.top, getWidth(), mRectF.bottom, cropPaint);
        }

        cropPaint.setColor(cropRectColor);
        cropPaint.setStrokeWidth(DEFAULT_LINE_TROKE_WIDTH);
        // Grid lines at thirds of the frame appear only while a touch state is active; release
        // sets NONE and invalidates, which hides them.
        if (state != State.NONE)
            canvas.drawLines(new float[]{
                    mRectF.left, mRectF.top + mRectF.height() / 3, mRectF.right, mRectF.top + mRectF.height() / 3,
                    mRectF.left, mRectF.top + mRectF.height() * 2 / 3, mRectF.right, mRectF.top + mRectF.height() * 2 / 3,
                    //纵向
                    mRectF.left + mRectF.width() / 3, mRectF.top, mRectF.left + mRectF.width() / 3, mRectF.bottom,
                    mRectF.left + mRectF.width() * 2 / 3, mRectF.top, mRectF.left + mRectF.width() * 2 / 3, mRectF.bottom
            }, cropPaint);
    }

    /**
     * Window focus is one of several callbacks that may first see a non-zero size, so each one
     * retries creating the frame.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (mRectF == null)
            initCropRect();
    }


    /**
     * Hooks the private touch listener in through the superclass setter after the inherited setup
     * has run.
     */
    @Override
    protected void sharedConstructing(Context context) {
        super.sharedConstructing(context);
        setSuperOnTouchListener(new PrivateOnTouchListener());
    }

    @Override
    public void setSuperOnTouchListener(OnTouchListener l) {
        super.setSuperOnTouchListener(l);
    }


    /**
     * @return 裁剪后的bitmap
     */
    public Bitmap getCropImage() {
        // Returns null until both a frame and a bitmap exist, and also when bitmap creation fails.
        if (mRectF == null || mBitmap == null)
            return null;

        Bitmap bitmap = null;
        RectF rectF = getImageRect2Screen();
        // m must be filled before getResultRect, which divides by its scale entries.
        getImageMatrix().getValues(m);//获取当前matrix的值
        rectF = getResultRect(rectF);
        Matrix matrix = new Matrix();
        switch (mCropType) {
            case NONE:
                // NONE keeps the region's shape and shrinks only an axis that exceeds its limit;
                // e.g. a 2000x1000 region with a 1000x1000 limit gets scale 0.5 by 1.
                matrix.postScale(rectF.width() > maxWidth ? (float) (maxWidth * 1.0 / rectF.width()) : 1, rectF.height() > maxHieght ? (float) (maxHieght * 1.0 / rectF.height()) : 1);
                break;
            case FIXEDSIZE:
                // FIXEDSIZE derives the region's width from its height at initWidth:initHieght and
                // targets an output of exactly initWidth x initHieght.
                rectF.right = rectF.left + rectF.height() * initWidth / initHieght;//调整区域值
                PointF fixedscale = new PointF(initWidth, initHieght);
                // A target over either limit is fitted inside maxWidth x maxHieght at the same
                // aspect; e.g. 1200x600 into 1000x1000: 2 is not below 1, so the width is capped
                // and the target becomes 1000x500.
                if (maxWidth < initWidth || maxHieght < initHieght) {
                    fixedscale.x = (initWidth * 1.0 / initHieght < maxWidth * 1.0 / maxHieght ? maxHieght * initWidth / initHieght : maxWidth);
                    fixedscale.y = (initWidth * 1.0 / initHieght < maxWidth * 1.0 / maxHieght ? maxHieght : maxWidth * initHieght / initWidth);
                }
                // Target size divided by region size, so the cut bitmap comes out at the target
                // size, subject to the rounding and clamping below.
                matrix.postScale(fixedscale.x / rectF.width(), fixedscale.y / rectF.height());
                break;
            case FIXEDRATIO:
                // FIXEDRATIO keeps the region's own size at the fixed aspect and only scales down,
                // by the same fit rule, when it exceeds the limits.
                rectF.right = rectF.left + rectF.height() * initWidth / initHieght;
                PointF ratioScale = new PointF(rectF.width(), rectF.height());
                if (maxWidth < rectF.width() || maxHieght < rectF.height()) {
                    ratioScale.x = (initWidth * 1.0 / initHieght < maxWidth * 1.0 / maxHieght ? maxHieght * initWidth / initHieght : maxWidth);
                    ratioScale.y = (initWidth * 1.0 / initHieght < maxWidth * 1.0 / maxHieght ? maxHieght : maxWidth * initHieght / initWidth);
                }
                matrix.postScale(ratioScale.x / rectF.width(), ratioScale.y / rectF.height());
                break;
        }

        try {
            // Offsets up to 5 pixels, and any negative offset, snap to the bitmap edge to absorb
            // small mapping drift.
            if (rectF.left <= 5f)
                rectF.left = 0;
            if (rectF.top <= 5f)
                rectF.top = 0;
            //防止裁剪区域超出bitmap边界
            int resultWidth = Math.round(rectF.left) + Math.round(rectF.width()) > mBitmap.getWidth() ? (mBitmap.getWidth() - Math.round(rectF.left)) : Math.round(rectF.width());
            int resultHeight = Math.round(rectF.top) + Math.round(rectF.height()) > mBitmap.getHeight() ? (mBitmap.getHeight() - Math.round(rectF.top)) : Math.round(rectF.height());
            // Bad bounds make createBitmap throw, and the catch turns that into a logged null
            // result.
            bitmap = Bitmap.createBitmap(mBitmap, Math.round(rectF.left),
                    Math.round(rectF.top), resultWidth,
                    resultHeight, matrix, true);
        } catch (Exception e) {
            LogUtil.e(sTAG, e.toString());
            return null;
        }
        return bitmap;
    }


    /**
     * Subtracts the image's screen origin and divides by the matrix scale; e.g. frame left 300,
     * image left 100 and scale 2 give bitmap left 100, and a 400-wide frame becomes 200 pixels.
     * Only the scale entries are used, so rotation and skew are not handled.
     */
    private RectF getResultRect(RectF imageScrrenRect) {
        RectF rectF = new RectF();
        rectF.left = (mRectF.left - imageScrrenRect.left) / m[Matrix.MSCALE_X];
        rectF.right = rectF.left + mRectF.width() / m[Matrix.MSCALE_X];
        rectF.top = (mRectF.top - imageScrrenRect.top) / m[Matrix.MSCALE_Y];
        rectF.bottom = rectF.top + mRectF.height() / m[Matrix.MSCALE_Y];
        return rectF;
    }

    /**
     * Retries frame creation after measuring; initCropRect still returns early until getWidth and
     * getHeight are positive.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRectF == null)
            initCropRect();
    }

    /**
     * Another chance to build the frame once the view has a size.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mRectF == null)
            initCropRect();
    }

    private class PrivateOnTouchListener implements OnTouchListener {

        /**
         * Previous pointer position, so each move is applied as a delta.
         */
        private PointF last = new PointF();
        private boolean multiTouch = false;

        static {
            ReportUtil.by(980201540);
            ReportUtil.by(-468432129);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Both detectors see every event first, so they can change state before the switch
            // below reads it.
            mScaleDetector.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);

            PointF currentPointF = new PointF(event.getX(), event.getY());
            // Hit-tests the pointer against the frame edges for every event; on DOWN a hit starts
            // edge resizing instead of panning.
            CHANGE_EDGE changeEdge = isChangeEdge(currentPointF);
            // Only these single-pointer states are handled here; any other state is left to the
            // detectors.
            if (state == State.NONE || state == State.DRAG || state == State.FLING || state == State.CHANGE_EDGE) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        last.set(currentPointF);
                        // A new touch stops any running fling so the image does not keep moving
                        // under the finger.
                        if (fling != null)
                            fling.cancelFling();
                        setState((changeEdge != CHANGE_EDGE.NONE) ? State.CHANGE_EDGE : State.DRAG);
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        multiTouch = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (state == State.DRAG) {//图片拖动
                            // Pans by the movement since the last event, with each axis clamped by
                            // getFixDragTrans against the view and image size.
                            float deltaX = currentPointF.x - last.x;
                            float deltaY = currentPointF.y - last.y;
                            //如果出边界，修正偏移量为0
                            float fixTransX = getFixDragTrans(deltaX, viewWidth, getImageWidth());
                            float fixTransY = getFixDragTrans(deltaY, viewHeight, getImageHeight());
                            customeFixTrans(fixTransX, fixTransY);
                        } else if (state == State.CHANGE_EDGE) {
                            onEdgeChange(currentPointF.x - last.x, currentPointF.y - last.y, changeEdge);
                        }
                        // Updated on every move so the deltas never add up twice.
                        last.set(currentPointF.x, currentPointF.y);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting any pointer ends the gesture and redraws, which hides the grid.
                        setState(State.NONE);
                        invalidate();
                        break;
                }
            }

            // Off an edge, the matrix is pushed to the image; on an edge, only the frame's area is
            // redrawn, and a frame outside the image makes the image zoom back with animation.
            if (changeEdge == null || changeEdge == CHANGE_EDGE.NONE) {
                setImageMatrix(matrix);
            } else {
                invalidate((int) mRectF.left, (int) mRectF.top, (int) mRectF.right, (int) mRectF.bottom);
                if (!getImageRect2Screen().contains(mRectF)) {//裁剪框超出图片边界自动回弹
                    autoAdjustZoomWithAnim(true);
                }
            }

            // The caller's listener and move callback still run after the internal handling, and
            // returning true keeps this view consuming the gesture.
            if (userTouchListener != null) {
                userTouchListener.onTouch(v, event);
            }

            if (touchImageViewListener != null) {
                touchImageViewListener.onMove();
            }

            return true;
        }
    }

}
