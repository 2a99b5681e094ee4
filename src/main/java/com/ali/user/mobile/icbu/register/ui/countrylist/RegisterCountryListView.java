/*
 * Callbacks for a country list screen: show and hide loading, report a failed fetch, answer
 * whether the screen is still active, and show the list with the current location and a flag base
 * url.
 */
package com.ali.user.mobile.icbu.register.ui.countrylist;

import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
import java.util.List;

/**
 * The country list page that RegisterCountryListPresenter drives.
 */
public interface RegisterCountryListView {
    void dismissLoading();
    void getCountryListFail();
    boolean isActive();
    void showLoading();
    void showCountryList(String currentLocation, String flagBaseUrl, List<RegisterCountryModel> countryList);
}
