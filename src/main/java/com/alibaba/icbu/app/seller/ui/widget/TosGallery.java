package com.alibaba.icbu.app.seller.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A strip of items that scrolls and snaps the item in its centre as the selected one.
 */
@SuppressWarnings("deprecation")
public class TosGallery extends Gallery {

    public TosGallery(Context context) {
        super(context);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TosGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
