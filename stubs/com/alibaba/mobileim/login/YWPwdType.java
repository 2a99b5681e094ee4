// Stand-in for the OpenIM (mobileim) SDK: YWPwdType, written from what the program's callers use.
package com.alibaba.mobileim.login;

public class YWPwdType {
}
