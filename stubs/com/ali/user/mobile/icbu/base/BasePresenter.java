// Stand-in for the outside library com.ali.user.mobile.icbu.base (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.icbu.base;

public interface BasePresenter {
    Object aliuser_common_ok = null;

    void entrySet();
    void onDestory();
    void onStart();
    void trim();
}
