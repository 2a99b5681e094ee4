// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.rpc.h5;

public class MtopFoundPasswordResponseData {
    public String message;
    public String passwordFindUrl;
}
