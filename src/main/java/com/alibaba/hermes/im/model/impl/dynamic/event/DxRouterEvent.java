/*
 * Turns a card event into navigation. It reads the url from actionParams in the first data
 * element. An address-inquiry link shown in a chat input host opens that host's address chooser
 * with the link's scene query parameter. Any other url is opened through the router.
 */
package com.alibaba.hermes.im.model.impl.dynamic.event;

import android.alibaba.openatm.model.ImMessage;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.openatm.util.ImLog;

/**
 * 协议内包含路由地址时，实现路由事件的event回调
 */
public class DxRouterEvent extends DxCardBusinessEventFactory.IDxCardBusinessEvent {

    /**
     * Routes to actionParams.url; an address-inquiry link opens the address chooser of the input
     * view instead.
     */
    @Override
    public void onSend(@Nullable InputPluginViewHost host, ImMessage message, FbEventData eventData, PresenterChat presenterChat) {
        if (eventData.data == null || eventData.data.length == 0 || !(eventData.data[0] instanceof JSONObject)) {
            return;
        }
        JSONObject actionParams = ((JSONObject) eventData.data[0]).getJSONObject("actionParams");
        String url = actionParams != null ? actionParams.getString("url") : null;
        if (ImLog.debug()) {
            ImLog.d("DxRouterEvent", "onSend URL=" + url);
        }
        // A missing url ends the call after logging. An empty string is not caught here and goes
        // on to the router.
        if (url == null) {
            return;
        }
        // Without a host, an address-inquiry link falls back to the router like any other url.
        if (url.contains("alibaba://addressInquiry") && host != null) {
            // A link ending in ?scene=order passes "order"; a link without scene passes null.
            host.displayAddressChooser(1, "", Uri.parse(url).getQueryParameter("scene"));
        } else {
            Router.getInstance().getRouteApi().jumpPage(DxCardBusinessEventFactory.getActivity(host, eventData.view), url);
        }
    }
}
