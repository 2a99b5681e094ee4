// Stand-in for the outside library com.taobao.securityjni.tools (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.securityjni.tools;

public class DataContext {
    public Object category;
    public Object extData;
    public Object type;

    public DataContext(int arg0, Object arg1) {}
    public DataContext() {}
}
