/*
 * A text node shown as a tag button with a pressed-state background, whose measured width is
 * capped at the space available. Two int attributes, checkable and isOther, are stored as true
 * when nonzero, with defaults 1 and 0, and are copied on clone. onRenderView copies the node's
 * paddings onto the view and sets the view's enabled state from checkable. In this class isOther
 * is only stored and copied.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXALITagButtonWidgetNode extends TypefaceDXTextViewWidgetNode {

    public static final long DXALITAGBUTTON_ALITAGBUTTON = 7569989801533573754L;

    public static final long DXALITAGBUTTON_CHECKABLE = 3392444273505846939L;
    
    public static final long DXALITAGBUTTON_ISOTHER = 4954181576922081381L;
    
    private boolean checkable = true;
    
    private boolean isOther = false;
    
    @Override
    public DXWidgetNode build(Object o) {
        return new DXALITagButtonWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode oriNode, boolean isClone) {
        // Any other source, including null, copies nothing, and the superclass clone is skipped as
        // well.
        if (null != oriNode && oriNode instanceof DXALITagButtonWidgetNode) {
            super.onClone(oriNode, isClone);
            DXALITagButtonWidgetNode alibabaTagButton = (DXALITagButtonWidgetNode)oriNode;
            this.checkable = alibabaTagButton.checkable;
            this.isOther = alibabaTagButton.isOther;
        }
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }
    
    @Override
    public View onCreateView(Context context) {
        View view =  super.onCreateView(context);
        // The background is set once when the view is created, not on each render.
        view.setBackgroundResource(R.drawable.dx_pressed_tag_bg);
        return view;
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Limit the text width to the available width and add the paddings back.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, with a spec width of 300 and start and end paddings of 12 each, parentWidth
        // is 276. A text measured at 320 then gives a width of 276 + 24 = 300, and one measured at
        // 100 gives 124.
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeftWithDirection() - getPaddingRightWithDirection();
        // The vertical padding is also added to the height measured by super, unless the height is exact.
        int height = View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY ? View.MeasureSpec.getSize(heightMeasureSpec) : getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(Math.min(getMeasuredWidth(), parentWidth) + getPaddingLeftWithDirection() + getPaddingRightWithDirection(), height);
    }
    
    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if (view != null) {
            // Relative paddings put the left and right values, as chosen for the layout direction,
            // on the start and end sides.
            view.setPaddingRelative(getPaddingLeftWithDirection(), getPaddingTop(), getPaddingRightWithDirection(), getPaddingBottom());
            // A tag that is not checkable gets a disabled view.
            view.setEnabled(checkable);
        }
    }
    
    @Override
    public int getDefaultValueForIntAttr(long key) {
        if (DXALITAGBUTTON_CHECKABLE == key) {
            return 1;
        }
        if (DXALITAGBUTTON_ISOTHER == key) {
            return 0;
        }
        return super.getDefaultValueForIntAttr(key);
    }
    
    @Override
    public void onSetIntAttribute(long key, int value) {
        if (DXALITAGBUTTON_CHECKABLE == key) {
            // Any nonzero value counts as true, and only 0 gives false.
            checkable = value == 0 ? false : true;
            return;
        }
        if (DXALITAGBUTTON_ISOTHER == key) {
            isOther = value == 0 ? false : true;
            return;
        }
        super.onSetIntAttribute(key, value);
    }
    
    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object o) {
            return new DXALITagButtonWidgetNode();
        }
    }
}
