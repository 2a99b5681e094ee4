/*
 * FrameLayout whose content is the layout_frominfo_bubble resource. Every constructor calls init
 * once.
 */
package com.alibaba.icbu.privetec.inner.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class FromInfoBubbleView extends FrameLayout {

    static {
        ReportUtil.by(-105941671);
    }

    public FromInfoBubbleView(Context context) {
        super(context);
        init();
    }

    public FromInfoBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FromInfoBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // Passing this as the root attaches the inflated views as children. Each extra call to
        // init appends another copy.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_frominfo_bubble,this);
    }
}
