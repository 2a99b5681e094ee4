/*
 * Holds a decoration's content and carries an edit-mode flag. While the flag is set, dispatchDraw
 * outlines the whole view with a white border over its children, and setEditMode invalidates the
 * view so the border appears or disappears at once.
 */
package com.taobao.ugcvision.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NEditableElement extends FrameLayout {

    /**
     * Read by the parent layout to find the selected element and to place the edit buttons.
     */
    private boolean mEditMode = false;

    public NEditableElement(@NonNull Context context) {
        super(context);
    }

    public NEditableElement(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NEditableElement(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean editMode() {
        return mEditMode;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //有效区域的判定由上层类控制。本类中所有的view都是可以交互的。
        return true;
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // The given layout params are passed through.
        super.addView(child, params);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The border is drawn after the children so it sits on top; the 10-pixel stroke is
        // centered on the edges of the full view rectangle.
        super.dispatchDraw(canvas);
        if(editMode())
        {
            int w = getWidth();
            int h = getHeight();

            Paint paint = new Paint();
            paint.setColor(0xffffffff);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10);
            paint.setAntiAlias(true);

            Rect rect = new Rect(0, 0, w,h );
            canvas.drawRect(rect, paint);
        }
    }

    public void setEditMode(boolean editMode) {
        this.mEditMode = editMode;
        invalidate();
    }
}
