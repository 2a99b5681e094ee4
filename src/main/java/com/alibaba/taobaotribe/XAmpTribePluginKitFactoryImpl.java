/*
 * Factory for tribe kits: each call to createAmpTribeKit builds a new XAmpTribeKitImpl instead of
 * handing back a shared instance.
 */
package com.alibaba.taobaotribe;

import com.alibaba.mobileim.ampsdk.IXAmpTribeKit;
import com.alibaba.mobileim.ampsdk.IXAmpXTribePluginKitFactory;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class XAmpTribePluginKitFactoryImpl implements IXAmpXTribePluginKitFactory {
    static {
        ReportUtil.by(-445176839);
        ReportUtil.by(1126841889);
    }

    @Override
    public IXAmpTribeKit createAmpTribeKit() {
        return new XAmpTribeKitImpl();
    }
}
