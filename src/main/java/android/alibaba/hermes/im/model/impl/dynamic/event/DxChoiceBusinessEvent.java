/*
 * Builds the input text for a choice card. The chosen option comes from the second payload
 * element: its text, or for an "other" option, the current input text in replace mode or nothing
 * in append mode. isAppend reads singleChoice from actionParams, so multi-choice cards append and
 * single-choice cards replace. Appended text gets a ", " prefix unless the box is empty.
 */
package android.alibaba.hermes.im.model.impl.dynamic.event;

import android.alibaba.hermes.im.control.IInputPluginView;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.util.ToastUtil;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.freeblock.event.FbEventData;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择输入
 */
public class DxChoiceBusinessEvent extends DxBaseReceptionEvent {
    @Override
    String buildSendContent(IInputPluginView.OnChildInputViewAction action, ImMessage message, FbEventData fbEventData) {
        List<CharSequence> strings = new ArrayList();
        boolean isAppend = isAppend(action,message,fbEventData);
        //选择其它
        if(fbEventData.data != null && fbEventData.data.length > 1 && fbEventData.data[1] instanceof JSONObject){
            JSONObject tag = (JSONObject) fbEventData.data[1];
            boolean isOther = tag.getBooleanValue("isOther");
            if(isOther){
                if(isAppend){
                    return "";
                }
                if(action != null){
                    // Returning the box's own text makes the base class write the same text back.
                    // The box stays unchanged but gets focus and the keyboard.
                    return  action.getDefaultEditText().getText().toString();
                }
            }
            strings.add(tag.getString("text"));
        }

        // Without a valid second element nothing was chosen, so a toast is shown and null is
        // returned. The base class turns that null into an empty string.
        if(strings.isEmpty()){
            ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(),"ni must choose something");
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for(CharSequence charSequence: strings){
            stringBuilder.append(", ").append(charSequence);
        }

        boolean isEmpty = action == null || action.getDefaultEditText().getText().length() == 0;

        // Example: option "Red" in append mode while the box holds "Blue" returns ", Red", so the
        // box reads "Blue, Red". In replace mode, or when the box is empty, the leading ", " is
        // deleted and the result is "Red".
        if(stringBuilder.length() > 1){
            if(!isAppend || isEmpty){
                stringBuilder.delete(0,2);
            }
        }
        return stringBuilder.toString();
    }

    @Override
    boolean isAppend(IInputPluginView.OnChildInputViewAction action, ImMessage message, FbEventData fbEventData) {
        if(fbEventData.data != null && fbEventData.data.length > 0 && fbEventData.data[0] instanceof JSONObject){
            JSONObject jsonObject = (JSONObject) fbEventData.data[0];
            JSONObject actionObj = jsonObject.getJSONObject("actionParams");
            Boolean isSingleChoice = null;
            if(actionObj != null){
                isSingleChoice = actionObj.getBoolean("singleChoice");
            }
            // A missing singleChoice counts as false, so choice cards append by default.
            return !(isSingleChoice != null ? isSingleChoice :false);
        }
        return super.isAppend(action, message, fbEventData);
    }
}
