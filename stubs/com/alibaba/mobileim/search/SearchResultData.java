// Stand-in for the OpenIM (mobileim) SDK: SearchResultData, written from what the program's callers use.
package com.alibaba.mobileim.search;

public class SearchResultData {
    public void setKeywordPos(int arg0, int arg1) {}
}
