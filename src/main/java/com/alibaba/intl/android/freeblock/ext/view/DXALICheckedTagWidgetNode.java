/*
 * Renders a tag as a TypefaceCheckedTextView that toggles on tap. The node registers itself as the
 * view's click listener, so a tap flips the view, copies the view's new state into checked and
 * notifies the optional listener. onRenderView pushes checked back to the view. The checkable and
 * checked attributes arrive as ints, and any nonzero value means true.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.appcompat.widget.TypefaceCheckedTextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXALICheckedTagWidgetNode extends TypefaceDXTextViewWidgetNode implements View.OnClickListener {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(DXALICheckedTagWidgetNode selectedItem, boolean isSelected);
    }

    public static final long DXALICHECKEDTAG_ALICHECKEDTAG = -3447168765477902426L;
    public static final long DXALICHECKEDTAG_CHECKABLE = 3392444273505846939L;
    public static final long DXALICHECKEDTAG_CHECKED = 4729585112602995918L;

    /**
     * Both defaults match getDefaultValueForIntAttr: checkable is 1 and checked is 0.
     */
    private boolean checkable = true;
    private boolean checked = false;
    /**
     * This is set only through setOnCheckedChangeListener. onClone does not copy it, so a clone
     * has no listener until one is set.
     */
    private OnCheckedChangeListener mCheckedChangeListener;

    @Override
    public void onClick(View view) {
        // A tap on a non-checkable tag does nothing and does not notify the listener.
        if (checkable && view instanceof CheckedTextView) {
            CheckedTextView checkedTextView = (CheckedTextView) view;
            checkedTextView.toggle();
            // The state is read back from the view after the toggle, so the field matches what is
            // shown.
            checked = checkedTextView.isChecked();

            if (mCheckedChangeListener != null) {
                mCheckedChangeListener.onCheckedChanged(this, checked);
            }
        }
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean isShallowClone) {
        // A null or differently typed source is ignored, including its base fields.
        if (dxWidgetNode != null && dxWidgetNode instanceof DXALICheckedTagWidgetNode) {
            super.onClone(dxWidgetNode, isShallowClone);
            DXALICheckedTagWidgetNode checkedTagWidgetNode = (DXALICheckedTagWidgetNode) dxWidgetNode;

            this.checkable = checkedTagWidgetNode.checkable;
            this.checked = checkedTagWidgetNode.checked;
        }
    }

    @Override
    public View onCreateView(Context context) {
        TypefaceCheckedTextView checkedTextView = new TypefaceCheckedTextView(context);
        checkedTextView.setBackgroundResource(R.drawable.dx_checked_tag_bg);
        checkedTextView.setOnClickListener(this);
        return checkedTextView;
    }

    @Override
    public void onMeasure(int width, int height) {
        super.onMeasure(width, height);

        // Padding is added on top of the base measurement, but an exact height is kept.
        // onRenderView applies the same padding to the view.
        int measuredHeight = View.MeasureSpec.getMode(height) == View.MeasureSpec.EXACTLY ? View.MeasureSpec.getSize(height) : getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        // Horizontal padding is always added to the base width, even under an exact width spec,
        // with left and right taken according to layout direction.
        this.setMeasuredDimension(getMeasuredWidth() + getPaddingLeftWithDirection() + getPaddingRightWithDirection(), measuredHeight);
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);

        if (view instanceof TypefaceCheckedTextView) {
            TypefaceCheckedTextView checkedTextView = (TypefaceCheckedTextView) view;
            checkedTextView.setChecked(checked);
            // Padding is set as relative start and end using the same direction-aware values that
            // onMeasure added.
            checkedTextView.setPaddingRelative(getPaddingLeftWithDirection(), getPaddingTop(), getPaddingRightWithDirection(), getPaddingBottom());
        }
    }

    @Override
    public void onSetIntAttribute(long key, int value) {
        if (key == DXALICHECKEDTAG_CHECKABLE) {
            // Any nonzero value counts as true.
            checkable = value != 0;
        } else if (key == DXALICHECKEDTAG_CHECKED) {
            checked = value != 0;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }

    public DXWidgetNode build(Object context) {
        return new DXALICheckedTagWidgetNode();
    }

    public int getDefaultValueForIntAttr(long key) {
        if (key == DXALICHECKEDTAG_CHECKABLE) {
            return 1;
        } else if (key == DXALICHECKEDTAG_CHECKED) {
            return 0;
        }

        return super.getDefaultValueForIntAttr(key);
    }

    public boolean isChecked() {
        return checked;
    }

    public void onBindEvent(Context context, View view, long event) {
        super.onBindEvent(context, view, event);
    }

    /**
     * Only the field changes here. The view shows the new state at the next onRenderView, and no
     * listener is called.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener mCheckedChangeListener) {
        this.mCheckedChangeListener = mCheckedChangeListener;
    }

    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object context) {
            return new DXALICheckedTagWidgetNode();
        }
    }

}
