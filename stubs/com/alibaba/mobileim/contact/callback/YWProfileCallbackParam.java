// Stand-in for the OpenIM (mobileim) SDK: YWProfileCallbackParam, written from what the program's callers use.
package com.alibaba.mobileim.contact.callback;

public class YWProfileCallbackParam {
}
