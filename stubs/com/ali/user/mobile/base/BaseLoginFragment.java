// Stand-in for the outside library com.ali.user.mobile.base (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.base;

import androidx.fragment.app.Fragment;

public class BaseLoginFragment extends Fragment {
    public void getPageName() {}
}
