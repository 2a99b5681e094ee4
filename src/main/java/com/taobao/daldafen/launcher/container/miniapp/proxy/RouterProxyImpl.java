/*
 * Sends Triver's URL-open requests to the host ContainerRouter.
 */
package com.taobao.daldafen.launcher.container.miniapp.proxy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;

public class RouterProxyImpl implements IRouterProxy {
    @Override
    public void openURL(Context activityContext, Page currentPage, String url, Bundle bundle) {
        try {
            ContainerRouter.getsInstance().router((Activity)activityContext,url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
