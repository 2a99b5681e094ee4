/*
 * Forwards the Flutter side's message-search call to the signed-in account's IM message service
 * and turns each hit into a plain map the Flutter side can read. The other two calls answer an
 * error at once and never reach the engine. Parameters are read with DTTribeModule's getString, so
 * a missing or non-text value becomes null.
 */
package com.alibaba.im.tango.module;

import android.alibaba.openatm.callback.ImCallback;

import com.alibaba.im.common.ImEngine;
import com.alibaba.im.tango.util.JsCallbackUtils;
import com.alibaba.openatm.model.ImSearchMessageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Flutter IM module of message search: the messages on this device that hold "keyword",
 * in one conversation ("cId") or in all. Searching the server and reading card contents need the
 * server's search, so those calls answer with an error.
 */
public class DTSearchMessageModule extends DTBaseModule {

    public DTSearchMessageModule() {
    }

    public void searchMessages(Map<String, Object> params, DTModuleCallback callback) {
        // The keyword must be non-empty text. "cId" goes to the service unchecked and is null when
        // absent or not a string.
        String keyword = DTTribeModule.getString(params, "keyword");
        if (keyword == null || keyword.isEmpty()) {
            // An empty or missing keyword is refused here, with an empty error code, before any
            // engine call.
            callback.invoke(JsCallbackUtils.buildCallbackError("", "keyword is empty"));
            return;
        }
        ImEngine.withAliId(getSelfAliId()).getImMessageService().searchMessages(keyword, DTTribeModule.getString(params, "cId"),
                new ImCallback<ArrayList<ImSearchMessageModel>>() {
                    @Override
                    public void onSuccess(ArrayList<ImSearchMessageModel> models) {
                        // A null hit list still answers an empty list, so Flutter gets {"data":
                        // []} rather than null data.
                        List<Map<String, Object>> result = new ArrayList<>();
                        if (models != null) {
                            for (ImSearchMessageModel model : models) {
                                Map<String, Object> item = new HashMap<>();
                                item.put("keyword", model.keyword);
                                item.put("cId", model.conversationId);
                                // A hit without a message yields a map holding only "keyword" and
                                // "cId".
                                if (model.message != null) {
                                    item.put("messageId", model.message.getId());
                                    item.put("sendTime", model.message.getSendTimeInMillisecond());
                                }
                                result.add(item);
                            }
                        }
                        callback.invoke(JsCallbackUtils.buildCallbackData(result));
                    }

                    @Override
                    public void onError(Throwable error, String description) {
                        // Only the description reaches Flutter: the Throwable is dropped and the
                        // error code is empty.
                        callback.invoke(JsCallbackUtils.buildCallbackError("", description));
                    }
                });
    }

    public void searchNetworkMessages(Map<String, Object> params, DTModuleCallback callback) {
        callback.invoke(JsCallbackUtils.buildCallbackError("", "network message search is not available"));
    }

    public void parseCardSearchContent(Map<String, Object> params, DTModuleCallback callback) {
        callback.invoke(JsCallbackUtils.buildCallbackError("", "card search content is not available"));
    }
}
