// Stand-in for the outside library com.ali.user.mobile.url.model (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.url.model;

public class AccountCenterParam {
    public Object deviceTokenKey;
    public Integer fromSite;
    public Object havanaId;
    public Object scene;
    public Object traceId;
    public Object userInputName;
}
