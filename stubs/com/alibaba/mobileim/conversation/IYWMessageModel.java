// Stand-in for the OpenIM (mobileim) SDK: IYWMessageModel, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public interface IYWMessageModel {
}
