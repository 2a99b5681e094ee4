/*
 * Wraps PopupWindow so that exceptions from dismissing, showing and updating do not crash the
 * caller. The constructors pass their arguments straight to PopupWindow. Every overridden dismiss,
 * showAsDropDown, showAtLocation and update call runs inside a try/catch. A caught exception is
 * reported through ImUtils.monitorUT under an event ID for that kind of operation. It is then
 * rethrown wrapped in a RuntimeException only when ImDebug.debug() is true; otherwise it is
 * swallowed and the call returns normally.
 */
package com.alibaba.hermes.im.ui;

import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;

public class SafePopupWindow extends PopupWindow {

    private static final String TAG = "SafePopupWindow";

    public SafePopupWindow() {
        super();
    }

    public SafePopupWindow(@NonNull Context context) {
        super(context);
    }

    public SafePopupWindow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SafePopupWindow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SafePopupWindow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SafePopupWindow(View contentView) {
        super(contentView);
    }

    public SafePopupWindow(int width, int height) {
        super(width, height);
    }

    public SafePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public SafePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * The report carries the exception message and the runtime class's simple name, so a failure
     * in a subclass such as DownArrowTextPopWindow is logged under that subclass's name.
     * Rethrowing only in debug makes these failures visible during development while keeping them
     * silent otherwise.
     */
    private void handleException(String eventID, Exception e) {
        ImUtils.monitorUT(eventID, new TrackMap("error", e.getMessage()).addMap("className", this.getClass().getSimpleName()));
        if (ImDebug.debug()) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Outside debug, a failed dismiss returns as if it worked. Callers that need to know whether
     * the window closed should check isShowing().
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch ( Exception e) {
            handleException("SafePopupWindowDismissError", e);
        }
    }

    /**
     * All three showAsDropDown overloads report under the same event ID, so reports do not say
     * which overload failed.
     */
    @Override
    public void showAsDropDown(View anchor) {
        try {
            super.showAsDropDown(anchor);
        } catch ( Exception e) {
            handleException("SafePopupWindowShowAsDropDownError", e);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        try {
            super.showAsDropDown(anchor, xoff, yoff);
        } catch ( Exception e) {
            handleException("SafePopupWindowShowAsDropDownError", e);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        try {
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        } catch ( Exception e) {
            handleException("SafePopupWindowShowAsDropDownError", e);
        }
    }

    /**
     * DownArrowTextPopWindow.show() places its bubble through this override, so positioning
     * failures there are caught here.
     */
    @Override
    public void showAtLocation(@NonNull View parent, int gravity, int x, int y) {
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            handleException("SafePopupWindowShowAtLocationError", e);
        }
    }

    /**
     * Every update overload shares one event ID. A failed update leaves the window at whatever
     * position and size it had before.
     */
    @Override
    public void update() {
        try {
            super.update();
        } catch ( Exception e) {
            handleException("SafePopupWindowUpdateError", e);
        }
    }

    @Override
    public void update(int width, int height) {
        try {
            super.update(width, height);
        } catch ( Exception e) {
            handleException("SafePopupWindowUpdateError", e);
        }
    }

    @Override
    public void update(int x, int y, int width, int height) {
        try {
            super.update(x, y, width, height);
        } catch ( Exception e) {
            handleException("SafePopupWindowUpdateError", e);
        }
    }

    @Override
    public void update(int x, int y, int width, int height, boolean force) {
        try {
            super.update(x, y, width, height, force);
        } catch (Exception e) {
            handleException("SafePopupWindowUpdateError", e);
        }
    }

    @Override
    public void update(@NonNull View anchor, int width, int height) {
        try {
            super.update(anchor, width, height);
        } catch (Exception e) {
            handleException("SafePopupWindowUpdateError", e);
        }
    }

    @Override
    public void update(@NonNull View anchor, int xoff, int yoff, int width, int height) {
        try {
            super.update(anchor, xoff, yoff, width, height);
        } catch (Exception e) {
            handleException("SafePopupWindowUpdateError", e);
        }

    }
}
