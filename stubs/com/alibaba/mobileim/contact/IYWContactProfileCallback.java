// Stand-in for the OpenIM (mobileim) SDK: IYWContactProfileCallback, written from what the program's callers use.
package com.alibaba.mobileim.contact;

public interface IYWContactProfileCallback {
}
