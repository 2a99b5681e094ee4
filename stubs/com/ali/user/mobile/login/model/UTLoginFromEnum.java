// Stand-in for the account sign-in SDK (com.ali.user): the entry a sign-in came from, as tracking names it. Only the members the program calls, written from its callers.
package com.ali.user.mobile.login.model;

public enum UTLoginFromEnum {
    login, emailReg, mobileReg
}
