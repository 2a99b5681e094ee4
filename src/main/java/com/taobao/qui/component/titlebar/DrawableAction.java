/*
 * An icon action for the title bar. It holds either a Drawable or a drawable resource id and
 * builds an ImageView showing it when the title bar first asks for its view. After the view
 * exists, setDrawable switches the image on that same view.
 */
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/** A title bar action shown as an icon. */
public class DrawableAction extends Action {
    private Drawable drawable;
    /**
     * 0 means no resource is set.
     */
    private int drawableRes;

    public DrawableAction(Drawable drawable) {
        this(drawable, null);
    }

    public DrawableAction(int drawableRes) {
        this(drawableRes, null);
    }

    public DrawableAction(int drawableRes, View.OnClickListener listener) {
        // The cast picks the Drawable constructor, which keeps the listener; the resource id is
        // set after that.
        this((Drawable) null, listener);
        this.drawableRes = drawableRes;
    }

    /** Shows the drawable resource instead of the current image. */
    public void setDrawable(int drawableRes) {
        this.drawableRes = drawableRes;
        // Clearing the Drawable lets a view built later use the new resource, because
        // buildContentView prefers a Drawable.
        this.drawable = null;
        View view = getView();
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(drawableRes);
        }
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
        // 10 dp in pixels on every side; at density 2.0 that is 20 px.
        int pad = Math.round(10 * context.getResources().getDisplayMetrics().density);
        image.setPadding(pad, pad, pad, pad);
        // A Drawable wins over a resource id. If neither is set, the image view is built empty.
        if (drawable != null) {
            image.setImageDrawable(drawable);
        } else if (drawableRes != 0) {
            image.setImageResource(drawableRes);
        }
        return image;
    }
}
