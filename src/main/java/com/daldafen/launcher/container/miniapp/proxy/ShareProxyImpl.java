/*
 * Implements the share proxy with an empty method, so share requests from a mini-app do nothing
 * and the listener is never called.
 */
package com.daldafen.launcher.container.miniapp.proxy;

import android.content.Context;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.proxy.IShareProxy;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 分享服务的实现类
 */
public class ShareProxyImpl implements IShareProxy {
    static {
        ReportUtil.by(277731370);
        ReportUtil.by(-1690800749);
    }

    @Override
    public void share(Context context, Page page, ShareInfo shareInfo, IShareListener iShareListener) {
    }
}
