/*
 * Single-choice list dialog. It stores the preselected index and a listener, and show() registers
 * the selection callback with that index before letting the parent build the dialog. The listener
 * field is read when an item is picked, so it can still be replaced after show().
 */
package android.alibaba.support.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.alibaba.intl.android.material.dialog.MaterialDialog;

/**
 * 单选列表对话框
 */
public class DialogSingleChoiceList extends DialogParent<DialogSingleChoiceList> {
    private OnSingleChoiceListener mOnSingleChoiceListener;
    /**
     * Stays -1 unless setSelected is called; read only in show().
     */
    private int mSelected = -1;

    public DialogSingleChoiceList(Context context) {
        super(context);
    }

    public DialogSingleChoiceList setSelected(int selected) {
        this.mSelected = selected;
        return this;
    }

    public DialogSingleChoiceList setOnSingleChoiceListener(OnSingleChoiceListener onSingleChoiceListener) {
        this.mOnSingleChoiceListener = onSingleChoiceListener;
        return this;
    }

    public DialogSingleChoiceList items(CharSequence[] items) {
        mBuilder.items(items);
        return this;
    }

    @Override
    public void show() {
        // The index is handed to the builder here, so setSelected must come before show().
        mBuilder.itemsCallbackSingleChoice(mSelected, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                if (mOnSingleChoiceListener != null) {
                    mOnSingleChoiceListener.onSelect(dialog, view, which, text);
                }
                // Returns true on every pick, whether or not a listener is set.
                return true;
            }
        });

        super.show();
    }

    /**
     * 列表对话框回调监听器
     */
    public interface OnSingleChoiceListener {
        void onSelect(Dialog dlg, View view, int which, CharSequence charSequence);
    }


}
