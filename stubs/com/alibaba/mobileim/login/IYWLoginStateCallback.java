// Stand-in for the OpenIM (mobileim) SDK: IYWLoginStateCallback, written from what the program's callers use.
package com.alibaba.mobileim.login;

public interface IYWLoginStateCallback {
}
