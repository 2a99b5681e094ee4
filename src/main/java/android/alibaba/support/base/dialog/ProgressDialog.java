/*
 * Shows a MaterialDialog with a progress bar, optional labeled buttons and content text,
 * configured through chained setters on the inherited builder. Before show(), setMax rewrites the
 * builder's progress settings; after show(), setMax and setProgress act on the live dialog in
 * mDialog. show() maps any button press to a DialogInterface code for the stored click listener
 * before the parent builds the dialog.
 */
package android.alibaba.support.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

public class ProgressDialog extends ParentDialog<ProgressDialog> {

    /**
     * Package-private, unlike the listener fields of the other subclasses; read at click time.
     */
    ConfirmDialog.OnDialogClickListener mListener;

    public ProgressDialog(Context context, boolean indeterminateProgress) {
        super(context);
        // Starts with a maximum of 150 and the caller's indeterminate flag.
        mBuilder.progress(indeterminateProgress, 150, true);
    }

    public ProgressDialog setCancelLabel(String cancel) {
        if (TextUtils.isEmpty(cancel)) {
            mBuilder.negativeText("");
        } else {
            mBuilder.negativeText(cancel);
        }

        return this;
    }

    public ProgressDialog setConfirmLabel(String confirm) {
        if (TextUtils.isEmpty(confirm)) {
            mBuilder.positiveText("");
        } else {
            mBuilder.positiveText(confirm);
        }

        return this;
    }

    /**
     * Before show() this calls progress(false, ...), replacing the constructor's flag. For
     * example, new ProgressDialog(ctx, true).setMax(100) leaves the builder with indeterminate
     * false and a maximum of 100.
     */
    public ProgressDialog setMax(int maxProgress) {
        if (mDialog == null) {
            mBuilder.progress(false, maxProgress, true);
        } else {
            mDialog.setMaxProgress(maxProgress);
        }
        return this;
    }

    /**
     * Ignored before show() and after dismiss(), when mDialog is null.
     */
    public ProgressDialog setProgress(int progress) {
        if (mDialog != null) {
            mDialog.setProgress(progress);
        }
        return this;
    }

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
                    // Negative and all other actions are reported as BUTTON_NEGATIVE.
                    default:
                        if (mListener != null) {
                            mListener.onDialogClick(DialogInterface.BUTTON_NEGATIVE);
                        }
                        break;
                }
            }
        });
        super.show();
    }

    public ProgressDialog content(@NonNull CharSequence content) {
        mBuilder.content(content);
        return this;
    }

    public ProgressDialog setOnDialogClickListener(ConfirmDialog.OnDialogClickListener listener) {
        mListener = listener;
        return this;
    }
}
