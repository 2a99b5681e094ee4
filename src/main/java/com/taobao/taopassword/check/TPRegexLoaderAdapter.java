// Written from the program's own callers: the members they use.
package com.taobao.taopassword.check;

public class TPRegexLoaderAdapter {
    public String load() {
        return null;
    }
}
