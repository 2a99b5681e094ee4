// Stand-in for the OpenIM (mobileim) SDK: WantuManager, written from what the program's callers use.
package com.alibaba.mobileim.channel.wantu;

public class WantuManager {
    public static com.alibaba.mobileim.channel.wantu.WantuManager getInstance() { return WantuManagerHolder.INSTANCE; }
    public Object preGetWantuUploadToken(Object arg0) { return null; }

    private static final class WantuManagerHolder {
        static final WantuManager INSTANCE = new WantuManager();
    }
}
