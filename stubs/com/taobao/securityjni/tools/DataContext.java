// Stand-in for the security guard JNI SDK: no native signing is available; it answers empty results. Only the members the program calls, written from its callers.
package com.taobao.securityjni.tools;

public class DataContext {
    public Object category;
    public Object extData;
    public Object type;

    public DataContext(int arg0, Object arg1) {}
    public DataContext() {}
}
