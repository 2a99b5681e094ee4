/*
 * A DinamicX text widget node that creates instances of its own type and, when FontCompat is
 * enabled, styles text through DXTypefaceCompat. It combines the style with the node's font weight
 * value.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.intl.android.font.FontCompat;
import com.taobao.android.dinamicx.font.DXTypefaceCompat;
import com.taobao.android.dinamicx.widget.DXTextViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class TypefaceDXTextViewWidgetNode extends DXTextViewWidgetNode {
    @Override
    public DXWidgetNode build(@Nullable Object o) {
        // Building returns a fresh node of this subclass rather than the parent type, so copies
        // keep the overridden styling.
        return new TypefaceDXTextViewWidgetNode();
    }

    @Override
    public void setNativeTextStyle(TextView textView, int textStyle) {
        if (FontCompat.isEnableFontCompat()) {
            // Styles 0 to 3 each pass their own code together with the node's font weight to
            // DXTypefaceCompat and return early. Any other value falls through to the superclass.
            switch (textStyle) {
                case 0: // default
                    textView.setTypeface(DXTypefaceCompat.defaultFromStyle(0, getFontWeightValue()));
                    return;
                case 1: // bold
                    textView.setTypeface(DXTypefaceCompat.defaultFromStyle(1, getFontWeightValue()));
                    return;
                case 2: // italic
                    textView.setTypeface(DXTypefaceCompat.defaultFromStyle(2, getFontWeightValue()));
                    return;
                case 3: // bold italic
                    textView.setTypeface(DXTypefaceCompat.defaultFromStyle(3, getFontWeightValue()));
                    return;
            }
        }

        // This is reached when FontCompat is disabled or the style is outside 0 to 3.
        super.setNativeTextStyle(textView, textStyle);
    }

    /**
     * A factory that the DinamicX builder interface can call to create new nodes of this type.
     */
    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(@Nullable Object object) {
            return new TypefaceDXTextViewWidgetNode();
        }
    }
}
