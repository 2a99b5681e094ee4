// Stand-in for the OpenIM (mobileim) SDK: View, written from what the program's callers use.
package com.alibaba.mobileim.ui.chathistory.historymainui;

public class View {

    public static class CategoryTabStrip {
    }
}
