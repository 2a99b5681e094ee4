/*
 * Sends a card's text as a chat message when the card is clicked. The first payload element's
 * actionParams gives the content and an optional extraInfo object, which is attached to the
 * message info. The conversation is taken first from the reply message and otherwise from the chat
 * presenter. The login id comes from the input view action. Empty content or a missing
 * conversation id stops the send.
 */
package android.alibaba.hermes.im.model.impl.dynamic.event;

import android.alibaba.hermes.im.control.IInputPluginView;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.freeblock.event.FbEventData;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击后将卡片中的内容作为文本消息发送
 */
public class DxProductRecommendBusinessEvent extends DxCardBusinessEventFactory.IDxCardBusinessEvent {

    public DxProductRecommendBusinessEvent (){

    }

    @Override
    public void onSend(IInputPluginView.OnChildInputViewAction inputViewAction, ImMessage replyImMessage, FbEventData eventData){

        if (eventData.data != null && eventData.data.length > 0 && eventData.data[0] instanceof JSONObject) {

            JSONObject jsonObject = (JSONObject) eventData.data[0];
            String productContent = null;

            Map<String, String> extraInfo = new HashMap<>();

            if (jsonObject != null && jsonObject.getJSONObject("actionParams") != null) {
                productContent = jsonObject.getJSONObject("actionParams").getString("content");

                JSONObject extra = jsonObject.getJSONObject("actionParams").getJSONObject("extraInfo");

                if(extra != null){
                    for (Map.Entry<String, Object> entry: extra.getInnerMap().entrySet()) {
                        // Null values become empty strings and others use toString, so every value
                        // put in the map is non-null; for example {"a":1,"b":null} becomes a="1",
                        // b="".
                        String value = (entry.getValue() == null) ? "" : entry.getValue().toString();
                        extraInfo.put(entry.getKey(),value);
                    }
                }
            }

            // Also covers a missing actionParams, since productContent then stays null.
            if (TextUtils.isEmpty(productContent)){
                return;
            }

            // The reply message takes priority: when present, its conversation id is used and the
            // presenter is not consulted.
            String conversationId = null;
            if (replyImMessage != null) {
                conversationId = replyImMessage.getConversationId();
            } else if (inputViewAction != null && inputViewAction.getPresenterChat() != null) {
                conversationId = inputViewAction.getPresenterChat().getConversationId();
            }
            if (TextUtils.isEmpty(conversationId)) {
                return;
            }

            ImTarget imTarget = new ImTarget();
            imTarget.conversationId = conversationId;
            // loginId is left null when inputViewAction is null, while conversationId is always
            // set by this point.
            imTarget.loginId = inputViewAction != null ? inputViewAction.getTargetLoginId() : null;
            ImMsgInfo msgInfo = new ImMsgInfo();

            msgInfo.setExtra(extraInfo);

            ImEngine.with().getImMessageService().sendText(productContent, imTarget, msgInfo, null);

        }
    }

}
