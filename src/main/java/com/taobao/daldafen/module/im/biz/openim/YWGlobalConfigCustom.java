/*
 * Adds nothing to the SDK global configuration it extends; the constructor only hands the pointcut
 * to the parent.
 */
package com.taobao.daldafen.module.im.biz.openim;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class YWGlobalConfigCustom extends YWSDKGlobalConfig {

    static {
        ReportUtil.by(1368049092);
    }

    public YWGlobalConfigCustom(Pointcut pointcut) {
        super(pointcut);
    }

}
