package com.alibaba.hermes.im.model.impl.dynamic.event;

import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;

import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.FlutterRouterResponse;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.Map;

/**
 * The answer of the SKU selection page that a card opens from the chat (request code 2110).
 */
public final class DxSelectAndSendSkuEvent {

    private static final String TAG = "DxSelectAndSendSkuEvent";

    private DxSelectAndSendSkuEvent() {
    }

    /**
     * Reads the SKUs the user selected from the page's result and records them for the chat.
     * A cancelled page or one without a result changes nothing.
     */
    public static void processSelectedSKUs(Intent data, PresenterChat presenterChat) {
        if (data == null || presenterChat == null) {
            return;
        }
        FlutterRouterResponse response = FlutterInterface.getInstance().getFlutterRouterResponse(data);
        if (response == null || !response.success || response.result == null || response.result.isEmpty()) {
            return;
        }
        Map<String, Object> result = response.result;
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "processSelectedSKUs result=" + result);
        }
        TrackMap trackMap = new TrackMap("cId", presenterChat.getConversationId())
                .addMap("targetAliId", presenterChat.getTargetAliId())
                .addMap("resultKeys", String.valueOf(result.keySet()));
        ImUtils.monitorUT("ChatSelectAndSendSkuResult", trackMap);
    }
}
