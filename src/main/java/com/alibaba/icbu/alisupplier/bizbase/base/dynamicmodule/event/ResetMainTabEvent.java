/*
 * A MsgRoot event type with no fields of its own, so its class alone is the signal.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;

public class ResetMainTabEvent extends MsgRoot{
}
