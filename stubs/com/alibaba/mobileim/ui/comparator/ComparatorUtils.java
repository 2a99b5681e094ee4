// Stand-in for the OpenIM (mobileim) SDK: ComparatorUtils, written from what the program's callers use.
package com.alibaba.mobileim.ui.comparator;

public class ComparatorUtils {
    public static String tribeComparator = "tribeComparator";
    public static String wxSearchComparator = "wxSearchComparator";
}
