// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.icbu.base;

public interface BasePresenter {
    Object aliuser_common_ok = null;

    default void entrySet() {}
    default void get(String arg0) {}
    void onDestory();
    void onStart();
    default void put(String arg0, String arg1) {}
    default void remove(String arg0) {}
    default Object trim() {
        return null;
    }
}
