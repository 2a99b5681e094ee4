// Stand-in for the outside library com.ali.user.mobile.model (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.model;

public class RegistParam {
    public Object regFrom;
    public Integer registSite;
}
