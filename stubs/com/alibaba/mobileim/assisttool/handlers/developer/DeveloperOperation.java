// Stand-in for the OpenIM (mobileim) SDK: DeveloperOperation, written from what the program's callers use.
package com.alibaba.mobileim.assisttool.handlers.developer;

public class DeveloperOperation extends com.alibaba.mobileim.assisttool.handlers.Operation {
}
