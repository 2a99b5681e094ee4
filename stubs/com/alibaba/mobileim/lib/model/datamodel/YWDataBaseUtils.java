// Stand-in for the OpenIM (mobileim) SDK: YWDataBaseUtils, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.datamodel;

public class YWDataBaseUtils {
}
