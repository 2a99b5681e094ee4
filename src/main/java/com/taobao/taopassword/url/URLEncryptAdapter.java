// Written from the program's own callers: the members they use.
package com.taobao.taopassword.url;

public class URLEncryptAdapter {
    public String encryptURL(String arg0) {
        return null;
    }
    public String getSign() {
        return null;
    }
}
