// Stand-in for the OpenIM (mobileim) SDK: CirclePageIndicator, written from what the program's callers use.
package com.alibaba.mobileim.kit.chat.view;

public class CirclePageIndicator {
}
