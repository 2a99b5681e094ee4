/*
 * Declares two string getters, TTID and app key, that implementations must supply.
 */
package com.alibaba.icbu.alisupplier.alivepush.tblive_push.common;

public interface IAppConfig {
    public String getTTID();
    public String getAppKey();
}
