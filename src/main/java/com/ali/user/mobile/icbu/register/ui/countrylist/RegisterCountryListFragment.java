// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.register.ui.countrylist;

import com.ali.user.mobile.icbu.base.ui.BaseFragmentMaterial;

public class RegisterCountryListFragment extends BaseFragmentMaterial {
    public static RegisterCountryListFragment newInstance() {
        return new RegisterCountryListFragment();
    }
}
