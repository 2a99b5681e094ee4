/*
 * Paints a placeholder drawable across a host view's whole measured area while the host has no
 * content. Host views build it from their XML attributes, which may supply placeHolderBg. On each
 * frame they call setEmpty and then draw. Calling fourceClosePlaceHolder stops all later painting,
 * and no code here clears it.
 */
package com.daldafen.workbench.component.placeholder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class PlaceHolderHandler implements IPlaceHolderHandler {
    private boolean isEmpty;
    private boolean closed;
    private Drawable placeHolderDrawable;
    private View targetView;

    static {
        ReportUtil.by(-527666179);
        ReportUtil.by(1598545274);
    }

    public PlaceHolderHandler(View targetView) {
        this.targetView = targetView;
    }

    public PlaceHolderHandler(View targetView, AttributeSet attrs){
        this(targetView);
        // Views created in code pass null attrs, so no drawable is set; draw paints nothing until
        // setPlaceHolderDrawable supplies one.
        if (attrs == null) {
            return;
        }
        Context context = targetView.getContext();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PlaceHolderView);
        Drawable drawable = array.getDrawable(R.styleable.PlaceHolderView_placeHolderBg);
        array.recycle();
        setPlaceHolderDrawable(drawable);
    }

    /**
     * All three conditions must hold. Bounds are reset from the measured size on every call, so
     * the drawable follows size changes; a 200x48 host gets bounds (0,0,200,48).
     */
    public void draw(Canvas canvas){
        if (placeHolderDrawable != null && isEmpty && !closed) {
            int measuredWidth = targetView.getMeasuredWidth();
            int measuredHeight = targetView.getMeasuredHeight();
            placeHolderDrawable.setBounds(0, 0, measuredWidth, measuredHeight);
            placeHolderDrawable.draw(canvas);
        }
    }

    /**
     * Package-private and set by the host before each draw, so it reflects the content of the
     * current frame.
     */
    void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    @Override
    public void setPlaceHolderDrawable(Drawable drawable) {
        placeHolderDrawable = drawable;
    }

    @Override
    public void fourceClosePlaceHolder() {
        closed = true;
    }
}
