package com.alibaba.intl.android.kpswitch.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.intl.android.kpswitch.widget.KPSwitchPanelFrameLayout;

/**
 * Shows and hides the soft keyboard, and watches it for a keyboard panel: the keyboard counts as
 * shown while the visible part of the window is markedly shorter than the window, and its height
 * becomes the panel's height.
 */
public class KeyboardUtil {

    private static boolean sFixMinPanelHeight;
    private static int sLastKeyboardHeight;

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * With the fix on, a keyboard panel is never shorter than a third of the screen, so a panel
     * opened before the keyboard ever showed has room.
     */
    public static void fixMinKeyboardPanelHeight(boolean fix) {
        sFixMinPanelHeight = fix;
    }

    static int getPanelHeight(Context context) {
        int height = sLastKeyboardHeight;
        if (sFixMinPanelHeight) {
            int min = context.getResources().getDisplayMetrics().heightPixels / 3;
            height = Math.max(height, min);
        }
        return height;
    }

    /**
     * Starts watching the keyboard of the activity for the panel; the returned listener is the
     * one added to the content view's tree observer, for the caller to remove.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(final Activity activity, final KPSwitchPanelFrameLayout panel) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect mFrame = new Rect();

            @Override
            public void onGlobalLayout() {
                View root = content.getRootView();
                root.getWindowVisibleDisplayFrame(mFrame);
                int hidden = root.getHeight() - mFrame.bottom;
                boolean showing = hidden > root.getHeight() / 5;
                if (showing) {
                    sLastKeyboardHeight = hidden;
                    if (panel != null) {
                        panel.refreshHeight(getPanelHeight(activity));
                    }
                }
                if (panel != null) {
                    panel.onKeyboardShowing(showing);
                }
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        if (panel != null && sFixMinPanelHeight) {
            panel.refreshHeight(getPanelHeight(activity));
        }
        return listener;
    }
}
