/*
 * A TextView subclass whose constructors pass straight to TextView, plus a nested interface
 * listing the calls an icon-font view offers: glyph resource ids, a checked state, and image, URL
 * and text setters.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The second icon-font view of WXIconFontView's layout; it stays hidden there. */
public class TbInnerIconFontView extends TextView {

    public TbInnerIconFontView(Context context) {
        super(context);
    }

    public TbInnerIconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TbInnerIconFontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The outer class does not implement this interface.
     */
    public interface ITbInnerIconFontView {
        void initResId(int arg0, int arg1);
        boolean isChecked();
        void setChecked(boolean arg0);
        void setImageBitmap(android.graphics.Bitmap arg0);
        void setImageResource(int arg0);
        void setImageUrl(String arg0);
        void setText(int arg0);
    }
}
