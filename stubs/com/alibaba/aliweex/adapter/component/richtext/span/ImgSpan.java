/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex.adapter.component.richtext.span): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.aliweex.adapter.component.richtext.span;

import com.taobao.weex.ui.view.WXTextView;

public class ImgSpan {
    private WXTextView mView;

    public void setView(WXTextView p0) {
        this.mView = p0;
    }
}
