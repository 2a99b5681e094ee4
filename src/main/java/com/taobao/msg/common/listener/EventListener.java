package com.taobao.msg.common.listener;

import com.taobao.msg.common.customize.model.Event;

/**
 * Receivers of Event objects. The return value tells whether the event was consumed.
 */
public interface EventListener {

    /**
     * 消费事件
     * @param event
     * @return 是否已经可以被消费掉，false不被消费
     */
    public boolean onEvent(Event<?> event);
}
