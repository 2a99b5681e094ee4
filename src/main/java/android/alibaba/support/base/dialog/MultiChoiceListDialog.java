/*
 * Shows a checkbox list in a MaterialDialog with OK/Cancel buttons, configured through chained
 * setters that write into the inherited builder. show() installs the multi-choice callback with
 * the stored preselection and a button callback, then lets the parent build the dialog. The item
 * list and preselection must therefore be set before show(), while the listener fields are read
 * when events happen. Selections go to OnMultiChoiceListener, per-item toggles to
 * OnMultiItemChangeListener, and any non-positive button to OnDialogCancelListener.
 */
package android.alibaba.support.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

public class MultiChoiceListDialog extends ParentDialog<MultiChoiceListDialog> {

    private OnMultiChoiceListener mOnMultiChoiceListener;
    private OnDialogCancelListener mOnDialogCancelListener;
    private OnMultiItemChangeListener mOnMultiItemChangeListener;
    /**
     * Indexes of initially checked items; stays null unless setSelected is called, and is read
     * only in show().
     */
    private Integer[] mSelected;

    public MultiChoiceListDialog(Context context) {
        super(context);
        mBuilder.positiveText(R.string.common_ok);
        mBuilder.negativeText(R.string.common_cancel);
    }

    public interface OnMultiChoiceListener {
        void onSelected(Dialog dialog, Integer[] which, CharSequence[] text);
    }

    public interface OnDialogCancelListener {
        void onCancel();
    }

    public interface OnMultiItemChangeListener {
        void onMultiItemChange(int index, boolean isSelected, String name);
    }

    /**
     * TextUtils.isEmpty treats null like "", so a null or empty label sets the negative text to ""
     * instead of passing null on.
     */
    public MultiChoiceListDialog setCancelLabel(String cancel) {
        if (TextUtils.isEmpty(cancel)) {
            mBuilder.negativeText("");
        } else {
            mBuilder.negativeText(cancel);
        }

        return this;
    }

    public MultiChoiceListDialog setConfirmLabel(String confirm) {
        if (TextUtils.isEmpty(confirm)) {
            mBuilder.positiveText("");
        } else {
            mBuilder.positiveText(confirm);
        }

        return this;
    }

    /**
     * The builder callback is registered right away and reads the field on each change, so
     * replacing the listener later takes effect without registering again.
     */
    public MultiChoiceListDialog setMutilItemChangeListener(OnMultiItemChangeListener listener) {
        mOnMultiItemChangeListener = listener;
        mBuilder.mutliChangeCheckCallback(new MaterialDialog.ListMultiItemChangeCallback() {
            @Override
            public void onItemChange4Multi(int which, boolean isSelected, String text) {
                if (mOnMultiItemChangeListener != null) {
                    mOnMultiItemChangeListener.onMultiItemChange(which, isSelected, text);
                }
            }
        });
        return this;
    }

    @Override
    public void show() {
        // mSelected is handed over here, so setSelected after show() does not change the checks in
        // the shown list.
        mBuilder.itemsCallbackMultiChoice(mSelected,
                new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which,
                                               CharSequence[] text) {
                        if (mOnMultiChoiceListener != null) {
                            mOnMultiChoiceListener.onSelected(dialog, which, text);
                            // Reports true to MaterialDialog only when a listener received the
                            // selection, and false when none is set.
                            return true;
                        }
                        return false;
                    }
                });
        mBuilder.onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                switch (which) {
                    // The positive button triggers no listener in this callback; results reach the
                    // caller only through the multi-choice callback above.
                    case POSITIVE:
                        break;
                    // Negative or any other action is reported as a cancel.
                    default:
                        if (mOnDialogCancelListener != null) {
                            mOnDialogCancelListener.onCancel();
                        }
                        break;
                }
            }
        });
        super.show();
    }

    public MultiChoiceListDialog items(CharSequence[] items) {
        mBuilder.items(items);
        return this;
    }

    public MultiChoiceListDialog setOnMultiCancel(OnDialogCancelListener listener) {
        mOnDialogCancelListener = listener;
        return this;
    }

    public MultiChoiceListDialog setOnMultiChoiceListener(OnMultiChoiceListener listener) {
        mOnMultiChoiceListener = listener;
        return this;
    }

    public MultiChoiceListDialog setSelected(Integer[] selected) {
        mSelected = selected;
        return this;
    }

    public MultiChoiceListDialog setTextContent(CharSequence text) {
        mBuilder.content(text);
        return this;
    }

    public MultiChoiceListDialog title(String title) {
        mBuilder.title(title);
        return this;
    }
}
