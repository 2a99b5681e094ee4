/*
 * Runs as a route hook before DoveVideoPlayerActivity opens and makes sure the route URI carries a
 * pageName. If the URI lacks one and VideoTrackUtil yields a page name for the calling context, it
 * issues a new route with that name appended instead of continuing. Otherwise the chain continues
 * unchanged.
 */
package com.alibaba.sdk.android.mediaplayer.activity;

import android.net.Uri;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

import com.alibaba.sdk.android.mediaplayer.utils.VideoTrackUtil;

public class DoveVideoPlayerBefore implements Before {

    @Override
    public void before(InvokeHandler invokeHandler, ActionContext actionContext) {
        // With the handler, the action context, its schema or its context missing, it returns
        // without calling invokeNext.
        if (invokeHandler == null || actionContext == null || actionContext.getSchema() == null || ((actionContext.getContext()) == null)) {
            return;
        }
        Uri schemaUri = Uri.parse(actionContext.getSchema());
        String pageName = schemaUri.getQueryParameter("pageName");
        if (TextUtils.isEmpty(pageName)) {
            String originPageName = VideoTrackUtil.getPageName(actionContext.getContext());
            if (!TextUtils.isEmpty(originPageName)) {
                Uri.Builder builder = schemaUri.buildUpon();
                schemaUri = builder.appendQueryParameter("pageName", originPageName).build();
                // The original invocation is dropped; the new route carries pageName, so if it
                // passes through this hook again it takes the invokeNext branch.
                Router.getInstance().getRouteApi().jumpPage(actionContext.getContext(), schemaUri.toString());
            } else {
                invokeHandler.invokeNext(actionContext);
            }
        } else {
            invokeHandler.invokeNext(actionContext);
        }
    }
}
