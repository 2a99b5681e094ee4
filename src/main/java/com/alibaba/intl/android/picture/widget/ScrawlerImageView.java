/*
 * Lets the user draw freehand strokes over a zoomable gallery image. In browse mode, touches go to
 * the parent's gesture handling. In edit mode, each down-move-up sequence builds a live Path in
 * raw view coordinates and records every point together with the zoom, image offset and scale at
 * that moment. On up, the stroke is stored as a DrawPath. onDraw then rebuilds every stored stroke
 * in image space from its points, so finished strokes follow later pans and zooms.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alibaba.intl.android.picture.model.Point;
import com.alibaba.intl.android.picture.widget.gesture.GestureImageViewListener;
import com.alibaba.intl.android.picture.widget.gesture.GestureImageViewTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦图片框架 支持功能
 */

public class ScrawlerImageView extends LoadableGalleryImageView {
    /**
     * Points of the stroke in progress; replaced with a new list on each ACTION_DOWN.
     */
    private List<Point> mPathPoint = new ArrayList<Point>();
    static public final int ACTION_MODE_BROWSE = 0;
    static public final int ACTION_MODE_EDIT = 1;

    private Path mPath;
    private Paint mPaint;
    private List<DrawPath> mPathSet;

    /**
     * Starts as 0, which is browse mode.
     */
    private int mActionMode;
    /**
     * Last accepted touch position; it is the control point for the next curve segment.
     */
    private float mX, mY;

    /**
     * Set by the gesture listener's onScale and copied into every recorded point.
     */
    private float mZoomScale = 1f;
    /**
     * Static, so setPaintColor on any instance changes the colour of later strokes in all
     * instances.
     */
    public static int sColor = Color.parseColor("#fe0000"); // 画笔的默认颜色
    public static int sSrokeWidth = 5; //画笔的默认宽度

    private DrawPath mDrawPath;

    public ScrawlerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrawlerImageView(Context context) {
        super(context);
        init();
    }

    /**
     * 通过坐标反算对应在一屏下的展现
     */
    private Point getComputeScalePoint(Point point) {
        // Maps a touch back to unscaled image space; for example, x 300 with image x 100, zoom 2
        // and adjust 1 gives (300 - 100) / 2 = 100.
        float scale = point.getScaleZoom() * point.getScaleAdjust();
        Point p = new Point();
        float x = (point.getX() - point.getImageX()) / scale;
        float y = (point.getY() - point.getImageY()) / scale;
        p.setX(x);
        p.setY(y);
        return p;
    }

    private Point getTouchScreenPoint(float x, float y) {
        Point point = new Point();
        point.setX(x);
        point.setY(y);
        point.setScaleZoom(mZoomScale);
        point.setImageX(getImageX());
        point.setImageY(getImageY());
        point.setScaleAdjust(getScale());
        // Named from the current time in milliseconds, so points recorded in the same millisecond
        // share a name.
        point.setName("p_" + System.currentTimeMillis());
        return point;
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(sSrokeWidth);
        mPaint.setColor(sColor);
    }

    private void onComputeScaleDrawAction(Canvas canvas) {
        canvas.save();
        // Applies the current offset, rotation and scale, the inverse of getComputeScalePoint, so
        // a stored point lands where that image spot now appears.
        final float scale = mZoomScale * getScale();
        canvas.translate(getImageX(), getImageY());
        if (getRotation() != 0) {
            canvas.rotate(getRotation());
        }
        if (scale != 1f)
            canvas.scale(scale, scale);
        for (int i = 0; i < mPathSet.size(); i++) {
            List<Point> points = mPathSet.get(i).points;
            // Each stroke is rebuilt from its points on every frame; the stored DrawPath.path is
            // not read here.
            Path path = new Path();
            float pX = 0, pY = 0;
            for (int j = 0; j < points.size(); j++) {
                Point p = getComputeScalePoint(points.get(j));
                if (j == 0) {
                    pX = p.getX();
                    pY = p.getY();
                    path.moveTo(pX, pY);
                } else {
                    // Same smoothing as onTouchMoveAction: the previous point is the control point
                    // and the curve ends at the midpoint, so a redrawn stroke matches the live
                    // one.
                    path.quadTo(pX, pY, (pX + p.getX()) / 2, (pY + p.getY()) / 2);
                    pX = p.getX();
                    pY = p.getY();
                    if (j == points.size() - 1) {
                        path.lineTo(p.getX(), p.getY());
                    }
                }
            }
            // Each stroke keeps the Paint it was drawn with, because every ACTION_DOWN creates a
            // new Paint.
            canvas.drawPath(path, mPathSet.get(i).paint);
        }
        canvas.restore();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draw order is image, then stored strokes, then the in-progress stroke, which is drawn
        // untransformed in view coordinates.
        super.onDraw(canvas);
        onComputeScaleDrawAction(canvas);
        // Null between strokes, after onTouchUpAction hands the path over.
        if (mPath != null) {
            canvas.drawPath(mPath, mPaint);
        }
    }

    private void onTouchDownAction(float x, float y) {
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
        mPathPoint = new ArrayList<>();
        Point point = getTouchScreenPoint(mX, mY);
        mPathPoint.add(point);
    }

    private void onTouchMoveAction(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(mY - y);
        // Moves of under 4 px on both axes are ignored; for example, 3 px right and 2 px down adds
        // no point.
        if (dx >= 4 || dy >= 4) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
            Point point = getTouchScreenPoint(mX, mY);
            mPathPoint.add(point);
        }
    }

    private void onTouchUpAction() {
        // Ends the curve at the last accepted position, and records that position once more as the
        // final point.
        mPath.lineTo(mX, mY);
        mDrawPath.path = mPath;
        mDrawPath.paint = mPaint;
        mDrawPath.scale = mZoomScale;
        mPathPoint.add(getTouchScreenPoint(mX, mY));
        mDrawPath.points = mPathPoint;
        mPathSet.add(mDrawPath);
        // Cleared so onDraw stops drawing this stroke in raw coordinates; the next ACTION_DOWN
        // creates a new Path.
        mPath = null;
    }

    @Override
    public void init() {
        super.init();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(sSrokeWidth);
        mPaint.setColor(sColor);

        mPathSet = new ArrayList<DrawPath>();
        // Only onScale is used, to track the zoom stored with each point.
        this.setGestureImageViewListener(new GestureImageViewListener() {
            @Override
            public void onTouch(float x, float y) {
            }

            @Override
            public void onScale(float scale) {
                mZoomScale = scale;
            }

            @Override
            public void onPosition(float x, float y) {
            }
        });
    }

    private boolean onTouchEvent_EditModeAction(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A fresh Paint from the static colour and width for each stroke.
                initPaint();
                if (mPath == null)
                    mPath = new Path();
                // Filled in and stored by onTouchUpAction.
                mDrawPath = new DrawPath();
                onTouchDownAction(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMoveAction(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUpAction();
                invalidate();
                break;
        }
        // Every edit-mode event is consumed, so the image cannot be panned or zoomed while
        // drawing.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mActionMode == ACTION_MODE_BROWSE)
            return super.onTouchEvent(event);
        return onTouchEvent_EditModeAction(event);
    }

    public void setActionMode(int actionMode) {
        mActionMode = actionMode;
        if (gestureImageViewTouchListener != null) {
            // The gesture listener is disabled in any mode other than browse.
            gestureImageViewTouchListener.setDisabled(!(ACTION_MODE_BROWSE == actionMode));
        }
    }

    public void setPaintColor(int color) {
        sColor = color;
        initPaint();
    }

    public Paint getPaint() {
        return mPaint;
    }

    public void setPaint(Paint paint) {
        // Replaced by initPaint on the next ACTION_DOWN in edit mode.
        mPaint = paint;
    }

    /**
     * One finished stroke; scale is recorded, but redrawing uses the scale stored in each point.
     */
    public class DrawPath {
        public Path path;
        public Paint paint;
        public float scale = 1f;
        public List<Point> points;
    }
}
