// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
package com.alibaba.security.realidentity.business.base.chain;

public class BusinessType {
    public static final BusinessType START = null;
    public static final BusinessType SUBMIT = null;
    public static final BusinessType UPLOADFILE = null;
}
