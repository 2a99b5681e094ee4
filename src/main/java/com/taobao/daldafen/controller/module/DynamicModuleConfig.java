/*
 * Registers two settings activities with DynamicModuleProxy under their module codes, and sInited
 * makes repeated bindDynamicModules calls do nothing.
 */
package com.taobao.daldafen.controller.module;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.ui.setting.MyWorkbenchActivity;
import com.taobao.daldafen.ui.setting.SubAccountListActivity;

public class DynamicModuleConfig {
    public static boolean sInited;

    static {
        ReportUtil.by(1340806800);
        sInited = false;
    }

    public static void bindDynamicModules() {
        if (!sInited) {
            DynamicModuleProxy.bindActivity(SubAccountListActivity.class.getName(),
                    ModuleCodeInfo.ROOT_MINE_SETTING_ACCOUNT);
            DynamicModuleProxy.bindActivity(MyWorkbenchActivity.class.getName(),
                    ModuleCodeInfo.ROOT_MINE_WORKBENCH);

            // The flag is set only after both bindActivity calls return. An exception in either
            // one leaves it false, so the next call retries both bindings.
            sInited = true;
        }
    }
}
