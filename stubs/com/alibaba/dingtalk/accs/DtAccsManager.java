// Stand-in for the DingTalk ACCS connection SDK: DtAccsManager, written from what the program's callers use.
package com.alibaba.dingtalk.accs;

public class DtAccsManager {
    public static com.alibaba.dingtalk.accs.DtAccsManager getInstance() { return DtAccsManagerHolder.INSTANCE; }
    public Object init(Object arg0, String arg1) { return null; }

    private static final class DtAccsManagerHolder {
        static final DtAccsManager INSTANCE = new DtAccsManager();
    }
}
