// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.app.constant;

public class SiteDescription {
    public String desc;
    public int iconRes;
    public int site;

    public SiteDescription() {
    }

    public SiteDescription(int site, String desc, int iconRes) {
        this.site = site;
        this.desc = desc;
        this.iconRes = iconRes;
    }
}
