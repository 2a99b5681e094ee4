// Stand-in for the OpenIM (mobileim) SDK: ConfigCenter, written from what the program's callers use.
package com.alibaba.mobileim.config;

public class ConfigCenter {
}
