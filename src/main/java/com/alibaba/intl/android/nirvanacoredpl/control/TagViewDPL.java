/*
 * Checkable tag chip built on CheckBox. The check mark is swapped for an empty state-list drawable
 * so only the text and background show, padding is added when a side has none, and a tag type
 * attribute picks the background and, for the checkable type, the text color. Each constructor
 * runs init after the superclass, so these settings override the matching XML values. Text size
 * and minimum height reuse DPLAttributeUtil, with the caption dimension as the fallback pixel
 * size.
 */
package com.alibaba.intl.android.nirvanacoredpl.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import androidx.appcompat.content.res.AppCompatResources;

import com.alibaba.icbu.app.seller.R;

public class TagViewDPL extends CheckBox {
    public TagViewDPL(Context context) {
        this(context, null);
    }

    public TagViewDPL(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0);
    }


    public TagViewDPL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    @TargetApi(21)
    public TagViewDPL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs,defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr){
        // An empty StateListDrawable draws nothing, which hides the usual check mark.
        setButtonDrawable(new StateListDrawable());
        // 判断padding，如果无padding就要加
        int paddingLeftRight = getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s3);
        int paddingTopBottom = getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s2);
        // A zero left or right padding resets all four sides to the standard horizontal and
        // vertical values, so top or bottom padding set in XML is replaced in that case.
        if(getPaddingLeft() == 0){
            setPadding(paddingLeftRight,paddingTopBottom,paddingLeftRight,paddingTopBottom);
        }
        if(getPaddingRight() == 0){
            setPadding(paddingLeftRight,paddingTopBottom,paddingLeftRight,paddingTopBottom);
        }

        // Reads the attributes with defStyleAttr and no default style resource. The array is
        // recycled at the end of init.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.TagViewDPL,
                defStyleAttr, 0);




        int style = a.getInteger(R.styleable.TagViewDPL_dpl_type_tag, 0);
        dealStyle(context, style);

        int textSizeType = a.getInteger(R.styleable.TagViewDPL_dpl_textSize, 0);
        // Type 0 uses the caption dimension in pixels. Any other type indexes the sp size array.
        // While the caption dimension is non-zero, type 0 never reaches the array.
        DPLAttributeUtil.dealDplTextSize(context, this, textSizeType, getResources().getDimensionPixelSize(R.dimen.dimen_md_text_size_caption));
        DPLAttributeUtil.dealDplButtonMinHeight(context, attrs, this, getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s9));

        a.recycle();
    }

    /**
     * Type 1 sets a state-based text color and the checkable background. Type 0 sets only the
     * background and keeps the inherited text color. Other values change nothing. The method is
     * public, so callers can restyle after inflation, but switching from 1 to 0 keeps the text
     * color that type 1 set.
     */
    public void dealStyle(Context context, int style){
        switch (style){
            case 1:
                ColorStateList colorStateList = AppCompatResources.getColorStateList(context, R.color.selector_tag_text_color_checkable);
                setTextColor(colorStateList);
                setBackgroundResource(R.drawable.selector_tag_checkable);
                break;
            case 0:
                setBackgroundResource(R.drawable.selector_tag_primary);
                break;
        }
    }
}
