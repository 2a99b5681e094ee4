// Stand-in for the OpenIM (mobileim) SDK: DataBaseUtils, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.datamodel;

public class DataBaseUtils {
}
