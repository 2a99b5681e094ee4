// Stand-in for the OpenIM (mobileim) SDK: UserOperation, written from what the program's callers use.
package com.alibaba.mobileim.assisttool.handlers.user;

public class UserOperation extends com.alibaba.mobileim.assisttool.handlers.Operation {
}
