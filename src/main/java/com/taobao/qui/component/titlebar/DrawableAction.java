package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/** A title bar action shown as an icon. */
public class DrawableAction extends Action {
    private final Drawable drawable;

    public DrawableAction(Drawable drawable) {
        this(drawable, null);
    }

    public DrawableAction(Drawable drawable, View.OnClickListener listener) {
        this.drawable = drawable;
        if (listener != null) {
            setActionListener(listener);
        }
    }

    @Override
    protected View buildContentView(Context context) {
        ImageView image = new ImageView(context);
        int pad = Math.round(10 * context.getResources().getDisplayMetrics().density);
        image.setPadding(pad, pad, pad, pad);
        image.setImageDrawable(drawable);
        return image;
    }
}
