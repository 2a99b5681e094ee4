/*
 * Hooks the message SDK's send pipeline. Before sending, it passes the non-null messages unchanged
 * to the callback. After sending, it only logs.
 */
package android.alibaba.im.common.paas.facade;

import com.alibaba.openatm.util.ImLog;

import com.taobao.message.datasdk.facade.openpoint.ISendMessageOpenSdkPoint;
import com.taobao.message.datasdk.facade.openpoint.OpenPointCallBack;
import com.taobao.message.datasdk.facade.openpoint.UserContext;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.ArrayList;
import java.util.List;

public class SendMessageOpenSdkPointImpl implements ISendMessageOpenSdkPoint {
    private static final String TAG = "PaasSendMsgOpenPoint";

    @Override
    public void onInitContext(UserContext userContext) {

    }

    @Override
    public boolean onMsgSendBefore(List<SendMessageModel> list, OpenPointCallBack<List<SendMessageModel>> openPointCallBack) {
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "onMsgSendBefore---------->>>list=" + list + ", openPointCallBack=" + openPointCallBack);
        }

        // A null or empty list returns false without calling the callback.
        if (null == list || list.size() == 0) {
            return false;
        }

        List<SendMessageModel> messageModels = new ArrayList<>(list.size());
        // Null entries are dropped, and the rest keep their order and are not modified.
        for (SendMessageModel model : list) {
            if (null == model) {
                continue;
            }

            model.getMsgType();
            messageModels.add(model);
        }

        // The callback fires once with the filtered list. If every entry was null it does not fire
        // at all, yet true is still returned.
        if (messageModels.size() >= 1) {
            openPointCallBack.onCallBackData(messageModels);
        }

        return true;
    }

    @Override
    public boolean onMsgSendAfter(List<SendMessageProgress> list, OpenPointCallBack<List<SendMessageProgress>> openPointCallBack) {
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "onMsgSendAfter---------->>>list=" + list + ", openPointCallBack=" + openPointCallBack);
        }

        // Always returns false and leaves the progress list and callback untouched.
        return false;
    }
}
