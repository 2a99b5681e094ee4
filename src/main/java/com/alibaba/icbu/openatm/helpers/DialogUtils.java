/*
 * Helpers for the IM screens that show toasts, progress and alert dialogs, and convert dp to
 * pixels or read the screen size. Both showing helpers skip show() when the context is a finishing
 * activity, but still return the dialog. Callers can then pass any returned dialog, shown or not,
 * to dismiss(), which only acts on a dialog that is showing. The showProgress overloads and
 * dismissProgressDialog only forward to showProgressDialog and dismiss.
 */
package com.alibaba.icbu.openatm.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.Toast;

/**
 * Toasts, progress and alert dialogs, and screen sizes for the IM screens of this package.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static void showToast(Context context, int resId) {
        // A null context shows nothing and raises no error, so callers in callbacks that may
        // outlive their screen need no check of their own.
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a progress dialog that the back key cancels, calling cancelListener when given.
     */
    public static ProgressDialog showProgressDialog(Context context, String title, String message,
                                                    DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(cancelListener);
        // Any context that is not an Activity, such as the application context, always shows. An
        // activity that is finishing gets the dialog back unshown.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static ProgressDialog showProgress(Context context, String title, String message) {
        // With a null listener the back key still cancels the dialog; only the extra callback is
        // missing.
        return showProgressDialog(context, title, message, null);
    }

    public static ProgressDialog showProgress(Context context, String title, String message,
                                              DialogInterface.OnCancelListener cancelListener) {
        return showProgressDialog(context, title, message, cancelListener);
    }

    public static void dismiss(Dialog dialog) {
        // This check makes it a no-op for null or for dialogs never shown, such as the one
        // returned unshown when the activity was finishing.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its window is already gone
            }
        }
    }

    public static void dismissProgressDialog(Dialog dialog) {
        dismiss(dialog);
    }

    /**
     * Shows an alert with one button.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message, String buttonText,
                                              DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, listener)
                .create();
        // This follows the same rule as showProgressDialog: a finishing activity gets an unshown
        // dialog.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Builds (without showing) a dialog with up to three buttons; a button whose text is null is
     * left out.
     */
    public static AlertDialog createDialog(Context context, String title, String message,
                                           String negativeText, DialogInterface.OnClickListener negativeListener,
                                           String neutralText, DialogInterface.OnClickListener neutralListener,
                                           String positiveText, DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        // Each button is added only when its text is given, so passing null for all three builds a
        // dialog with no buttons.
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, neutralListener);
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        return builder.create();
    }

    public static int dpToPx(int dp, Resources resources) {
        // applyDimension multiplies dp by the display density, and the cast truncates rather than
        // rounds. For example, 10 dp at density 2.0 gives 20, and 1 dp at density 1.5 gives 1.5,
        // which becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
