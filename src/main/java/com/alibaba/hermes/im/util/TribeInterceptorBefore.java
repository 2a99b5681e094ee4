package com.alibaba.hermes.im.util;

import android.alibaba.track.base.model.TrackMap;
import android.net.Uri;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

import com.alibaba.hermes.im.tribe.route.TribeRouteUrls;
import com.alibaba.openatm.util.ImUtils;

/**
 * The single chat's settings page is for one-to-one chats: a tribe conversation opens the tribe
 * settings page instead, and the chain stops. Any other call goes on unchanged.
 */
public class TribeInterceptorBefore implements Before {

    @Override
    public void before(InvokeHandler handler, ActionContext context) {
        Uri uri = context.getSchemaUri();
        if (uri != null && ImUtils.isTribe(uri)) {
            String conversationId = uri.getQueryParameter("conversationId");
            String selfAliId = uri.getQueryParameter("selfAliId");
            if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(selfAliId)) {
                Router.getInstance().getRouteApi().jumpPage(context.getContext(),
                        TribeRouteUrls.chatTribeSetting(conversationId, selfAliId));
                ImUtils.monitorUT("TribeInterceptorBeforeRedirect", new TrackMap("cId", conversationId));
                return;
            }
        }
        handler.invokeNext(context);
    }
}
