// Written from the program's own callers: the members they use.
package com.taobao.android.qthread.debug;

public class InfoPool {
    public static final String CK = "ck";
    public Object activeCount;
    public Object coreCount;
    public Object execTaskCount;
    public Object hO;
    public Object maxCount;
    public Object name;
}
