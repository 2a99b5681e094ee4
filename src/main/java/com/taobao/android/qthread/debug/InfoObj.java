// Written from the program's own callers: the members they use.
package com.taobao.android.qthread.debug;

public class InfoObj {
    public static final String CJ = "cj";
    public Object count;
    public Object name;

    public InfoObj(String arg0, int arg1) {}

    public void newObj() {}
    public void reUse() {}
}
