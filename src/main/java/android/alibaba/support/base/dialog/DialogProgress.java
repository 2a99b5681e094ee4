/*
 * Progress dialog wrapper. The constructor sets up a progress bar on the builder. setMax and
 * setProgress change the builder before show(), or the live dialog after it. show() maps button
 * presses to positive or negative codes for a single click listener.
 */
package android.alibaba.support.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

public class DialogProgress extends DialogParent<DialogProgress> {
    /**
     * Receives BUTTON_POSITIVE for confirm and BUTTON_NEGATIVE for any other action; may be null.
     */
    DialogConfirm.OnDialogClickListener mListener;

    public DialogProgress(Context context, boolean indeterminate) {
        super(context);
        // Starts with a maximum of 150, which setMax replaces.
        mBuilder.progress(indeterminate, 150, true);
    }


    public DialogProgress setMax(int max) {
        // Before show() the builder is reconfigured, and the first argument false switches it to
        // determinate even if the constructor asked for indeterminate; e.g. new
        // DialogProgress(ctx, true).setMax(100) ends as progress(false, 100, true).
        if (mDialog == null) {
            mBuilder.progress(false, max, true);
        } else {
            mDialog.setMaxProgress(max);
        }
        return this;
    }


    public DialogProgress content(@NonNull CharSequence message) {
        mBuilder.content(message);
        return this;
    }

    public DialogProgress setProgress(int progress) {
        // Ignored until show() has created the dialog, so a value set earlier is lost.
        if (mDialog != null) {
            mDialog.setProgress(progress);
        }
        return this;
    }

    public DialogProgress setConfirmLabel(String textBtPositive) {
        // Null and empty labels both take this branch, so the builder never receives null.
        if (TextUtils.isEmpty(textBtPositive)) {
            mBuilder.positiveText("");
        } else {
            mBuilder.positiveText(textBtPositive);
        }
        return this;
    }

    public DialogProgress setCancelLabel(String textBtNegative) {
        if (TextUtils.isEmpty(textBtNegative)) {
            mBuilder.negativeText("");
        } else {
            mBuilder.negativeText(textBtNegative);
        }
        return this;
    }

    public DialogProgress setOnDialogClickListener(DialogConfirm.OnDialogClickListener onDialogClickListener) {
        this.mListener = onDialogClickListener;
        return this;
    }

    @Override
    public void show() {
        mBuilder.onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                switch (which) {
                    case POSITIVE:
                        if (mListener != null) {
                            mListener.onDialogClick(DialogInterface.BUTTON_POSITIVE);
                        }
                        break;
                    // Every action other than confirm, including any neutral button, is reported
                    // as negative.
                    default:
                        if (mListener != null) {
                            mListener.onDialogClick(DialogInterface.BUTTON_NEGATIVE);
                        }
                        break;
                }
            }
        });

        // The callback must be on the builder before the parent builds the dialog.
        super.show();
    }
}
