// Stand-in for the OpenIM (mobileim) SDK: YWTribe, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribe {
    public int getMemberCount() { return 0; }
    public int getMsgRecType() { return 0; }
    public String getTribeIcon() { return null; }
    public long getTribeId() { return 0; }
    public String getTribeName() { return null; }
    public String getTribeNotice() { return null; }
    private YWTribeType mTribeType = YWTribeType.CHATTING_TRIBE;

    public YWTribeType getTribeType() { return mTribeType; }
    public void setTribeType(YWTribeType type) { if (type != null) mTribeType = type; }
}
