// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.coordinator;

public class CoordinatorWrapper<T, U, V> {
    public CharSequence loginAccount;

    public void entrySet() {}
    public void execute(Runnable arg0) {}
    public void failLogin() {}
    public void put(String arg0, String arg1) {}
}
