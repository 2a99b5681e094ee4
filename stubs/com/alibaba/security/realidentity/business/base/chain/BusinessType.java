// Stand-in for the outside library com.alibaba.security.realidentity.business.base.chain (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.security.realidentity.business.base.chain;

public class BusinessType {
    public static final String START = "start";
    public static final String SUBMIT = "submit";
    public static final String UPLOADFILE = "uploadfile";
}
