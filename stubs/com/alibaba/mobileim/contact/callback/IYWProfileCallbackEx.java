// Stand-in for the OpenIM (mobileim) SDK: IYWProfileCallbackEx, written from what the program's callers use.
package com.alibaba.mobileim.contact.callback;

public interface IYWProfileCallbackEx {
}
