/*
 * Stores the global "workbench_degrade" preference. It posts ResetMainTabEvent only when the new
 * value differs from the stored one, and the static synchronized method keeps two callers from
 * interleaving the read and the write.
 */
package com.daldafen.workbench.business.widget;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.event.ResetMainTabEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.preference.PriviVel;

public class WidgetController extends BaseController {

    /**
     * 设置工作台是否降级
     */
    public synchronized static void setWorkbenchDegrade(boolean degrade) {
        boolean originDegrade = PriviVel.global().getBoolean("workbench_degrade", false);
        PriviVel.global().putBoolean("workbench_degrade", degrade);

        // For example, if the stored value is false (the default when unset), setting true posts
        // the event, and setting true again posts nothing.
        if (originDegrade != degrade) {
            MsgBus.postMsg(new ResetMainTabEvent());
        }
    }

}
