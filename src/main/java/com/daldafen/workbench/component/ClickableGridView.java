/*
 * GridView that returns false from every onTouchEvent, so GridView's own touch handling never runs
 * and the touch stays unconsumed by this view.
 */
package com.daldafen.workbench.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 直接屏蔽触摸事件,不使用super.onTouchEvent(ev)处理
 */
public class ClickableGridView extends GridView {
    static {
        ReportUtil.by(424029219);
    }

    public ClickableGridView(Context context) {
        super(context);
    }

    public ClickableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
