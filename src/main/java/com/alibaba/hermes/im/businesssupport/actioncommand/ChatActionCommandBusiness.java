/*
 * Lets other parts of the app press controls in the chat page input area through local broadcasts.
 * A receiver is registered when the page is created and unregistered when it is destroyed. Each
 * broadcast must carry a pageId equal to the hash code of this page's context, plus a non-empty
 * type and name. Type "plugin" clicks the input card entry whose identity is the name, and type
 * "recommend" clicks the quick action whose action id is the name. Other types are ignored.
 */
package com.alibaba.hermes.im.businesssupport.actioncommand;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.adapter.ChatAdapter;
import com.alibaba.hermes.im.businesssupport.ChatLifecycleObserver;
import com.alibaba.hermes.im.fragment.ChattingFragmentV2;
import com.alibaba.hermes.im.presenter.PresenterChat;

public class ChatActionCommandBusiness extends ChatLifecycleObserver {
    private static final String TAG = "ChatActionCommandBusiness";

    private Context mContext;
    private PresenterChat mPresenterChat;

    @Override
    public void onChatPageCreate(PresenterChat presenterChat, ChatAdapter chatAdapter) {
        super.onChatPageCreate(presenterChat, chatAdapter);
        mPresenterChat = presenterChat;
        // This context serves both as the LocalBroadcastManager context and as the page identity
        // compared against pageId.
        mContext = presenterChat.getFragment().getContext();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(dxEventChainReceiver,
                new IntentFilter("kASCIMChatPageEventTriggerNotification"));
    }

    @Override
    public void onChatPageDestroy(PresenterChat presenterChat) {
        // With mContext nulled, the receiver's null check drops any event that still arrives.
        mPresenterChat = null;
        if (null != mContext) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(dxEventChainReceiver);
            mContext = null;
        }
    }

    private BroadcastReceiver dxEventChainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // only handle events addressed to this chat page
            int pageId = bundle.getInt("pageId");
            if (pageId == 0
                    || mContext == null
                    || mContext.hashCode() != pageId) {
                return;
            }
            ASCIMChatActionCommand command = ASCIMChatActionCommand.fromJSON(bundle);
            // Both type and name must be non-null and non-empty, or the event is dropped.
            if (command.getType() == null || command.getType().isEmpty()
                    || command.getName() == null || command.getName().isEmpty()) {
                return;
            }
            // Only ChattingFragmentV2 exposes the input view used below; any other fragment
            // ignores the command.
            if (!(mPresenterChat.getFragment() instanceof ChattingFragmentV2)) {
                return;
            }

            ChattingFragmentV2 chattingFragmentV2 = (ChattingFragmentV2) mPresenterChat.getFragment();
            if ("plugin".equals(command.getType())) {
                chattingFragmentV2.getInputView().getInputCardInfoView().triggerClickEventWithIdentity(command.getName());
            }
            else if ("recommend".equals(command.getType())) {
                chattingFragmentV2.getInputView().getQuickActionView().triggerClickEventWithActionId(command.getName());
            }
        }
    };

    /**
     * Immutable holder for one command decoded from broadcast extras.
     */
    public static class ASCIMChatActionCommand {
        private final String type;
        private final String name;
        private final JSONObject params;

        public ASCIMChatActionCommand(String type, String name, JSONObject params) {
            this.type = type;
            this.name = name;
            this.params = params;
        }

        /**
         * Reads the "type", "name" and "params" string extras. params is parsed with fastjson
         * here, before the caller validates type and name.
         */
        public static ASCIMChatActionCommand fromJSON(Bundle bundle) {
            String type = bundle.getString("type");
            String name = bundle.getString("name");
            String paramsString = bundle.getString("params");
            JSONObject params = JSON.parseObject(paramsString);
            return new ASCIMChatActionCommand(type, name, params);
        }

        public String getName() {
            return name;
        }

        public JSONObject getParams() {
            return params;
        }

        public String getType() {
            return type;
        }
    }
}
