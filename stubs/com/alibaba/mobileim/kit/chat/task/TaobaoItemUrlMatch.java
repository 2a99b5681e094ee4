// Stand-in for the OpenIM (mobileim) SDK: TaobaoItemUrlMatch, written from what the program's callers use.
package com.alibaba.mobileim.kit.chat.task;

public class TaobaoItemUrlMatch {
    public static com.alibaba.mobileim.kit.chat.task.TaobaoItemUrlMatch getInstance() { return TaobaoItemUrlMatchHolder.INSTANCE; }
    public boolean isTaobaoItemUrl(String arg0, android.content.Context arg1) { return false; }

    private static final class TaobaoItemUrlMatchHolder {
        static final TaobaoItemUrlMatch INSTANCE = new TaobaoItemUrlMatch();
    }
}
