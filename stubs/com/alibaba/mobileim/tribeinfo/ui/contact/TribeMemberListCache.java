// Stand-in for the OpenIM (mobileim) SDK: TribeMemberListCache, written from what the program's callers use.
package com.alibaba.mobileim.tribeinfo.ui.contact;

public class TribeMemberListCache {
    public void clearmTribeMemberList() {}
    public static com.alibaba.mobileim.tribeinfo.ui.contact.TribeMemberListCache getInstance() { return TribeMemberListCacheHolder.INSTANCE; }

    private static final class TribeMemberListCacheHolder {
        static final TribeMemberListCache INSTANCE = new TribeMemberListCache();
    }
}
