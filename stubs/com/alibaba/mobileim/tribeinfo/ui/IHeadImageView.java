// Stand-in for the OpenIM (mobileim) SDK: IHeadImageView, written from what the program's callers use.
package com.alibaba.mobileim.tribeinfo.ui;

public interface IHeadImageView {
}
