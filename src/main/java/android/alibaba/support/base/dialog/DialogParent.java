/*
 * Base for the dialog wrappers. The constructor creates one builder with a light theme and shared
 * button and widget colors, and subclasses and callers configure it through chained setters.
 * show() applies the cancelable flag and listeners, then builds the dialog and stores it. Settings
 * made after show() do not reach a dialog already on screen.
 */
package android.alibaba.support.base.dialog;

import android.alibaba.support.R;
import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.alibaba.intl.android.material.dialog.Theme;

/**
 * P is the subclass itself, so the unchecked casts in the setters let a chain keep the subclass
 * type, e.g. new DialogSingleChoiceList(ctx).setCancelable(false).items(list).
 */
public class DialogParent<P extends DialogParent> {
    protected MaterialDialog.Builder mBuilder;
    protected MaterialDialog mDialog;
    protected Context mContext;

    private DialogInterface.OnDismissListener mOnDismissListener;
    private DialogInterface.OnCancelListener mOnCancelListener;
    /**
     * Set to true in the constructor; reaches the builder only when show() runs.
     */
    private boolean                          mCancelable;

    public DialogParent(Context context) {
        mCancelable = true;
        mContext = context;
        mBuilder = new MaterialDialog.Builder(context);
        mBuilder.theme(Theme.LIGHT);
        mBuilder.positiveColorRes(R.color.colorPrimary);
        mBuilder.negativeColorRes(R.color.color_value_3);
        mBuilder.widgetColorRes(R.color.colorPrimary);
    }


    public P title(@NonNull CharSequence title) {
        mBuilder.title(title);
        return (P) this;
    }

    public P title(@StringRes int titleRes) {
        mBuilder.title(titleRes);
        return (P) this;
    }

    public void show() {
        mBuilder.cancelable(mCancelable);
        mBuilder.dismissListener(mOnDismissListener);
        mBuilder.cancelListener(mOnCancelListener);
        // Each call builds a new dialog from the builder and replaces the stored reference.
        mDialog = mBuilder.show();
    }

    /**
     * False before the first show(), since mDialog is still null.
     */
    public boolean isShowing() {
        return ((mDialog != null) && (mDialog.isShowing()));
    }

    /**
     * Does nothing before show() or when the dialog is no longer showing.
     */
    public void dismiss() {
        if ((mDialog != null) && (mDialog.isShowing())) {
            mDialog.dismiss();
        }
    }

    public P setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
        return (P) this;
    }

    public P setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        return (P) this;
    }

    public P setCancelable(boolean cancelable) {
        this.mCancelable = cancelable;
        return (P) this;
    }

}
