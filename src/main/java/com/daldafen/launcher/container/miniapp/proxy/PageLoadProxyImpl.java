/*
 * Extends Triver's page-load proxy to log embed and start-page flags. The title bar itself still
 * comes from the superclass, and attachPage binds the page to the given bar and returns that same
 * bar.
 */
package com.daldafen.launcher.container.miniapp.proxy;

import android.content.Context;
import android.util.Log;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class PageLoadProxyImpl extends com.alibaba.triver.kit.impl.PageLoadProxyImpl {
    static {
        ReportUtil.by(493197214);
    }

    @Override
    public ITitleBar getTitleBar(Context context, TinyApp app) {
        Log.w("TAG", "isEmbed" + app.isEmbedApp());
            return super.getTitleBar(context, app);
    }

    @Override
    public ITitleBar attachPage(ITitleBar titleBar, Page page) {
        Log.w("TAG", "isStartPage" + page.isStartPage());

        titleBar.attachPage(page);

        return titleBar;
    }
}
