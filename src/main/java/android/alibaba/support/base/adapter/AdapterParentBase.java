package android.alibaba.support.base.adapter;

import android.content.Context;

/**
 * 列表适配器基类（旧名称），与 {@link ParentBaseAdapter} 相同
 *
 * @param <T> 列表项类型
 */
public abstract class AdapterParentBase<T> extends ParentBaseAdapter<T> {

    public AdapterParentBase(Context context) {
        super(context);
    }
}
