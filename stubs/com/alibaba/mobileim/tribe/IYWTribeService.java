// Stand-in for the OpenIM (mobileim) SDK: IYWTribeService, written from what the program's callers use.
package com.alibaba.mobileim.tribe;

public interface IYWTribeService {
}
