// Stand-in for the OpenIM (mobileim) SDK: Operation, written from what the program's callers use.
package com.alibaba.mobileim.assisttool.handlers;

public class Operation extends com.alibaba.mobileim.assisttool.handlers.user.UserOperation {
}
