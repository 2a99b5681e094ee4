// Written from the program's own callers: the members they use.
package com.taobao.taopassword.check;

public class TPDNSAdapter {
    public String load() {
        return null;
    }
}
