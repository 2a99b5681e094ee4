/*
 * Placeholder Weex component for a video view. Its host view is a LinearLayout that holds a single
 * TextView showing the component name. The conversationId prop and the pauseLive and resumeLive JS
 * methods do nothing but log, and only when TangoLog logging is on.
 */
package com.alibaba.icbu.tango.component.im;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.tango.component.DTBaseComponent;
import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * 视频播放view
 */
public class DTLiveWindow extends DTBaseComponent<ViewGroup> {

    private static final String TAG = "tango_DTLiveWindow";

    public DTLiveWindow(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected ViewGroup initComponentHostView(Context context) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "initComponentHostView: ");
        }
        LinearLayout linearLayout = new LinearLayout(context);
        TextView textView = new TextView(context);
        textView.setText("DTLiveWindow");
        linearLayout.addView(textView);
        return linearLayout;
    }

    @WXComponentProp(name = "conversationId")
    public void setConversationId(String cid) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "setConversationId: ");
        }
    }

    @JSMethod
    public void pauseLive() {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "pauseLive: ");
        }
    }

    @JSMethod
    public void resumeLive() {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "resumeLive: ");
        }
    }
}
