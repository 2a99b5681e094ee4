/*
 * A link movement method that wraps key and touch handling in try/catch. Any Exception from the
 * superclass is logged with its message and reported back as a handled event.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.widget;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.utils.LogUtil;

/**
 * 尝试消化所有异常
 */
public class QnLinkMovementMethod extends LinkMovementMethod {
    private static final String sTAG = "QnLinkMovementMethod";

    @Override
    public boolean onKeyDown(TextView widget, Spannable buffer, int keyCode, KeyEvent event) {
        try {
            return super.onKeyDown(widget, buffer, keyCode, event);
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
            // Returning true tells the TextView the event was consumed, so it is not handed on.
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        try {
            return super.onTouchEvent(widget, buffer, event);
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
            return true;
        }
    }
}
