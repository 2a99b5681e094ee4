/*
 * Builds an alert from views made in code and shows it over an activity: an optional close mark, a
 * title and a text, then one button. A single shared instance keeps the dialog shown in mDialog,
 * and each showDialog closes that one first, so at most one such alert is shown through this
 * class. The dialog closes through the close mark, through the button when no button listener is
 * given, or through cancelDialog.
 */
package android.alibaba.ocr.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The one alert of the OCR pages: a title, a text, one button and, if asked for, a close
 * action. Showing a new alert closes the one shown before.
 */
public class CommonAlertDialog {

    /**
     * newInstance always hands out this same object, so all callers share mDialog.
     */
    private static final CommonAlertDialog INSTANCE = new CommonAlertDialog();

    private Dialog mDialog;

    public static CommonAlertDialog newInstance() {
        return INSTANCE;
    }

    /**
     * Shows the alert over the activity. With showClose, a "×" at the top closes it through
     * onClose; otherwise only the button does.
     */
    public void showDialog(Activity activity, String title, String content, String buttonText, boolean showClose,
                           final View.OnClickListener onButton, final View.OnClickListener onClose) {
        // The old alert is closed even when no new one can be shown.
        cancelDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        // Example: at density 2 the padding is 40 px, and half of it, 20 px, separates the rows.
        int padding = (int) (20 * density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding / 2, padding, padding);

        if (showClose) {
            TextView close = new TextView(activity);
            close.setText("\u00D7");
            close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            close.setGravity(Gravity.END);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the button, the close mark always closes the alert, and does so
                    // before onClose runs.
                    cancelDialog();
                    if (onClose != null) {
                        onClose.onClick(v);
                    }
                }
            });
            root.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
        }

        if (!TextUtils.isEmpty(content)) {
            TextView contentView = new TextView(activity);
            contentView.setText(content);
            contentView.setGravity(Gravity.CENTER);
            contentView.setPadding(0, padding / 2, 0, padding / 2);
            root.addView(contentView);
        }

        TextView button = new TextView(activity);
        button.setText(buttonText);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setPadding(0, padding / 2, 0, 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A given button listener replaces closing: the alert stays up unless that
                // listener calls cancelDialog.
                if (onButton != null) {
                    onButton.onClick(v);
                } else {
                    cancelDialog();
                }
            }
        });
        root.addView(button);

        // setCancelable(false) keeps the back key and outside touches from closing it, so only the
        // paths above close it.
        mDialog = new AlertDialog.Builder(activity).setView(root).setCancelable(false).create();
        mDialog.show();
    }

    /**
     * Closes the alert shown, if any.
     */
    public void cancelDialog() {
        Dialog dialog = mDialog;
        // Cleared before dismissing, so a repeated call finds nothing to close.
        mDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its window is gone already
            }
        }
    }
}
