/*
 * Base for smart-reply card events that put text into the chat input box. onSend gets the text
 * from the subclass's buildSendContent. It briefly swaps the message content for the card title so
 * that replyMessage quotes the card under that title, then puts the content back. Next it writes
 * the text into the input box, replacing or appending as isAppend decides, focuses the box and
 * opens the soft keyboard, in numeric mode if the card asks for it. Subclasses supply
 * buildSendContent and may override isAppend.
 */
package android.alibaba.hermes.im.model.impl.dynamic.event;

import android.alibaba.hermes.im.control.IInputPluginView;
import android.alibaba.hermes.im.control.reply.ReplyUtils;
import android.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.openim.model.AtmMessageElement;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.freeblock.event.FbEventData;

import java.util.Map;

public abstract class DxBaseReceptionEvent extends  DxCardBusinessEventFactory.IDxCardBusinessEvent {
    @Override
    public void onSend(IInputPluginView.OnChildInputViewAction action, ImMessage message, FbEventData fbEventData) {
        ImMsgInfo info = new ImMsgInfo();
        String content = buildSendContent(action,message,fbEventData);
        // A null from buildSendContent, such as when no option was chosen, becomes an empty
        // string. That clears the box in replace mode and adds nothing in append mode.
        if(content == null){
            content = "";
        }
        Map<String, String> stringStringMap = ReplyUtils.buildReplyMessageExtra(message);
        // The quote title defaults to the message content. actionParams in the payload can replace
        // it and can also supply a hint and a numberInput flag.
        String title = message.getMessageElement().content();
        String hint = null;
        boolean isNumber = false;
        /**
         * 动态卡片:数字input需求
         */
        if(fbEventData.data != null && fbEventData.data.length > 0 && fbEventData.data[0] instanceof JSONObject){
            JSONObject jsonObject = (JSONObject) fbEventData.data[0];
            if(jsonObject.containsKey("actionParams")){
                JSONObject actionObj = jsonObject.getJSONObject("actionParams");
                // When actionParams exists but has no title key, title becomes null and overrides
                // the content default.
                title = actionObj.getString("title");
                hint = actionObj.getString("placeholder");
                isNumber = actionObj.getBooleanValue("numberInput");
            }
        }

        info.setExtra(stringStringMap);
        if(action != null){
            // The content is saved before the swap and restored right after replyMessage, so the
            // message keeps its own content. Only elements of type AtmMessageElement are swapped.
            String originContent = "";
            if(message.getMessageElement() instanceof AtmMessageElement){
                originContent = message.getMessageElement().content();
                ((AtmMessageElement) message.getMessageElement()).setContent(title);
            }
            if(!TextUtils.isEmpty(hint)){
                action.setHint(false,hint);
            }
            action.replyMessage(message);
            if(message.getMessageElement() instanceof AtmMessageElement){
                ((AtmMessageElement) message.getMessageElement()).setContent(originContent);
            }
            // The text is placed only after the reply quote is set up. Append mode adds it to
            // whatever the user has already typed.
            boolean isAppend = isAppend(action,message,fbEventData);
            if(isAppend){
                action.appendTextToInputText(content);
            }else{
                action.setTextToInputText(content);
            }
            EditText displayEditIText = action.getDefaultEditText();
            // The original input type is saved so that numeric mode lasts only while the keyboard
            // is shown. It is restored at the end of this block.
            int oldInputType = displayEditIText.getInputType();
            if(isNumber){
                displayEditIText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            displayEditIText.requestFocus();
            // The input method service comes from the card's dx context. If it is null, the box is
            // still focused but no keyboard is opened.
            InputMethodManager imm = (InputMethodManager) fbEventData.dxContext.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(displayEditIText, 0);
            }
            // Puts the caret after the last character of the filled text.
            displayEditIText.setSelection(displayEditIText.getText().length());
            displayEditIText.setInputType(oldInputType);
        }
    }

    /**
     * Returns the text for the input box. It may return null, which onSend treats as empty.
     */
    abstract String buildSendContent(IInputPluginView.OnChildInputViewAction action, ImMessage message, FbEventData fbEventData);

    //是否追加到当前输入框的文字之后，默认是直接替换
    boolean isAppend(IInputPluginView.OnChildInputViewAction action, ImMessage message, FbEventData fbEventData){
        return false;
    }
}
