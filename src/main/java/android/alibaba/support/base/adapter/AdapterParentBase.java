package android.alibaba.support.base.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 列表适配器基类（旧名称），与 {@link ParentBaseAdapter} 相同
 *
 * @param <T> 列表项类型
 */
public abstract class AdapterParentBase<T> extends ParentBaseAdapter<T> {

    public AdapterParentBase(Context context) {
        super(context);
    }

    /**
     * Appends the items and refreshes; null adds nothing.
     */
    public void addArrayList(ArrayList<T> arrayList) {
        if (arrayList == null) {
            return;
        }
        getArrayList().addAll(arrayList);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and refreshes.
     */
    public void removeAll() {
        getArrayList().clear();
        notifyDataSetChanged();
    }
}
