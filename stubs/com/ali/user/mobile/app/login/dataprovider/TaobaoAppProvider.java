// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
// The data provider of a Taobao-style app: whether finding a password is degraded (it is not here) and
// whether the find-password entry shows in an alert (it does here).
package com.ali.user.mobile.app.login.dataprovider;

public class TaobaoAppProvider extends com.ali.user.mobile.app.dataprovider.DataProvider {
    public boolean isFindPWDDegrade() {
        return false;
    }

    public boolean showPWDInAlert() {
        return true;
    }
}
