// Stand-in for the OpenIM (mobileim) SDK: YWContactManager, written from what the program's callers use.
package com.alibaba.mobileim.contact;

public class YWContactManager {
}
