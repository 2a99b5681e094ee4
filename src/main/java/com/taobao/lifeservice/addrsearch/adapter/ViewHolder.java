/*
 * Abstract base for adapter row holders, keeping a content view, an animation and the bound data
 * object, plus a findViewById helper that casts the found view to the type the caller expects.
 */
package com.taobao.lifeservice.addrsearch.adapter;

import android.taobao.common.dataobject.ItemDataObject;
import android.view.View;
import android.view.animation.Animation;

public abstract class ViewHolder {

    /**
     * 内容view，可能会有若干个子view在里面
     */
    protected View              contentView;

    protected Animation         anim;

    /**
     * 被Adapter绑定的数据包
     */
    protected ItemDataObject    bindedDo;

    public View getContentView() {
        return contentView;
    }

    public ItemDataObject getDo() {
        return bindedDo;
    }

    /**
     * 封装的findViewById方法，负责泛型的转换。
     * 
     * @param cv
     * @param viewId view的id
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(View cv, int viewId) {
        // The cast is unchecked, so a view of the wrong type fails with ClassCastException where
        // the caller assigns the result.
        return (T) cv.findViewById(viewId);
    }
}
