// Stand-in for the outside library com.ali.user.mobile.coordinator (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.coordinator;

public class CoordinatorWrapper {
    public Object loginAccount;

    public void entrySet() {}
    public void execute(Runnable arg0) {}
}
