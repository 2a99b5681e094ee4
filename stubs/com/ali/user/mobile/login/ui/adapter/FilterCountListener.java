// Stand-in for the outside library com.ali.user.mobile.login.ui.adapter (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.login.ui.adapter;

public class FilterCountListener {
    public void notifyCount(int arg0) {}
}
