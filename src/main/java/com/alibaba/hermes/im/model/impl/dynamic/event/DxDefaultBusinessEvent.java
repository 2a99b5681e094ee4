/*
 * Handles a tap on a dynamic chat card when no more specific handler applies. onSend first finds
 * the activity from the host and the tapped view. It then tries three sources in order: the
 * event's action string, then a routerJump action in extraInfo whose actionParams JSON carries a
 * url, then a refresh action that hands the message and presenter to refreshCard. Whichever path
 * runs ends the call, and an unknown action name is only logged in debug builds.
 */
package com.alibaba.hermes.im.model.impl.dynamic.event;

import android.alibaba.openatm.model.ImMessage;
import android.app.Activity;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.openatm.util.ImLog;

/**
 * 默认事件体: an event's own action link is opened; otherwise the card's extra info names the
 * action (a page to open, or a refresh of the card).
 */
public class DxDefaultBusinessEvent extends DxCardBusinessEventFactory.IDxCardBusinessEvent {

    private static final String ACTION_NAME_TAG = "actionName";
    private static final String ACTION_PARAMS_TAG = "actionParams";
    //跳转到路由页面
    private static final String ACTION_TYPE_ROUTER_JUMP = "routerJump";
    //刷新卡片
    private static final String ACTION_TYPE_REFRESH = "refresh";

    @Override
    public void onSend(@Nullable InputPluginViewHost host, ImMessage message, FbEventData fbEventData, PresenterChat presenterChat) {
        Activity activity = DxCardBusinessEventFactory.getActivity(host, fbEventData.view);
        // A non-empty action wins even when extraInfo also names an action, since the method
        // returns right after the jump.
        if (!TextUtils.isEmpty(fbEventData.action)) {
            Router.getInstance().getRouteApi().jumpPage(activity, fbEventData.action);
            return;
        }
        // Without extraInfo there is no action name to read, so the tap changes nothing.
        if (fbEventData.extraInfo == null) {
            return;
        }
        String actionName = fbEventData.extraInfo.get(ACTION_NAME_TAG);
        if (TextUtils.equals(ACTION_TYPE_ROUTER_JUMP, actionName)) {
            String param = fbEventData.extraInfo.get(ACTION_PARAMS_TAG);
            // An empty or missing actionParams skips parsing. An object like {"url":"x"} gives x,
            // while an object without url leaves url null and nothing opens.
            JSONObject paramObject = TextUtils.isEmpty(param) ? null : JSONObject.parseObject(param);
            String url = paramObject != null ? paramObject.getString("url") : null;
            if (!TextUtils.isEmpty(url)) {
                Router.getInstance().getRouteApi().jumpPage(activity, url);
            }
        } else if (TextUtils.equals(ACTION_TYPE_REFRESH, actionName)) {
            refreshCard(message, presenterChat);
        } else if (ImLog.debug()) {
            ImLog.d("DxDefaultBusinessEvent", "unhandled card action " + actionName);
        }
    }
}
