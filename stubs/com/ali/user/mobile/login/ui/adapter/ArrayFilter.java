// Stand-in for the outside library com.ali.user.mobile.login.ui.adapter (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.login.ui.adapter;

public class ArrayFilter {
    private boolean filterBySite;

    public void filter(Object arg0) {}
    public void setFilterBySite(boolean arg0) { this.filterBySite = arg0; }
}
