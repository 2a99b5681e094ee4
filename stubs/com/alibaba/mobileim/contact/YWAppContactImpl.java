// Stand-in for the OpenIM (mobileim) SDK: YWAppContactImpl, written from what the program's callers use.
package com.alibaba.mobileim.contact;

public class YWAppContactImpl {
    public Integer getAppKey() { return null; }
    public Integer getUserId() { return null; }
}
