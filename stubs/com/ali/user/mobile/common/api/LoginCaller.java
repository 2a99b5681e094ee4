// Stand-in for the account sign-in SDK (com.ali.user): the caller that a sign-in reports its end to. Only the members the program calls, written from its callers.
package com.ali.user.mobile.common.api;

public interface LoginCaller {
    void failLogin();
}
