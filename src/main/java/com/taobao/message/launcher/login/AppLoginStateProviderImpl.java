/*
 * Channel login-state provider whose two-argument constructor ignores both of its values.
 */
package com.taobao.message.launcher.login;

public class AppLoginStateProviderImpl implements com.taobao.message.account.IChannelLoginStateProvider {
    public AppLoginStateProviderImpl() {}
    public AppLoginStateProviderImpl(Object arg0, String arg1) {}
}
