// Stand-in for the OpenIM (mobileim) SDK: YWCommonSettingsModel, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.settings;

public class YWCommonSettingsModel {
    private String mMsgRemindNoDisturbTimeEnd;
    private String mMsgRemindNoDisturbTimeStart;
    private int mMsgRemindNoDisturbType;
    private int mPushWwPcOL;

    public int getPushWwPcOL() { return mPushWwPcOL; }
    public void setMsgRemindNoDisturbTimeEnd(String arg0) { mMsgRemindNoDisturbTimeEnd = arg0; }
    public void setMsgRemindNoDisturbTimeStart(String arg0) { mMsgRemindNoDisturbTimeStart = arg0; }
    public void setMsgRemindNoDisturbType(int arg0) { mMsgRemindNoDisturbType = arg0; }
    public void setPushWwPcOL(int arg0) { mPushWwPcOL = arg0; }
}
