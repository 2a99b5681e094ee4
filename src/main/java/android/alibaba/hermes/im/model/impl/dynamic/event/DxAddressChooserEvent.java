/*
 * Opens the address picker for a smart-reply card. It reads qaType from actionParams in the first
 * payload and passes it to the input view action, along with a fixed request code and an empty
 * third argument. A missing payload, actionParams or action ends the event with nothing done.
 */
package android.alibaba.hermes.im.model.impl.dynamic.event;

import android.alibaba.hermes.im.control.IInputPluginView;
import android.alibaba.openatm.model.ImMessage;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.freeblock.event.FbEventData;

/**
 * 地址选择：chat_reception_address
 */
public class DxAddressChooserEvent extends DxCardBusinessEventFactory.IDxCardBusinessEvent {
    @Override
    public void onSend(IInputPluginView.OnChildInputViewAction action, ImMessage message, FbEventData fbEventData) {
        if (fbEventData.data == null || fbEventData.data.length == 0 || !(fbEventData.data[0] instanceof JSONObject)) {
            return;
        }

        JSONObject jsonObject = (JSONObject) fbEventData.data[0];
        JSONObject actionObj = jsonObject.getJSONObject("actionParams");
        if(actionObj == null){
            return ;
        }

        // qaType may be null and is passed on without a check.
        String qaType = actionObj.getString("qaType");
        if(action == null){
            return ;
        }
        action.displayAddressChooser(2014, qaType, "");
    }
}
