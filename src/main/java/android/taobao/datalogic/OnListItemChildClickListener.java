package android.taobao.datalogic;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * Told of a click on a child view of a list item.
 */
public interface OnListItemChildClickListener {
    void onListItemChildClick(BaseAdapter adapter, View view);
}
