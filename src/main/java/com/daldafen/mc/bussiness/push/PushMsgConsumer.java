/*
 * Callback contract for components that receive arriving push messages.
 */
package com.daldafen.mc.bussiness.push;

import com.alibaba.icbu.alisupplier.mc.domain.PushMsg;

public interface PushMsgConsumer {

    void onMessage(PushMsg pushMsg);
}
