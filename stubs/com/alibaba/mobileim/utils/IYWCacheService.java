// Stand-in for the OpenIM (mobileim) SDK: IYWCacheService, written from what the program's callers use.
package com.alibaba.mobileim.utils;

public interface IYWCacheService {
}
