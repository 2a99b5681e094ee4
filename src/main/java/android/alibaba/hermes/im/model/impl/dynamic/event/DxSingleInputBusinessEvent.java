/*
 * Reads the current text of the card's text input widget as the content to send, finding the
 * widget whose user id is "input" by searching from the root of the card's widget tree.
 */
package android.alibaba.hermes.im.model.impl.dynamic.event;

import android.alibaba.hermes.im.control.IInputPluginView;
import android.alibaba.openatm.model.ImMessage;

import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.freeblock.ext.view.AliDXTextInputWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

public class DxSingleInputBusinessEvent extends DxBaseReceptionEvent {

    @Override
    String buildSendContent(IInputPluginView.OnChildInputViewAction inputViewAction, ImMessage replyImMessage, FbEventData eventData) {

        DXWidgetNode dxWidgetNode = eventData.dxContext.getWidgetNode().queryRootWidgetNode().queryWidgetNodeByUserId("input");

        // Returns null when no node has that user id or the node found is not a text input widget.
        if (dxWidgetNode instanceof AliDXTextInputWidgetNode) {
            AliDXTextInputWidgetNode intputWidget = (AliDXTextInputWidgetNode) dxWidgetNode;
            return intputWidget.getCurrentText();
        }

        return  null;

    }

}
