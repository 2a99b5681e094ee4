/*
 * A FrameLayout that catches any Throwable thrown while a child draws and logs it, so the failure
 * does not propagate further. The layout is itself a ViewRuntimeExceptionWatcher and forwards each
 * caught Throwable to the watcher set through setViewRuntimeExceptionWatcher. That watcher's
 * answer becomes drawChild's return value.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.alibaba.icbu.alisupplier.utils.LogUtil;

public class NoThrowableFrameLayout extends FrameLayout implements ViewRuntimeExceptionWatcher {

    /**
     * Optional receiver of caught draw failures; null until set.
     */
    private ViewRuntimeExceptionWatcher viewRuntimeExceptionWatcher;

    public NoThrowableFrameLayout(@NonNull Context context) {
        super(context);
    }

    public NoThrowableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoThrowableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NoThrowableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Throwable also catches Errors; the child's drawing for this frame stops where it failed.
        try {
            return super.drawChild(canvas, child, drawingTime);
        }catch (Throwable t) {
            LogUtil.e("NoThrowableFrameLayout", "drawChild() encountered exception!", t);

            return onExceptionOccurred(t);
        }
    }

    @Override
    public boolean onExceptionOccurred(Throwable t) {
        // With no watcher set, the answer is false.
        return viewRuntimeExceptionWatcher != null ? viewRuntimeExceptionWatcher.onExceptionOccurred(t) : false;
    }

    public ViewRuntimeExceptionWatcher getViewRuntimeExceptionWatcher() {
        return viewRuntimeExceptionWatcher;
    }

    public void setViewRuntimeExceptionWatcher(ViewRuntimeExceptionWatcher viewRuntimeExceptionWatcher) {
        this.viewRuntimeExceptionWatcher = viewRuntimeExceptionWatcher;
    }
}
