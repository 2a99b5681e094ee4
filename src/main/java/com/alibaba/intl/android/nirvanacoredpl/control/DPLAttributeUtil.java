/*
 * Static helpers shared by the custom controls to apply a text size, preset auto-size steps and a
 * fallback minimum height to any TextView.
 */
package com.alibaba.intl.android.nirvanacoredpl.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.alibaba.icbu.app.seller.R;

class DPLAttributeUtil {
    /**
     * With true, switches the view to uniform auto-sizing that steps through the preset integer
     * array, read as sp. False does nothing, so this never turns auto-sizing off.
     */
    public static void dealDplTextAutoSize(Context context, TextView textView, boolean autoSize){
        if(autoSize) {
            TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(textView,context.getResources().getIntArray(R.array.dpl_auto_size_uniform_array), TypedValue.COMPLEX_UNIT_SP);
        }
    }

    public static void dealDplTextSize(Context context,TextView textView,int textSizeType){
        dealDplTextSize(context, textView, textSizeType, 0);
    }

    /**
     * An explicit pixel size wins only when the type is 0 and the size is non-zero. Otherwise the
     * type indexes the size array, in sp, the unit that setTextSize(float) uses. For example, type
     * 0 with size 24 sets 24 px, while type 2 takes the third entry. An index at or past the array
     * length leaves the size unchanged.
     */
    public static void dealDplTextSize(Context context,TextView textView,int textSizeType, int size){
        if(textSizeType == 0 && size != 0){
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        } else {
            int[] textSizeDpArray = context.getResources().getIntArray(R.array.text_size_dp_array);
            if(textSizeDpArray.length > textSizeType) {
                textView.setTextSize(textSizeDpArray[textSizeType]);
            }
        }
    }

    /**
     * Reads only android:minHeight from the raw attributes, with no default style. When it is
     * absent or zero, both the TextView minimum and the View minimum are set to the default,
     * because they are separate limits.
     */
    public static void dealDplButtonMinHeight(Context context, AttributeSet attrs, TextView textView, int defaultMinHeight) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.minHeight});
        int minHeight = typedArray.getDimensionPixelOffset(0,0);
        if(minHeight == 0) {
            textView.setMinHeight(defaultMinHeight);
            textView.setMinimumHeight(defaultMinHeight);
        }
        typedArray.recycle();
    }

}
