// Stand-in for the OpenIM (mobileim) SDK: IShoppingGuide, written from what the program's callers use.
package com.alibaba.mobileim.gingko.presenter.contact;

public interface IShoppingGuide {
    String getRemarkName();
}
