/*
 * A FrameLayout that can send touches past children tagged "hybrid". While the gesture flag is
 * off, each touch event is first offered to the untagged children in index order. Normal
 * FrameLayout dispatch runs only if none of them consumes it. changeOpenGesture(true) restores
 * plain dispatch for every later event.
 */
package com.alibaba.icbu.alisupplier.alivepush.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class HybridGestureFrameLayout extends FrameLayout {

    private boolean openGesture = false;

    public HybridGestureFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public HybridGestureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HybridGestureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HybridGestureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void changeOpenGesture(boolean openGesture) {
        this.openGesture = openGesture;
    }

    /**
     * The list is rebuilt on every event, so children that are added, removed or retagged take
     * effect at once. A child whose tag is a String equal to "hybrid" is skipped; any other tag,
     * or null, keeps it.
     */
    private List<View> getNoHybridContainerViewList() {
        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < this.getChildCount(); i++) {
            Object obj = this.getChildAt(i).getTag();
            if (obj instanceof String && TextUtils.equals("hybrid", (String)obj)) {
                continue;
            }
            viewList.add(this.getChildAt(i));
        }
        return viewList;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (openGesture) { return super.dispatchTouchEvent(ev); }

        boolean dealTouchEvent = false;
        for (View subView : getNoHybridContainerViewList()) {
            // Once a child returns true, the remaining children are not offered the event. For
            // example, with three untagged children where the second consumes it, the third never
            // sees it.
            if (!dealTouchEvent) {
                dealTouchEvent = subView.dispatchTouchEvent(ev);
            }
        }

        // FrameLayout's own dispatch, which may reach hybrid-tagged children, runs only when no
        // untagged child consumed the event.
        return dealTouchEvent || super.dispatchTouchEvent(ev);
    }
}
