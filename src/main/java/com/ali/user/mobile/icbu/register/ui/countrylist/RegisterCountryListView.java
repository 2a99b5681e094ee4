// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.register.ui.countrylist;

import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
import java.util.List;

public class RegisterCountryListView {
    public void dismissLoading() {}
    public void getCountryListFail() {}
    public boolean isActive() {
        return false;
    }
    public void showLoading() {}
    public void showCountryList(Object currentLocation, Object flagBaseUrl, List<RegisterCountryModel> countryList) {}
}
