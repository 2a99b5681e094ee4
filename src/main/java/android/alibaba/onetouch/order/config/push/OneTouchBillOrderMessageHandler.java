/*
 * Handles an order push. It takes the bill ID from actionParam, or from exts when actionParam is
 * null, opens the order status page for that ID and marks the message read. It returns true
 * whenever the push has either part, even when the bill ID is empty and nothing opens.
 */
package android.alibaba.onetouch.order.config.push;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.onetouch.order.AliOneTouchOrderRouteImpl;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.intl.android.notification.MessageHandler;
import com.alibaba.intl.android.notification.pojo.PushObject;

public class OneTouchBillOrderMessageHandler implements MessageHandler {

    @Override
    public boolean handleMessage(Context context, PushObject pushObject) {
        if(pushObject != null && (pushObject.actionParam != null || pushObject.exts != null)){
            String billId = pushObject.actionParam == null?pushObject.exts.tid:pushObject.actionParam.tid;
            if (!TextUtils.isEmpty(billId)) {
                AliOneTouchOrderRouteImpl.getInstance().jumpToOrderStatusPage(context, billId);
                //一淘消息、一淘\卖家消息
                String messgeId = pushObject.exts == null ? pushObject.messageId : String.valueOf(pushObject.exts.id);
                String messageType = pushObject.exts == null ? pushObject.agooMessageType : pushObject.exts.MT;
                //从pushObject.readStatus判断是否已读
                if (pushObject.exts != null || !pushObject.readStatus){
                    MemberInterface.getInstance().readOneTouchMessage(messgeId, messageType, "");
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
