// Stand-in for the OpenIM (mobileim) SDK: IYWContactHeadClickCallback, written from what the program's callers use.
package com.alibaba.mobileim.contact;

public interface IYWContactHeadClickCallback {
}
