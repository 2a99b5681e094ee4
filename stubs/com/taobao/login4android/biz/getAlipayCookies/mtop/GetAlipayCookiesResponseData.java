// Stand-in for the outside library com.taobao.login4android.biz.getAlipayCookies.mtop (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.login4android.biz.getAlipayCookies.mtop;

public class GetAlipayCookiesResponseData {
    public String[] returnValue;
}
