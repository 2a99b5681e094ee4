/*
 * Routes creation and binding through a FlexTypeRender chosen per type: onCreateView stores the
 * render as a tag on the new view, and onBindView reads that tag back and delegates to it. Both
 * are final, so subclasses only supply getItemRender.
 */
package com.alibaba.intl.android.graphics.flexbox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.icbu.app.seller.R;

public abstract class FlexboxTypeAdapter<T> extends FlexboxAdapter<T> {
    public FlexboxTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public final View onCreateView(ViewGroup parent, int type) {
        FlexTypeRender itemRender = getItemRender(type);
        View view = itemRender.onCreateView(type);
        view.setTag(R.id.id_flexbox_view_type_render, itemRender);
        return view;
    }

    @NonNull
    public abstract FlexTypeRender getItemRender(int position);

    @Override
    public final void onBindView(View view, int position) {
        // Views without the tag were not made by onCreateView here and are left unbound.
        FlexTypeRender render = (FlexTypeRender) view.getTag(R.id.id_flexbox_view_type_render);
        if (render != null) {
            render.onBindView(view, position);
        }
    }
}
