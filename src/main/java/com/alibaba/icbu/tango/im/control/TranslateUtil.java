/*
 * Sends each text or customized message in a batch to the message service of a chat page for
 * translation, or for its cancellation when cancelTranslate is true. An empty or null list, a
 * batch whose first message is a tribe message, or a page without a message service causes no
 * call.
 */
package com.alibaba.icbu.tango.im.control;

import android.alibaba.openatm.model.ImMessage;

import com.alibaba.icbu.tango.module.im.ImMessageType;
import com.alibaba.mobileim.kit.chat.tango.control.TangoPageIdentifier;
import com.alibaba.mobileim.kit.chat.tango.model.ITangoMessage;
import com.alibaba.mobileim.kit.chat.tango.model.TangoMessageImpl;
import com.alibaba.mobileim.kit.chat.tango.service.TangoTool;
import com.alibaba.mobileim.kit.chat.tango.service.interfaces.ITangoMessageService;
import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;

import java.util.List;

public class TranslateUtil {
    private static final String TAG = "tango_TranslateUtil";

    public static void checkAndTranslate(List<ImMessage> messageList, TangoPageIdentifier identifier, boolean cancelTranslate) {
        if (messageList == null || messageList.isEmpty()) {
            return;
        }

        // The list is treated as one conversation: only the first message is checked, and if it is
        // a tribe message the whole batch is skipped.
        ImMessage first = messageList.get(0);
        if (ImMessageType.isTribeMessage(first)) {
            return;
        }

        // The service is found by page identifier; when none is found a warning is logged only if
        // logging is on.
        ITangoMessageService messageService = TangoTool.getMessageServiceByIdentifier(identifier);
        if (messageService == null) {
            if (TangoLog.isLogging) {
                TangoLog.w(TAG, "message service is null, identifier: " + identifier);
            }

            return;
        }

        for (ImMessage message : messageList) {
            if (isTranslateType(message)) {
                messageService.translateMessage(TangoMessageImpl.obtain(message), cancelTranslate);
            }
        }
    }

    /**
     * Null messages and every type other than text and customized return false, so they are never
     * sent for translation.
     */
    private static boolean isTranslateType(ImMessage message) {
        if (message == null) {
            return false;
        }

        ITangoMessage.MessageType messageType = ImMessageType.getMessageType(message);
        return messageType == ITangoMessage.MessageType.ASCIMMessageTypeText
                || messageType == ITangoMessage.MessageType.ASCIMMessageTypeCustomized;
    }
}
