// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.register.ui.countrylist;

public class RegisterCountryListView {
    public void dismissLoading() {}
    public void getCountryListFail() {}
    public boolean isActive() {
        return false;
    }
    public void showLoading() {}
}
