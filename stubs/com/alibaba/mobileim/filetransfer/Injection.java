// Stand-in for the OpenIM (mobileim) SDK: Injection, written from what the program's callers use.
package com.alibaba.mobileim.filetransfer;

public class Injection {
}
