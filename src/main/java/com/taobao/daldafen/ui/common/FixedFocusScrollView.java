package com.taobao.daldafen.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

// Reports no focusable views, so nothing inside takes focus.
public class FixedFocusScrollView extends ScrollView {
    public FixedFocusScrollView(Context paramContext, AttributeSet paramAttributeSet,
                                int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    public FixedFocusScrollView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public FixedFocusScrollView(Context paramContext) {
        super(paramContext);
    }

    /**
     * A new empty list on every call means no child is ever offered as a focus target, and nothing
     * a caller adds to the list carries over to later calls.
     */
    @Override
    public ArrayList<View> getFocusables(int paramInt) {
        return new ArrayList<View>();
    }

}
