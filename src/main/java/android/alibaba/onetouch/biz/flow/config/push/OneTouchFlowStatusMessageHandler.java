/*
 * Handles a flow-status push by reading its tid, opening the flow status page for that tid and
 * marking the message read. The push counts as handled whenever it has actionParam or exts, even
 * if no tid is found.
 */
package android.alibaba.onetouch.biz.flow.config.push;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.onetouch.biz.flow.AliOneTouchFlowRouteImpl;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.intl.android.notification.MessageHandler;
import com.alibaba.intl.android.notification.pojo.PushObject;

public class OneTouchFlowStatusMessageHandler implements MessageHandler {

    @Override
    public boolean handleMessage(Context context, PushObject pushObject) {
        boolean isHandled = false;
        if (pushObject != null && (pushObject.actionParam != null || pushObject.exts != null)) {

            String tid = null;

            // actionParam takes priority over exts when both are present.
            if (pushObject.actionParam == null) {
                tid = pushObject.exts.tid;
            } else {
                tid = pushObject.actionParam.tid;
            }

            if (!TextUtils.isEmpty(tid)) {
                AliOneTouchFlowRouteImpl.getInstance().jumpToFlowStatusPage(context, tid,
                        "forex");

                // When exts is present, its id and MT identify the message; otherwise the push's
                // own messageId and agooMessageType are used.
                String messageId = pushObject.exts == null ? pushObject.messageId : String.valueOf(pushObject.exts.id);
                String messageType = pushObject.exts == null ? pushObject.agooMessageType : pushObject.exts.MT;

                // A push without exts is marked read only if it is not already read.
                if(pushObject.exts != null || !pushObject.readStatus){
                    MemberInterface.getInstance().readOneTouchMessage(messageId, messageType, "");
                }
            }

            isHandled = true;
        }
        return isHandled;
    }
}
