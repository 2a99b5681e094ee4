/*
 * Weex input-panel component for the chat page. Its host view is an empty View, and most of its
 * props and JS methods only log. The constructor registers it on MsgBus, and destroy unregisters
 * it, so bus events only reach it while it is alive. Event 13 makes it fire onInputFocus to JS.
 * Event 5 carries a send result: a failure at progress 100 is saved as a failed send, and the
 * progress is always passed on to the Weex instance. resignInput posts a bus event. When the page
 * runs in DemoActivity, the system window insets are zeroed.
 */
package com.alibaba.icbu.tango.component.im;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.openim.model.WxImMessage;
import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.tango.activity.DemoActivity;
import com.alibaba.icbu.tango.component.DTBaseComponent;
import com.alibaba.icbu.tango.module.im.event.DTMessageEventPoster;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.kit.chat.tango.event.MessageSendReusltEvent;
import com.alibaba.mobileim.kit.chat.tango.event.TangoEvent;
import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;
import com.alibaba.mobileim.kit.chat.tango.utils.WxImTools;
import com.alibaba.mobileim.lib.model.message.Message;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.Map;

/**
 * 输入面板
 */
public class DTInputPanelView extends DTBaseComponent<View> {

    private static final String TAG = "tango_InputPanelView";
    /**
     * Placeholder host view, created in the constructor and returned by initComponentHostView.
     */
    private View mContainView;

    public DTInputPanelView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "DTInputPanelView: ");
        }
        // Uses the instance's UI context, so the insets change only applies when that context is a
        // DemoActivity.
        compatFixSystemWindows(getInstance().getUIContext());
        mContainView = new View(instance.getContext());
        // Must be matched by the unregister call in destroy. Without it, the bus keeps delivering
        // events to a destroyed component.
        MsgBus.register(this);
    }

    private String verifyErrorDesc(int code, String reason) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "verifyErrorDesc code: " + code + " reason: " + reason);
        }
        return reason;
    }

    @Override
    protected View initComponentHostView(Context context) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "initComponentHostView: ");
        }
        return mContainView;
    }

    private void fillContainerView() {
        if (getInstance() != null && (getInstance().getContainerView() instanceof ViewGroup)) {
            ViewGroup rootContainerView = (ViewGroup) getInstance().getContainerView();
            if (TangoLog.isLogging) {
                TangoLog.d(TAG, "fillContainerView: ");
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "destroy: ");
        }
        MsgBus.unregister(this);
    }

    /**
     * Receives TangoEvents posted on MsgBus.
     */
    public void onEventMainThread(TangoEvent event) {
        // Only the event types handled here are recycled. Any other event is left untouched.
        boolean recycle = true;
        switch (event.eventType) {
            // list view force to bottom
            case 13:
                listViewForceToBottom();
                break;
            // send message progress
            case 5:
                // For type 5, the event params are expected to be a MessageSendReusltEvent, or the
                // cast throws.
                MessageSendReusltEvent sendReusltEvent = (MessageSendReusltEvent) event.params;
                onSendMsgProgress(sendReusltEvent.message, sendReusltEvent.progress, sendReusltEvent.success);
                break;
            default:
                recycle = false;
                break;
        }
        if (recycle) {
            event.recycle();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "onActivityResult: ");
        }

    }

    @WXComponentProp(name = "conversationId")
    public void setConversationId(String cid) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "setConversationId cid: " + cid);
        }
    }

    @WXComponentProp(name = "plusItems")
    public void setPlusItems(String jsonStr) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "setPlusItems plusItems: " + jsonStr);
        }
    }

    @JSMethod
    public void resignInput() {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "resignInput: ");
        }
        // resign input event
        MsgBus.postMsg(TangoEvent.obtain(7));
    }

    @JSMethod
    public void showAtUsers(Map<Long, String> inputMap) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "showAtUsers: ");
        }
    }

    @JSMethod
    public void messageQuote(long mid) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "messageQuote: ");
        }
    }

    @JSMethod
    public void inputText(JSONObject inputJson) {
        if (inputJson == null) {
            return;
        }
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "inputText: ");
        }

    }

    /**
     * Replaces the system window insets of DemoActivity's content view with zeros, so that view
     * does not pad for the system bars. Any Throwable thrown while setting the listener is logged
     * instead of propagating.
     */
    private static void compatFixSystemWindows(Context context) {
        if (context instanceof DemoActivity) {
            DemoActivity fragmentDemoActivity = ((DemoActivity) context);
            View view = fragmentDemoActivity.findViewById(fragmentDemoActivity.getContentId());
            if (view != null) {
                try {
                    ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                            WindowInsetsCompat consumed = insets.replaceSystemWindowInsets(0, 0, 0, 0);
                            ViewCompat.onApplyWindowInsets(v, consumed);
                            return consumed;
                        }
                    });
                } catch (Throwable t) {
                    LogUtil.e(TAG, "onApplyWindowInsets not supported!");
                }
            }
        }
    }

    public void listViewForceToBottom(){
        fireEvent("onInputFocus");
    }

    /**
     * Only a final report (progress 100) that failed changes state. It marks the ImMessage as
     * failed and, for a WxImMessage with a YWMessage, marks that message failed and writes it to
     * the database through its conversation. Every report, failed or not, is then posted to the
     * Weex instance as upload progress.
     */
    public void onSendMsgProgress(ImMessage imMessage, int progress, boolean success) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "onSendMsgProgress", "mid", imMessage.getId(), "progress", progress);
        }
        if (progress == 100 && !success) {
            imMessage.setSendStatus(ImMessage.SendStatus._SEND_FAILED);
            if (imMessage instanceof WxImMessage) {
                YWMessage ywMessage = ((WxImMessage) imMessage).getYWMessage();
                if (ywMessage != null) {
                    ((Message) ywMessage).setHasSend(YWMessageType.SendState.failed);
                    YWConversation conversation = WxImTools.getConversationFromConversationIdForLongUserId(getLongUserId(), imMessage.getConversationId());
                    if (conversation != null) {
                        conversation.getMessageLoader().updateMessageTODB(ywMessage);
                    }
                }
            }
        }

        DTMessageEventPoster.postOnUploadProgress(getInstance(), imMessage, progress);
    }

}
