/*
 * Adds nothing to MineModuleEntity; every persisted member is inherited unchanged.
 */
package com.taobao.daldafen.module.settings.model;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 我的模块实体类
 */

public class MineModule extends MineModuleEntity {
    static {
        ReportUtil.by(-1280408517);
    }
}
