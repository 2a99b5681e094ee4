/*
 * Base for a content block that owns at most one view in a container. create adds the subclass's
 * view once, invalidate refreshes it only while it exists, and remove calls onRemoved before
 * detaching and dropping it, so a later create builds a new one.
 */
package com.taobao.daldafen.ui.setting.messageattention;

import android.view.View;
import android.view.ViewGroup;

/**
 * 一个抽象的base类
 *
 */
abstract class AbsContent implements IContent {

    private View view;

    @Override
    public final void create(ViewGroup container) {
        //view已被创建且仍在父容器中时不重复创建
        if(view != null && view.getParent() != null){
            return;
        }
        view = createView(container);
        // createView may return a view that is already attached; it is added only when it has no
        // parent.
        if(view.getParent() == null){
            container.addView(view);
        }
    }

    @Override
    public final void invalidate() {
        if(view != null) {
            doInvalidate();
        }
    }

    public abstract View createView(ViewGroup container);

    public abstract void doInvalidate();

    @Override
    public final void remove() {
        if(view != null && view.getParent() != null){
            onRemoved();
            ((ViewGroup)view.getParent()).removeView(view);
            view = null;
        }
    }

    public abstract void onRemoved();


}
