/*
 * Stand-in for the Triver mini-program container (com.alibaba.triver.kit.impl): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.triver.kit.impl;

import android.content.Context;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.widget.ITitleBar;

public class PageLoadProxyImpl {
    public ITitleBar getTitleBar(Context p0, TinyApp p1) {
        return null;
    }

    /** Attaches the page to the title bar and hands the bar back. */
    public ITitleBar attachPage(ITitleBar titleBar, Page page) {
        if (titleBar != null) {
            titleBar.attachPage(page);
        }
        return titleBar;
    }
}
