// Stand-in for the OpenIM (mobileim) SDK: YWAppContactImpl, written from what the program's callers use.
package com.alibaba.mobileim.contact;

public class YWAppContactImpl {
    public String getAppKey() { return null; }
    public String getUserId() { return null; }
}
