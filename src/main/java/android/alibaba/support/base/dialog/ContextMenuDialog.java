/*
 * A list-menu dialog. setMenuArray stores the items and passes a snapshot array of them to the
 * builder. The constructor sets a default title. show installs a selection callback that
 * re-reports the chosen row to an AdapterView.OnItemClickListener, using the dialog's list view,
 * the row index and an id of 0.
 */
package android.alibaba.support.base.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

import java.util.ArrayList;

public class ContextMenuDialog extends ParentDialog<ContextMenuDialog> {

    private AdapterView.OnItemClickListener mListener;
    /**
     * Holds the caller's list itself, not a copy. Later changes to it affect getItem but not the
     * array already handed to the builder.
     */
    private ArrayList<String> mItems;

    public ContextMenuDialog(Context context) {
        super(context);
        mBuilder.title(R.string.str_context_menu_title);
    }

    public ContextMenuDialog setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mListener = listener;
        return this;
    }

    public ContextMenuDialog setMenuArray(ArrayList<String> menuArray) {
        // A null or empty list is ignored, and the previous items remain.
        if(menuArray != null && !menuArray.isEmpty()) {
            this.mItems = menuArray;
            mBuilder.items(menuArray.toArray(new String[menuArray.size()]));
        }
        return this;
    }

    public String getItem(int index) {
        // Out-of-range indexes return "". For example, with 3 items, index 3 or -1 gives "".
        if(mItems != null && mItems.size() > index && index >= 0) {
            return mItems.get(index);
        }
        return "";
    }

    public ContextMenuDialog setTitleLabel(String label) {
        mBuilder.title(label);
        return this;
    }

    @Override
    public void show()  {
        mBuilder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                if(mListener != null) {
                    // The id passed on is always 0, so listeners should use the position instead.
                    mListener.onItemClick(mDialog.getListView(), view, which, 0);
                }
            }
        }) ;
        super.show();
    }
}
