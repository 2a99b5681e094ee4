/*
 * Stand-in for the UC web engine (com.uc.webview.export.extension): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.uc.webview.export.extension;

import android.taobao.windvane.embed.BaseEmbedView;

public class IEmbedViewContainer {
    private BaseEmbedView mOnParamChangedListener;
    private BaseEmbedView mOnStateChangedListener;
    private BaseEmbedView mOnVisibilityChangedListener;

    public void setOnParamChangedListener(BaseEmbedView p0) {
        this.mOnParamChangedListener = p0;
    }

    public void setOnStateChangedListener(BaseEmbedView p0) {
        this.mOnStateChangedListener = p0;
    }

    public void setOnVisibilityChangedListener(BaseEmbedView p0) {
        this.mOnVisibilityChangedListener = p0;
    }
}
