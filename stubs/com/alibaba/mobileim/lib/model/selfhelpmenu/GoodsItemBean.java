// Stand-in for the OpenIM (mobileim) SDK: GoodsItemBean, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.selfhelpmenu;

public class GoodsItemBean {
}
