/*
 * Shows a single-choice list in a MaterialDialog. show() installs the single-choice callback with
 * the stored preselected index and then lets the parent build the dialog. Items and selection must
 * be set before show(), while the listener field is read each time a choice is made.
 */
package android.alibaba.support.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.alibaba.intl.android.material.dialog.MaterialDialog;

public class SingleChoiceListDialog extends ParentDialog<SingleChoiceListDialog> {

    private OnSingleChoiceListener mOnSingleChoiceListener;
    /**
     * -1 unless setSelected is called; passed unchanged to itemsCallbackSingleChoice.
     */
    private int mSelected = -1;

    public SingleChoiceListDialog(Context context) {
        super(context);
    }

    public interface OnSingleChoiceListener {
        void onSelect(Dialog dialog, View itemView, int which, CharSequence text);
    }

    @Override
    public void show() {
        mBuilder.itemsCallbackSingleChoice(mSelected, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                if (mOnSingleChoiceListener != null) {
                    mOnSingleChoiceListener.onSelect(dialog, itemView, which, text);
                }
                // Returns true whether or not a listener is set.
                return true;
            }
        });
        super.show();
    }

    public SingleChoiceListDialog items(CharSequence[] items) {
        mBuilder.items(items);
        return this;
    }

    public SingleChoiceListDialog setOnSingleChoiceListener(OnSingleChoiceListener listener) {
        mOnSingleChoiceListener = listener;
        return this;
    }

    public SingleChoiceListDialog setSelected(int selected) {
        mSelected = selected;
        return this;
    }
}
