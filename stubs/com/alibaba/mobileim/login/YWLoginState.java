// Stand-in for the OpenIM (mobileim) SDK: YWLoginState, written from what the program's callers use.
package com.alibaba.mobileim.login;

public enum YWLoginState {
    idle, success, logining;
}
