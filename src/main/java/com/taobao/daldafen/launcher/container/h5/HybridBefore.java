/*
 * Intercepts routing: http and https schemas open in the common web view, with any route arguments
 * carried as Intent extras on the HybridRequest, and any other schema, null included, goes to the
 * next handler in the chain.
 */
package com.taobao.daldafen.launcher.container.h5;

import android.content.Intent;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;
import android.os.Bundle;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;

public class HybridBefore implements Before {

    @Override
    public void before(InvokeHandler handler, ActionContext actionContext) {
        String uri = actionContext.getSchema();

        if (uri != null && (uri.startsWith("http://") || uri.startsWith("https://"))) {
            HybridRequest request = new HybridRequest(uri);

            Bundle bundle = actionContext.getArgs();
            if (bundle != null) {
                Intent intent = new Intent();
                intent.putExtras(bundle);
                request.mExtIntent = intent;
            }
            // The chain ends here for web URLs, because invokeNext is not called on this branch.
            HybridInterface.getInstance().navToCommonWebView(actionContext.getContext(), request);
        } else {
            handler.invokeNext(actionContext);
        }
    }
}
