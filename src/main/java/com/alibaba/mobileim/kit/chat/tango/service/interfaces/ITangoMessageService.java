package com.alibaba.mobileim.kit.chat.tango.service.interfaces;

import android.alibaba.openatm.model.ImMessage;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.chat.tango.model.ITangoMessage;

import java.util.List;

/**
 * Operations on the messages of one Tango conversation. Implementations expect numeric message ids
 * for forwarding, and getSelectedList reflects the most recent forward.
 */
public interface ITangoMessageService {

    /**
     * 撤销翻译
     *
     * @param msg 已翻译的消息
     */
    public void recallMessageTranslate(ITangoMessage msg);

    /**
     * 获取转发的消息，一般在转发消息后获取
     *
     * @return 消息列表
     */
    List<YWMessage> getSelectedList();

    /**
     * 转发消息
     *
     * @param msgIds       消息id列表
     * @param mergeForward 是否是合并转发
     */

    void forwardMessage(String[] msgIds, boolean mergeForward);

    /**
     * 翻译消息
     *
     * @param msg            消息
     * @param forceTranslate 是否强制翻译
     */

    void translateMessage(ITangoMessage msg, boolean forceTranslate);

    /**
     * 消息重发
     *
     * @param message 要重发的消息
     */
    void resendMessage(ImMessage message);
}
