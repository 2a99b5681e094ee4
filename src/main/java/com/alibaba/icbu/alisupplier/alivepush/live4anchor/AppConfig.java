/*
 * Supplies a fixed app key string and a null TTID through IAppConfig.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor;

import com.alibaba.icbu.alisupplier.alivepush.tblive_push.common.IAppConfig;

public class AppConfig implements IAppConfig {

    @Override
    public String getAppKey() {
        return "YOUR_APP_KEY";
    }

    @Override
    public String getTTID() {
        return null;
    }
}
