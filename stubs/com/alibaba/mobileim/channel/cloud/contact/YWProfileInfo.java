// Stand-in for the OpenIM (mobileim) SDK: YWProfileInfo, written from what the program's callers use.
package com.alibaba.mobileim.channel.cloud.contact;

public class YWProfileInfo {
}
