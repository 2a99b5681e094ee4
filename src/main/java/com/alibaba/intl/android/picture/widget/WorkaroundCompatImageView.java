/*
 * An image view whose setImageResource resolves the drawable itself through ContextCompat and
 * hands it to setImageDrawable.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

public class WorkaroundCompatImageView extends AppCompatImageView
{

    public WorkaroundCompatImageView(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public WorkaroundCompatImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    
    }

    public WorkaroundCompatImageView(Context context)
    {
        super(context);
    }
    @Override
    public void setImageResource(int resId) {
        
        // The parent's own setImageResource is never called; every resource image arrives as a
        // drawable.
        setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
    }
    

}
