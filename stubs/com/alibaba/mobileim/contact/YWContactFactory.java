// Stand-in for the OpenIM (mobileim) SDK: YWContactFactory, written from what the program's callers use.
package com.alibaba.mobileim.contact;

public class YWContactFactory {
}
