/*
 * Shows one movable layer: the bitmap drawn at mImageScale and centred on mCenterPoint, plus a
 * white frame and two control circles while editable. Both onDraw and onTouchEvent first rebuild
 * content from the bitmap, scale and centre, so the setters only need to invalidate. A touch down
 * near the top-left corner calls the delete listener, and near the bottom-right corner the edit
 * listener. A touch down inside content starts a gesture whose moves shift the centre while
 * editable, and a gesture with no such move ends in performClick.
 */
package com.taobao.taopai.business.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A text or sticker layer of the editor: draws a bitmap around a centre point at a scale. While
 * editable it shows a frame with a delete control at the top left and an edit control at the
 * bottom right, and it can be dragged.
 */
public class TPNewSingleTouchView extends View {

    /**
     * Size of a control in dp. It is scaled by density into controlSize, which is also the hit
     * tolerance used by near.
     */
    private static final int CONTROL_DP = 24;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int controlSize;
    private final RectF content = new RectF();
    private PointF mCenterPoint = new PointF();
    private boolean mEditable;
    private Bitmap mImageBitmap;
    private float mImageScale = 1f;
    private OnDeleteListener mOnDeleteListener;
    private OnDragListener mOnDragListener;
    private OnEditListener mOnEditListener;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public TPNewSingleTouchView(Context context) {
        super(context);
        // At density 3, 24 dp rounds to 72 px, and the control circles are drawn with radius 36.
        controlSize = Math.round(CONTROL_DP * context.getResources().getDisplayMetrics().density);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setEditable(boolean editable) {
        this.mEditable = editable;
        invalidate();
    }

    public boolean isEditable() {
        return mEditable;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.mImageBitmap = bitmap;
        invalidate();
    }

    public void setCenterPoint(PointF centerPoint) {
        // Stores a copy, so a drag, which offsets mCenterPoint in place, never moves the caller's
        // point.
        this.mCenterPoint = new PointF(centerPoint.x, centerPoint.y);
        invalidate();
    }

    /**
     * Returns the live point rather than a copy, so a caller that changes it moves the layer on
     * the next draw.
     */
    public PointF getCenterPoint() {
        return mCenterPoint;
    }

    public void setImageScale(float scale) {
        this.mImageScale = scale;
        invalidate();
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.mOnDeleteListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        this.mOnDragListener = listener;
    }

    public void setOnEditListener(OnEditListener listener) {
        this.mOnEditListener = listener;
    }

    public int getControlWidth() {
        return controlSize;
    }

    public int getControlHeight() {
        return controlSize;
    }

    private void updateContent() {
        // Example: a 200 by 100 bitmap at scale 1.5 centred at (300, 400) spans 150 to 450 across
        // and 325 to 475 down. With no bitmap, content is an empty rectangle that contains no
        // point.
        float w = mImageBitmap == null ? 0 : mImageBitmap.getWidth() * mImageScale;
        float h = mImageBitmap == null ? 0 : mImageBitmap.getHeight() * mImageScale;
        content.set(mCenterPoint.x - w / 2, mCenterPoint.y - h / 2, mCenterPoint.x + w / 2, mCenterPoint.y + h / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateContent();
        if (mImageBitmap != null) {
            canvas.drawBitmap(mImageBitmap, null, content, bitmapPaint);
        }
        if (mEditable) {
            canvas.drawRect(content, framePaint);
            // Control circles sit on the frame's top-left and bottom-right corners, the same
            // points onTouchEvent tests for delete and edit.
            canvas.drawCircle(content.left, content.top, controlSize / 2f, framePaint);
            canvas.drawCircle(content.right, content.bottom, controlSize / 2f, framePaint);
        }
    }

    private boolean near(float x, float y, float px, float py) {
        // Tests a square, not the drawn circle. With controlSize 72, any point within 72 px of the
        // corner on both axes counts, which is twice the drawn radius each way.
        return Math.abs(x - px) <= controlSize && Math.abs(y - py) <= controlSize;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        updateContent();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete is tested before edit, so on a layer small enough that both corners are
                // in range, delete wins. Control hits return before the content test, so they also
                // work just outside the bitmap.
                if (mEditable && near(x, y, content.left, content.top)) {
                    if (mOnDeleteListener != null) {
                        mOnDeleteListener.onDelete();
                    }
                    return true;
                }
                if (mEditable && near(x, y, content.right, content.bottom)) {
                    if (mOnEditListener != null) {
                        mOnEditListener.onEdit();
                    }
                    return true;
                }
                // Returning false declines the gesture, so the rest of its events are not
                // delivered here.
                if (!content.contains(x, y)) {
                    return false;
                }
                lastX = x;
                lastY = y;
                // Cleared on each new gesture so that a click is judged on this gesture's moves
                // alone.
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mEditable) {
                    // lastX and lastY advance on every move, so each offset is only the step since
                    // the previous event.
                    mCenterPoint.offset(x - lastX, y - lastY);
                    dragging = true;
                    invalidate();
                    if (mOnDragListener != null) {
                        mOnDragListener.onDrage();
                    }
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // Only a gesture with no editable move counts as a click. When the layer is not
                // editable, every gesture that began inside content ends here in performClick.
                if (!dragging) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnDeleteListener {
        void onDelete();
    }

    public interface OnDragListener {
        void onDrage();
    }

    public interface OnEditListener {
        void onEdit();
    }
}
