// Stand-in for the OpenIM (mobileim) SDK: IYWCrossContactProfileCallback, written from what the program's callers use.
package com.alibaba.mobileim.contact;

public interface IYWCrossContactProfileCallback {
}
