/*
 * Share proxy with no effect.
 */
package com.taobao.daldafen.launcher.container.miniapp.proxy;

import android.content.Context;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.proxy.IShareProxy;

public class ShareProxyImpl implements IShareProxy {
    @Override
    public void share(Context context, Page currentPage, ShareInfo info, IShareListener listener) {

    }
}
