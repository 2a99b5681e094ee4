/*
 * A global SDK configuration that turns off message read status and typing status.
 * IcbuImCustomAdvice returns it only for international users.
 */
package com.taobao.daldafen.icbu.im;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;
import com.alibaba.mobileim.utility.UserContext;

public class IcbuYWSDKGlobalConfig extends YWSDKGlobalConfig {

    public IcbuYWSDKGlobalConfig(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public boolean enableMsgReadStatus(UserContext userContext) {
        return false;
    }

    @Override
    public boolean enableInputStatus() {
        return false;
    }
}
