// Stand-in for the OpenIM (mobileim) SDK: ReadTimeItem, written from what the program's callers use.
package com.alibaba.mobileim.channel.message;

public class ReadTimeItem {
}
