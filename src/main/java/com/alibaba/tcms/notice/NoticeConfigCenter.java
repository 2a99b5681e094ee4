package com.alibaba.tcms.notice;

public class NoticeConfigCenter {
    private android.os.Bundle mLargeIconId;
    private android.os.Bundle mNeedBadger;
    private android.os.Bundle mNeedSound;
    private android.os.Bundle mNeedVibrate;
    private android.os.Bundle mNoticeTimeDuration;
    private android.os.Bundle mSmallIconId;
    private android.os.Bundle mSoundId;
    private android.os.Bundle mSoundName;

    public static com.alibaba.tcms.notice.NoticeConfigCenter getInstance() { return NoticeConfigCenterHolder.INSTANCE; }
    public int getSmallIconId() { return 0; }
    public void setLargeIconId(android.os.Bundle arg0) { mLargeIconId = arg0; }
    public void setNeedBadger(android.os.Bundle arg0) { mNeedBadger = arg0; }
    public void setNeedSound(android.os.Bundle arg0) { mNeedSound = arg0; }
    public void setNeedVibrate(android.os.Bundle arg0) { mNeedVibrate = arg0; }
    public void setNoticeTimeDuration(android.os.Bundle arg0) { mNoticeTimeDuration = arg0; }
    public void setSmallIconId(android.os.Bundle arg0) { mSmallIconId = arg0; }
    public void setSoundId(android.os.Bundle arg0) { mSoundId = arg0; }
    public void setSoundName(android.os.Bundle arg0) { mSoundName = arg0; }

    private static final class NoticeConfigCenterHolder {
        static final NoticeConfigCenter INSTANCE = new NoticeConfigCenter();
    }
}
