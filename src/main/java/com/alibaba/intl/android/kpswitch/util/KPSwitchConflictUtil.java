/*
 * Keeps a KPSwitchPanelFrameLayout and the soft keyboard from showing together. attach wires
 * listeners so a touch on the input or a tap on the switch view swaps one for the other. showPanel
 * and hidePanelAndKeyboard do the swap through KeyboardUtil. Before the panel is shown, its height
 * is refreshed from the last keyboard height KeyboardUtil measured, so it fills the space the
 * keyboard took.
 */
package com.alibaba.intl.android.kpswitch.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.intl.android.kpswitch.widget.KPSwitchPanelFrameLayout;

/**
 * Keeps a keyboard panel and the soft keyboard from showing at once.
 */
public class KPSwitchConflictUtil {

    /**
     * A touch on the input brings the keyboard back in place of the panel; a tap on the switch
     * view (if any) toggles between panel and keyboard.
     */
    public static void attach(final KPSwitchPanelFrameLayout panel, final View switchView, final View focusView) {
        if (panel == null) {
            return;
        }
        if (focusView != null) {
            // This replaces any touch listener already on focusView; returning false lets the view
            // still handle the touch itself.
            focusView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Acts only when the touch ends and only while the panel is up, so touches
                    // while the keyboard is showing change nothing.
                    if (event.getAction() == MotionEvent.ACTION_UP && panel.isVisible()) {
                        panel.setVisibility(View.GONE);
                        KeyboardUtil.showKeyboard(focusView);
                    }
                    return false;
                }
            });
        }
        if (switchView != null) {
            // This replaces any click listener already on switchView.
            switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (panel.isVisible()) {
                        panel.setVisibility(View.GONE);
                        // Without a focusView the panel just hides and no keyboard is brought up.
                        if (focusView != null) {
                            KeyboardUtil.showKeyboard(focusView);
                        }
                    } else {
                        showPanel(panel);
                    }
                }
            });
        }
    }

    /**
     * A view's context may be a wrapper, so this walks the wrapper chain to the Activity; it
     * returns null when none is found, or when nothing in it has focus.
     */
    private static View currentFocus(View panel) {
        Context context = panel.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).getCurrentFocus();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Hides the keyboard and shows the panel in its place.
     */
    public static void showPanel(KPSwitchPanelFrameLayout panel) {
        if (panel == null) {
            return;
        }
        // The height is set before the panel becomes visible, so it is measured at the keyboard's
        // height when it appears.
        panel.refreshHeight(KeyboardUtil.getPanelHeight(panel.getContext()));
        panel.setVisibility(View.VISIBLE);
        // Hiding the keyboard needs a focused view's window token; with no focus the keyboard is
        // left alone.
        View focus = currentFocus(panel);
        if (focus != null) {
            KeyboardUtil.hideKeyboard(focus);
        }
    }

    /**
     * Closes both the panel and the keyboard; a null panel is ignored.
     */
    public static void hidePanelAndKeyboard(KPSwitchPanelFrameLayout panel) {
        if (panel == null) {
            return;
        }
        panel.setVisibility(View.GONE);
        View focus = currentFocus(panel);
        if (focus != null) {
            KeyboardUtil.hideKeyboard(focus);
        }
    }
}
