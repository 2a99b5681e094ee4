/*
 * Turns ContextMenuDialog's list selection into OnMenuSelectListener calls. The constructor
 * registers the dialog as its own item-click and dismiss listener. A tapped row is reported as
 * onMenuSelected with its text from getItem and its position. Every dismissal is reported as
 * onCancel, so the listener hears about a close even when it is not a cancel.
 */
package android.alibaba.support.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public class BottomMenuDialog extends ContextMenuDialog implements DialogInterface.OnDismissListener, SingleChoiceListDialog.OnSingleChoiceListener, AdapterView.OnItemClickListener {

    public interface OnMenuSelectListener {
        /**
         * 当菜单按钮被点击时调用。
         *
         * @param index 被点击的菜单按钮的下标。
         */
        public void onMenuSelected(BottomMenuDialog dialog, String item, int index);

        /**
         * 菜单关闭时调用。
         */
        public void onCancel(BottomMenuDialog dialog);
    }

    /**
     * May stay null; then both callbacks do nothing.
     */
    private OnMenuSelectListener onMenuSelectListener;

    public BottomMenuDialog(Context context) {
        super(context);
        setOnDismissListener(this);
        // If a caller later calls setOnItemClickListener, this forwarding is replaced and
        // onMenuSelected stops firing.
        setOnItemClickListener(this);
    }

    public BottomMenuDialog setOnMenuSelectListener(OnMenuSelectListener onMenuSelectListener) {
        this.onMenuSelectListener = onMenuSelectListener;
        return this;
    }

    public BottomMenuDialog setCellDisabled(ArrayList<Boolean> cellDisabled) {
        return this;
    }

    /**
     * A null list is skipped here, and setMenuArray also skips an empty one, so the items set
     * earlier stay in place.
     */
    public BottomMenuDialog setItems(ArrayList<String> items) {
        if (items != null) {
            setMenuArray(items);
        }
        return this;
    }

    public BottomMenuDialog setStyleResources(ArrayList<Integer> styleResources) {
        return this;
    }

    private void dismissDialog() {
        if(isShowing()){
            dismiss();
        }
    }

    @Override
    public void onSelect(Dialog dialog, View view, int which, CharSequence text) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs from the dismiss callback, so onCancel is sent on any close, not only on a
        // cancel.
        if (onMenuSelectListener != null) {
            onMenuSelectListener.onCancel(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onMenuSelectListener != null) {
            // getItem returns "" for a position outside the stored list, so the listener gets an
            // empty string rather than an exception.
            onMenuSelectListener.onMenuSelected(this, getItem(position), position);
        }
    }

    public void setTitle(String title) {
        mBuilder.title(title);
    }
}
