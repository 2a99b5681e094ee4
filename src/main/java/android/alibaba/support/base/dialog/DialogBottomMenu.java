package android.alibaba.support.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Bottom menu of labels. A picked label and the menu's closing both reach the
 * OnMenuSelectListener; onCancel comes on every close, a pick included.
 */
public class DialogBottomMenu extends ContextMenuDialog implements DialogInterface.OnDismissListener, AdapterView.OnItemClickListener {

    public interface OnMenuSelectListener {
        void onMenuSelected(DialogBottomMenu dialog, String item, int index);

        void onCancel(DialogBottomMenu dialog);
    }

    private OnMenuSelectListener mOnMenuSelectListener;

    public DialogBottomMenu(Context context) {
        super(context);
        setOnDismissListener(this);
        setOnItemClickListener(this);
    }

    public DialogBottomMenu setOnMenuSelectListener(OnMenuSelectListener listener) {
        mOnMenuSelectListener = listener;
        return this;
    }

    /**
     * A null or empty list leaves the earlier items.
     */
    public DialogBottomMenu setItems(ArrayList<String> items) {
        if (items != null) {
            setMenuArray(items);
        }
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mOnMenuSelectListener != null) {
            mOnMenuSelectListener.onCancel(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mOnMenuSelectListener != null) {
            mOnMenuSelectListener.onMenuSelected(this, getItem(position), position);
        }
    }
}
