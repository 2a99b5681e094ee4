// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.login.ui.adapter;

public class ArrayFilter {
    private boolean filterBySite;

    public void filter(Object arg0) {}
    private int currentSite;

    public void setFilterBySite(boolean arg0) { this.filterBySite = arg0; }
    /** The site that a filtering by site keeps. */
    public void setCurrentSite(int site) { this.currentSite = site; }
}
