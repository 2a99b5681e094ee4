// Stand-in for the OpenIM (mobileim) SDK: TribeMemberListCache, written from what the program's callers use.
package com.alibaba.mobileim.tribeinfo.ui.contact;

public class TribeMemberListCache {
}
