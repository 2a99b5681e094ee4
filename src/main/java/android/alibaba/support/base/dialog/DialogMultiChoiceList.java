/*
 * Wraps a multi-choice list dialog. Chained setters either store listeners and preselected indices
 * or pass titles, items, content and button labels straight to the shared builder. show() then
 * installs the selection and button callbacks before handing off to the parent to build and
 * display the dialog. The callbacks read the listener fields only when they fire, so a listener
 * replaced after show() is still used. The preselection is captured only at show() time.
 */
package android.alibaba.support.base.dialog;

import android.alibaba.support.R;
import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

public class DialogMultiChoiceList extends DialogParent<DialogMultiChoiceList> {
    private OnMultiChoiceListener mOnMultiChoiceListener;
    /**
     * Indices of the items checked when the dialog opens; read only in show(), so changing it
     * after show() has no effect.
     */
    private Integer[] mSelected;
    private OnDialogCancelListener mOnDialogCancelListener;

    private OnMultiItemChangeListener mOnMultiItemChangeListener;

    public DialogMultiChoiceList(Context context) {
        super(context);
        // Default OK and Cancel labels are set here, so the dialog has both buttons unless the
        // label setters replace them.
        mBuilder.positiveText(R.string.common_ok);
        mBuilder.negativeText(R.string.common_cancel);
    }

    public DialogMultiChoiceList setOnMultiChoiceListener(OnMultiChoiceListener onMultiChoiceListener) {
        this.mOnMultiChoiceListener = onMultiChoiceListener;
        return this;
    }

    public DialogMultiChoiceList setSelected(Integer[] selected) {
        this.mSelected = selected;
        return this;
    }

    public DialogMultiChoiceList title(String title) {
        mBuilder.title(title);
        return this;
    }

    public DialogMultiChoiceList items(CharSequence[] items) {
        mBuilder.items(items);
        return this;
    }

    public DialogMultiChoiceList setTextContent(CharSequence message) {
        mBuilder.content(message);
        return this;
    }

    public DialogMultiChoiceList setConfirmLabel(String textBtPositive) {
        // Null and empty labels both take this branch, so the builder never receives null.
        if (TextUtils.isEmpty(textBtPositive)) {
            mBuilder.positiveText("");
        } else {
            mBuilder.positiveText(textBtPositive);
        }
        return this;
    }

    public DialogMultiChoiceList setCancelLabel(String textBtNegative) {
        // Same handling as the confirm label: null and empty both take this branch.
        if (TextUtils.isEmpty(textBtNegative)) {
            mBuilder.negativeText("");
        } else {
            mBuilder.negativeText(textBtNegative);
        }
        return this;
    }

    public DialogMultiChoiceList setOnMultiCancel(OnDialogCancelListener onDialogClickListener) {
        this.mOnDialogCancelListener = onDialogClickListener;
        return this;
    }

    /**
     * 多选列表子选项改变的监听
     *
     * @param onMultiItemChangeListener
     * @return
     */
    public DialogMultiChoiceList setMutilItemChangeListener(OnMultiItemChangeListener onMultiItemChangeListener) {
        this.mOnMultiItemChangeListener = onMultiItemChangeListener;
        // The callback is registered with the builder at once but forwards through the field, so
        // passing null later silences it without unregistering it.
        mBuilder.mutliChangeCheckCallback(new MaterialDialog.ListMultiItemChangeCallback() {
            @Override
            public void onItemChange4Multi(int position, boolean selected, String text) {
                if (mOnMultiItemChangeListener != null) {
                    mOnMultiItemChangeListener.onMultiItemChange(position, selected, text);
                }
            }
        });
        return this;
    }

    /**
     * 列表子选项改变的监听器
     */
    public interface OnMultiItemChangeListener {
        void onMultiItemChange(int position, boolean selected, String text);
    }

    @Override
    public void show() {
        // mSelected is handed over here, at show() time, which is why setSelected must be called
        // before show().
        mBuilder.itemsCallbackMultiChoice(mSelected, new MaterialDialog.ListCallbackMultiChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                // Reports true only when a listener received the selection; with no listener the
                // builder gets false.
                boolean result = false;
                if (mOnMultiChoiceListener != null) {
                    mOnMultiChoiceListener.onSelected(dialog, which, text);
                    result = true;
                }
                return result;
            }
        });

        mBuilder.onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Confirm does nothing here because the chosen indices already arrive through the
                // multi-choice callback; every other action is reported as a cancel.
                switch (which) {
                    case POSITIVE:
                        break;
                    default:
                        if (mOnDialogCancelListener != null) {
                            mOnDialogCancelListener.onCancel();
                        }
                        break;
                }
            }
        });

        // super.show() runs last so the callbacks above are on the builder before it builds the
        // dialog.
        super.show();
    }

    /**
     * 列表对话框按钮监听器
     */
    public interface OnMultiChoiceListener {
        void onSelected(Dialog dialog, Integer[] which, CharSequence[] text);
    }

    public interface OnDialogCancelListener {
        void onCancel();
    }
}
