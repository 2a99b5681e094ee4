// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.url.model;

public class AccountCenterParam {
    public String deviceTokenKey;
    public Integer fromSite;
    public String havanaId;
    public String scene;
    public String traceId;
    public String userInputName;
}
