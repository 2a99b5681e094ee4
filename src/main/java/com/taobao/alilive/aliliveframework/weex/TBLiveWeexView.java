/*
 * Weex view whose setWidthAndHeight copies the base view's mWidth and mHeight onto its dynamic
 * instance; the three constructors only pass their arguments to BaseWeexView.
 */
package com.taobao.alilive.aliliveframework.weex;

import android.content.Context;
import android.util.AttributeSet;

public class TBLiveWeexView extends BaseWeexView{
    public TBLiveWeexView(Context context) {
        super(context);
    }

    public TBLiveWeexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TBLiveWeexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setWidthAndHeight() {
        mTBLiveDynamicInstance.setWidth(mWidth);
        mTBLiveDynamicInstance.setHeight(mHeight);
    }
}
