/*
 * Turns the Flutter side's tribe calls into calls on the signed-in account's ImTribeService and
 * reports each outcome on the given DTModuleCallback. Arguments come out of the params map through
 * getString and getAliIds. These turn missing or wrongly typed values into null or an empty list
 * instead of failing, so any check of their content is left to the service. Outcomes that are a
 * Boolean share the answer adapter, and member lists are reduced to their ids by memberIds.
 */
package com.alibaba.im.tango.module;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;

import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.tribe.ImTribeService;
import com.alibaba.im.tango.util.JsCallbackUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Flutter IM module of tribes (group chats): create, rename, members, leave and disband. A
 * call names the tribe by "cId" and members by "aliIds".
 */
public class DTTribeModule extends DTBaseModule {

    public DTTribeModule() {
    }

    private ImTribeService tribeService() {
        // The engine is looked up for getSelfAliId() on every call rather than kept in a field.
        return ImEngine.withAliId(getSelfAliId()).getTribeService();
    }

    public void createTribe(Map<String, Object> params, DTModuleCallback callback) {
        tribeService().createTribe(getString(params, "title"), getAliIds(params), new ImCallback<ImConversation>() {
            @Override
            public void onSuccess(ImConversation conversation) {
                // Answers the new tribe's conversation id, or null data when the service succeeds
                // without a conversation.
                callback.invoke(JsCallbackUtils.buildCallbackData(conversation != null ? conversation.getId() : null));
            }

            @Override
            public void onError(Throwable error, String description) {
                callback.invoke(JsCallbackUtils.buildCallbackError("", description));
            }
        });
    }

    public void updateTribeName(Map<String, Object> params, DTModuleCallback callback) {
        // "operatorNick" and "title" are passed as read, null when absent or not text.
        tribeService().updateName(getString(params, "cId"), getString(params, "operatorNick"), getString(params, "title"), answer(callback));
    }

    public void addTribeMembers(Map<String, Object> params, DTModuleCallback callback) {
        tribeService().addMembers(getString(params, "cId"), getAliIds(params), new ImCallback<List<com.alibaba.openatm.openim.model.WxImTribeContact>>() {
            @Override
            public void onSuccess(List<com.alibaba.openatm.openim.model.WxImTribeContact> members) {
                // Flutter gets only the members' ids, in the service's order.
                callback.invoke(JsCallbackUtils.buildCallbackData(memberIds(members)));
            }

            @Override
            public void onError(Throwable error, String description) {
                callback.invoke(JsCallbackUtils.buildCallbackError("", description));
            }
        });
    }

    public void removeMembers(Map<String, Object> params, DTModuleCallback callback) {
        tribeService().removeMembers(getString(params, "cId"), getAliIds(params), answer(callback));
    }

    public void listAllTribeMembers(Map<String, Object> params, DTModuleCallback callback) {
        // Only a real Boolean true excludes the caller. A missing key, null params or the text
        // "true" all count as false.
        boolean excludeSelf = Boolean.TRUE.equals(params != null ? params.get("excludeSelf") : null);
        tribeService().listAllMembers(getString(params, "cId"), excludeSelf, new ImCallback<List<com.alibaba.openatm.openim.model.WxImTribeContact>>() {
            @Override
            public void onSuccess(List<com.alibaba.openatm.openim.model.WxImTribeContact> members) {
                callback.invoke(JsCallbackUtils.buildCallbackData(memberIds(members)));
            }

            @Override
            public void onError(Throwable error, String description) {
                callback.invoke(JsCallbackUtils.buildCallbackError("", description));
            }
        });
    }

    public void leaveTribe(Map<String, Object> params, DTModuleCallback callback) {
        tribeService().leave(getString(params, "cId"), getString(params, "operatorNick"), answer(callback));
    }

    public void disbandTribe(Map<String, Object> params, DTModuleCallback callback) {
        tribeService().dismiss(getString(params, "cId"), answer(callback));
    }

    /**
     * Passes the service's Boolean through unchanged, so a success with a null result answers null
     * data. Every failure carries an empty error code.
     */
    private static ImCallback<Boolean> answer(DTModuleCallback callback) {
        return new ImCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                callback.invoke(JsCallbackUtils.buildCallbackData(result));
            }

            @Override
            public void onError(Throwable error, String description) {
                callback.invoke(JsCallbackUtils.buildCallbackError("", description));
            }
        };
    }

    private static List<String> memberIds(List<com.alibaba.openatm.openim.model.WxImTribeContact> members) {
        // A null member list answers an empty list.
        List<String> ids = new ArrayList<>();
        if (members != null) {
            for (com.alibaba.openatm.openim.model.WxImTribeContact member : members) {
                ids.add(member.getId());
            }
        }
        return ids;
    }

    /**
     * Package-visible so DTSearchMessageModule can reuse it. Only String values pass; no
     * conversion is made, so a number 123 under the key gives null.
     */
    static String getString(Map<String, Object> params, String key) {
        Object value = params != null ? params.get(key) : null;
        return value instanceof String ? (String) value : null;
    }

    /**
     * Unlike getString, this converts each non-null element with String.valueOf: [123, null, "a"]
     * gives ["123", "a"]. A value that is not a List gives an empty list.
     */
    private static List<String> getAliIds(Map<String, Object> params) {
        List<String> ids = new ArrayList<>();
        Object value = params != null ? params.get("aliIds") : null;
        if (value instanceof List) {
            for (Object id : (List<?>) value) {
                if (id != null) {
                    ids.add(String.valueOf(id));
                }
            }
        }
        return ids;
    }
}
