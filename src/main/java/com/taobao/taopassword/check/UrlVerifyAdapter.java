// Written from the program's own callers: the members they use.
package com.taobao.taopassword.check;

public interface UrlVerifyAdapter {
    String verifyUrl(String arg0);
}
