package com.alibaba.icbu.cloudmeeting.translate;

/**
 * What the caption and translation service does in the running meeting: whether the SDK runs,
 * whether this side's speech is sent, whether the recognition language must switch, and whose
 * captions are shown.
 */
public class TransControlRule {
    public boolean isSdkEnable;
    public boolean needSendMsg;
    public boolean needSwitchLanguage;
    public boolean needShowSelfMsg;
    public boolean needShowTargetMsg;
}
