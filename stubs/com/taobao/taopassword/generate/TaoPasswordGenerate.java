// Stand-in for the outside library com.taobao.taopassword.generate (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.taopassword.generate;

public class TaoPasswordGenerate {
    private static final TaoPasswordGenerate INSTANCE = new TaoPasswordGenerate();
    public static TaoPasswordGenerate a() {
        return INSTANCE;
    }
}
