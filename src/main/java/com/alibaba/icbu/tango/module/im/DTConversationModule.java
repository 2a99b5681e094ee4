/*
 * Answers conversation queries from Weex script for the user picked by getLongUserId.
 * getBaseConversation builds a conversation model through ConversationTool. The micro-app and
 * remind-info queries reply with an empty array or with null. The remaining methods run off the UI
 * thread and only write a debug log, so their callbacks are never invoked.
 */
package com.alibaba.icbu.tango.module.im;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.tango.im.ConversationTool;
import com.alibaba.icbu.tango.module.DTBaseModule;
import com.alibaba.im.tango.util.JsCallbackUtils;
import com.alibaba.mobileim.kit.chat.tango.event.TangoEvent;
import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.List;

public class DTConversationModule extends DTBaseModule {
    private static final String TAG = "tango_DTConversaModule";

    public DTConversationModule() {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "DTConversationModule: ");
        }
    }

    @JSMethod
    public void getBaseConversation(String cid, final JSCallback callback) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "getBaseConversation cid: " + cid);
        }
        // Posts TangoEvent 12 on every call, before the callback and cid checks, so it is sent
        // even when no reply follows.
        MsgBus.postMsg(TangoEvent.obtain(12));
        if (callback == null) return;

        // An empty or null cid gets a bare null reply instead of wrapped callback data.
        if (TextUtils.isEmpty(cid)) {
            callback.invoke(null);
            return;
        }

        // Scoped to the same user id as the other IM modules, so the model matches the account
        // whose messages they load.
        callback.invoke(JsCallbackUtils.buildCallbackData(ConversationTool.buildConversationModel(getLongUserId(), cid)));

    }

    @JSMethod(uiThread = false)
    public void getConversationChildren(String cid, JSCallback callback) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "getConversationChildren: ");
        }
    }

    @JSMethod(uiThread = false)
    public void setConversationToActive(String cid, boolean active) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "setConversationToActive: ");
        }
    }

    @JSMethod(uiThread = false)
    public void updateConversationNotification(String cid, boolean notify, JSCallback callback) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "updateConversationNotification: ");
        }
    }

    @JSMethod(uiThread = false)
    public void setConversationStayOnTop(String cid, boolean stay, JSCallback callback) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "setConversationStayOnTop: ");
        }
    }

    @JSMethod(uiThread = false)
    public void clearConversation(String cid, JSCallback callback) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "clearConversation: ");
        }
    }

    @JSMethod(uiThread = false)
    public void removeConversations(List<String> cids, JSCallback callback) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "removeConversations: ");
        }
    }

    @JSMethod(uiThread = false)
    public void getMicroApps(String cid, JSCallback callback) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "getMicroApps cid: " + cid);
        }
        // Always replies with an empty array wrapped as callback data.
        String[] testMicroApp = new String[]{};
        callback.invoke(JsCallbackUtils.buildCallbackData(testMicroApp));
    }

    @JSMethod(uiThread = false)
    public void getConversationRemindInfoList(String cid, JSCallback callback) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "getConversationRemindInfoList cid: " + cid);
        }

        // Replies with null for every cid.
        callback.invoke(null);

    }

    @JSMethod(uiThread = false)
    public void getConversationFloatRemindInfo(String cid, String types, JSCallback callback) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "getConversationFloatRemindInfo cid: " + cid + " typeList: " + types.toString());
        }

        // Replies with null whatever cid and types are.
        callback.invoke(null);

    }

    @JSMethod(uiThread = false)
    public void removeConversationFloatRemindInfo(String cid, String type, String lastModifiedTime, JSCallback callback) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "removeConversationFloatRemindInfo: ");
        }
    }

    @JSMethod(uiThread = false)
    public void clearConversationFloatRemindInfo(String cid, String cids, JSCallback callback) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "clearConversationFloatRemindInfo: ");
        }
    }

    @JSMethod(uiThread = false)
    public void quitConversation(String cid, JSCallback callback) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "quitConversation: ");
        }
    }

    @JSMethod(uiThread = false)
    public void disbandConversation(String cid, JSCallback callback) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "disbandConversation: ");
        }
    }

    @JSMethod(uiThread = false)
    public void clearCustomIcon(String cid, JSCallback callback) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "clearCustomIcon: ");
        }
    }
}
