// Stand-in for the OpenIM (mobileim) SDK: YWCacheManager, written from what the program's callers use.
package com.alibaba.mobileim.utils;

public class YWCacheManager implements com.alibaba.mobileim.utils.IYWCacheService {
}
