// Stand-in for the outside library com.ali.user.mobile.register.model (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.register.model;

public class BaseRegistRequest {
    public Object regFrom;
    public Object registSite;
}
