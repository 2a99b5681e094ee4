/*
 * Range-input card event that supplies DxBaseReceptionEvent with send content, and that content is
 * always the empty string, whatever the event data.
 */
package android.alibaba.hermes.im.model.impl.dynamic.event;

import android.alibaba.hermes.im.control.IInputPluginView;
import android.alibaba.openatm.model.ImMessage;

import com.alibaba.intl.android.freeblock.event.FbEventData;

/**
 * 多输入点击回调
 */
public class DxRangeInputBusinessEvent extends DxBaseReceptionEvent {

    @Override
    String buildSendContent(IInputPluginView.OnChildInputViewAction inputViewAction, ImMessage replyImMessage, FbEventData eventData) {
        return "";
    }


}
