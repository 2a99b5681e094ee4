/*
 * Shows DialogFragments on a FragmentActivity, tagging each with its class's simple name so an
 * earlier dialog of the same class is removed before the new one is shown. The bottom-dialog
 * variant hides the keyboard first. setFragmentHide toggles a child fragment's view directly.
 */
package com.alibaba.hermes.im.util;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class FragmentUtils {

    /**
     * Hides the keyboard before checking the context, so it is hidden even when showing then
     * fails.
     */
    public static void showBottomDialogFragment(Context context, DialogFragment dialogFragment) throws Exception {
        UiUtils.hideKeyboardIfNeed(context);
        showDialogFragment(context, dialogFragment);
    }

    public static void showDialogFragment(Context context, DialogFragment dialogFragment) throws Exception {
        showDialogFragment(context, dialogFragment, false);
    }

    /**
     * Throws if the context is not a FragmentActivity or the dialog is null. Because the tag is
     * the simple class name, two dialogs of the same class cannot be shown at once: the second
     * replaces the first. commitAllowingStateLoss keeps the removal from throwing after the
     * activity has saved its state.
     */
    public static void showDialogFragment(Context context, DialogFragment dialogFragment, boolean hideKeyboard) throws Exception {
        if (context instanceof FragmentActivity) {
            if (null == dialogFragment) {
                throw new Exception("fragment cannot be null");
            }
            if (hideKeyboard) {
                UiUtils.hideKeyboardIfNeed(context);
            }
            String fragmentTag = dialogFragment.getClass().getSimpleName();
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag(fragmentTag);
            if ( null != fragment ) {
                // 已经存在先移除后显示
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            dialogFragment.show(fm, fragmentTag);
        } else {
            throw new Exception("Context must be an FragmentActivity");
        }
    }

    /**
     * Shows or hides the view of a child fragment that does not follow its parent's hidden state
     * by itself.
     */
    public static void setFragmentHide(Fragment fragment, boolean hidden) {
        // Does nothing when the fragment or its view is null. GONE also frees the view's layout
        // space.
        if (fragment == null || fragment.getView() == null) {
            return;
        }
        fragment.getView().setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
