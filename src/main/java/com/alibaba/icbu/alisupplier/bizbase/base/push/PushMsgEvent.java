/*
 * Event that carries one PushMsg, held in a public mutable field, through the MsgRoot event type.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.push;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.mc.domain.PushMsg;

public class PushMsgEvent extends MsgRoot {
    public PushMsg pushMsg;

    public PushMsgEvent(PushMsg msg) {
        pushMsg = msg;
    }
}
