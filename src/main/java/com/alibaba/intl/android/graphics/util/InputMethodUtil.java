/*
 * Static helpers that ask the system input method manager to show or hide the soft keyboard for an
 * activity's focused view. Each one returns without doing anything when the activity or the
 * manager is null.
 */
package com.alibaba.intl.android.graphics.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for the focused view of an activity.
 */
public class InputMethodUtil {

    public static void showInputMethod(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // With a focused view, the keyboard is shown for that view. With none, toggleSoftInput
        // flips the keyboard's state, so it hides a keyboard that is already up.
        if (view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * Hides the keyboard when the context is an activity; other contexts have no focused view.
     */
    public static void hideInputMethod(Context context) {
        if (context instanceof Activity) {
            hideInputMethod((Activity) context);
        }
    }

    public static void hideInputMethod(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view's window token is used; it still names the
            // activity's window for hiding.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
