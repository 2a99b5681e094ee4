/*
 * Every getter returns a fixed default of null, zero or false, so none of its values come from the
 * running app.
 */
package com.taobao.msg.messagekit.adapter;

public class EnvParamsProvider {
    public String getAppKey() { return null; }
    public android.app.Application getApplication() { return null; }
    public long getBizCode() { return 0; }
    public String getTTID() { return null; }
    public boolean isAppBackGround() { return false; }
    public boolean isDebug() { return false; }
}
