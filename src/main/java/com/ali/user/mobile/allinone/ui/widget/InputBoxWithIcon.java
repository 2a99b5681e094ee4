/*
 * A horizontal box of a left icon, a text field and a right icon, inflated from the layout that
 * getLayoutName returns, so a subclass can swap the layout as long as it keeps the same three view
 * ids.
 */
package com.ali.user.mobile.allinone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

/**
 * 站点选择
 *
 */
public class InputBoxWithIcon extends LinearLayout {

    protected ImageView leftIcon;
    
    protected ImageView rightIcon;
    
    protected TextView  input;

    public InputBoxWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated and all three views stay null; only the two
        // icon setters guard against that.
        if (isInEditMode()) {
            return;
        }
        LayoutInflater.from(context).inflate(getLayoutName(), this, true);
        leftIcon = (ImageView)this.findViewById(R.id.aliuser_left_icon);
        input = (TextView)this.findViewById(R.id.aliuser_input);
        rightIcon = (ImageView)this.findViewById(R.id.aliuser_select);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
        leftIcon.setOnClickListener(listener);
        input.setOnClickListener(listener);
   }
    
    public void setInput(String text) {
        input.setText(text);
    }
    
    public TextView getInput() {
        return input;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }
    
    public void setRightIconImage(int resId){
    	if(rightIcon!=null){
    		rightIcon.setImageResource(resId);
    	}
    }
    
    public void setLeftIconImage(int resId){
    	if(leftIcon!=null){
    	    leftIcon.setImageResource(resId);
    	}
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    public void setInputTextSize(float textSize){
        // The size is taken in pixels, matching the value getDimension returns in
        // InputBoxWithList.
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    
    public void setInputColor(int colorId){
        input.setTextColor(colorId);
    }

    protected int getLayoutName() {
        return R.layout.aliuser_multi_site_text_box;
    }
}
