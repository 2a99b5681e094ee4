/*
 * Guards the PopupWindow show and dismiss calls. canShowOver walks from the anchor's context to
 * its activity and refuses a null anchor or a finishing or destroyed activity. Runtime exceptions
 * thrown by the platform calls are logged under TAG instead of propagating.
 */
package com.alibaba.intl.android.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup window that survives the screen going away under it: it is not shown over a finishing
 * or destroyed activity, and showing or dismissing it after its window is gone is logged instead
 * of crashing the app.
 */
public class BasePopupWindow extends PopupWindow {

    private static final String TAG = "BasePopupWindow";

    public BasePopupWindow(Context context) {
        super(context);
    }

    public BasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BasePopupWindow(View contentView) {
        super(contentView);
    }

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public BasePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    private static boolean canShowOver(View anchor) {
        if (anchor == null) {
            return false;
        }
        Context context = anchor.getContext();
        // Unwraps ContextWrapper layers until an Activity is found; a context with no activity in
        // its chain, such as the application context, is allowed.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return !activity.isFinishing() && !activity.isDestroyed();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return true;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (!canShowOver(anchor)) {
            // The call becomes a no-op, with no log line.
            return;
        }
        try {
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        } catch (RuntimeException e) {
            Log.w(TAG, "showAsDropDown failed", e);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (!canShowOver(parent)) {
            return;
        }
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (RuntimeException e) {
            Log.w(TAG, "showAtLocation failed", e);
        }
    }

    @Override
    public void dismiss() {
        // dismiss is not gated by canShowOver, so it is always attempted and only its exceptions
        // are logged.
        try {
            super.dismiss();
        } catch (RuntimeException e) {
            Log.w(TAG, "dismiss failed", e);
        }
    }
}
