// Stand-in for the OpenIM (mobileim) SDK: TaobaoItemUrlMatch, written from what the program's callers use.
package com.alibaba.mobileim.kit.chat.task;

public class TaobaoItemUrlMatch {
}
